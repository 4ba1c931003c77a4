/*
 * Inflates the favlancher_view layout into this frame and makes its rl_fav_laucher child the
 * target for both focus and clicks. When that child gains focus it grows to 102% over 150 ms; when
 * it loses focus it is raised above its siblings and scaled back to 100%. The image is loaded from
 * a resource id through Utils.readBitMap.
 */
package com.jalrovik.livetv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.utils.Utils;

public class FavLancherView extends FrameLayout implements View.OnFocusChangeListener{
    private ImageView imageView;
    private RelativeLayout rl_fav_laucher = null;
    private Utils utils = null;

    public FavLancherView(Context context) {
        this(context, null);
    }

    public FavLancherView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with this as root attaches the layout, so the findViewById calls in initView
        // can find its children.
        LayoutInflater.from(context).inflate(R.layout.favlancher_view, this);
        this.initView();
    }

    //初始化控件及数据
    public void initView(){
        this.utils = new Utils();
        this.rl_fav_laucher = (RelativeLayout) this.findViewById(R.id.rl_fav_laucher);
        // Focus is watched on the inner layout, not on this frame, so the animation applies to
        // that child.
        this.rl_fav_laucher.setOnFocusChangeListener(this);
        this.imageView = (ImageView) this.findViewById(R.id.iv_img);
    }

    //设置图片
    public void setItemImg(int id){
        // id is a drawable resource id; decoding is left to Utils.readBitMap.
        imageView.setImageBitmap(this.utils.readBitMap(getContext(), id));
    }

    //设置点击事件
    public void setItemImgClick(OnClickListener l){
        // Clicks go to the same inner layout that receives focus.
        this.rl_fav_laucher.setOnClickListener(l);
    }

    /**
     * 获取焦点后，放大，失去焦点后，还原
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            this.showOnFocusAnimation(v);
        }else{
            this.showLoseFocusAnimation(v);
        }
    }

    private void showOnFocusAnimation(View focusView){
        ViewPropertyAnimator animator = focusView.animate();
        animator.setDuration(150);
        animator.scaleX(1.02f);
        animator.scaleY(1.02f);
        animator.start();
    }

    private void showLoseFocusAnimation(View v) {
        // Raises the view to the top of its parent's drawing order before it scales back.
        v.bringToFront();
        ViewPropertyAnimator animator = v.animate();
        animator.setDuration(150);
        animator.scaleX(1.0f);
        animator.scaleY(1.0f);
        animator.start();
    }
}
