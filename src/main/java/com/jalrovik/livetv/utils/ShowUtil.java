/*
 * Keeps one lazily created shared instance that shows and closes a loading dialog with an animated
 * image. Each showPgDlg call builds a new dialog and stores it in pg_dlg, which closePgDlg and
 * dlgIsShowing then check. destroyDialog only drops the shared instance, so the next getShowInit
 * call creates a fresh one.
 */
package com.jalrovik.livetv.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrovik.livetv.R;

public class ShowUtil {
	private static ShowUtil show;
    //加载对话框
    private Dialog pg_dlg;
    //对话框旋转图片
    private ImageView iv_pgdlg;
    //加载图片圆圈
    private LinearLayout ll_quanquan;
    private Context context;
	/**
	 * 获取加载类实例
	 */
    public static ShowUtil getShowInit(){
    	if(show==null){
    		show=new ShowUtil();
    	}
    	return show;
    }
	
  //创建一个加载诳
    public Dialog createDlg(int style,int dlgview,boolean isTouchCancel,int gravity,Context context){
    	Dialog dlg=new Dialog(context, style);
		dlg.setContentView(dlgview);
		dlg.setCanceledOnTouchOutside(isTouchCancel);
		return dlg;
    }
    /**
     * 显示加载框
     */
    public void showPgDlg(Context context){
    	//这是一个进度条消息框
		pg_dlg=createDlg(R.style.progress_dialog, R.layout.dialog, false, Gravity.CENTER, context);
		ll_quanquan=(LinearLayout) pg_dlg.findViewById(R.id.ll_quanquan);
		// Alpha 0 makes the background of the circle layout fully transparent.
		ll_quanquan.getBackground().setAlpha(0);
		iv_pgdlg=(ImageView) pg_dlg.findViewById(R.id.iv_load);
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.progress_dialog);
		// setAnimation attaches the animation to the image, and it runs once the dialog is shown
		// below.
		iv_pgdlg.setAnimation(animation);
		pg_dlg.show();
    }
    
    /**
     * 关闭加载框
     */
    public  void closePgDlg(){
    	// Does nothing if no dialog was ever created or if it is already closed.
    	if(pg_dlg!=null&&pg_dlg.isShowing()){
    		pg_dlg.dismiss();
    	}
    }
    

    /**
     * Clears only the shared reference and does not close a dialog that is still showing.
     */
    public static void destroyDialog(){
    	if(show!=null){
    		show=null;
    	}
    }
    public boolean dlgIsShowing(){
    	if(pg_dlg!=null&&pg_dlg.isShowing()){
    		return true;
    	}
    	return false;
    }
}
