/*
 * Downloads a file from a URL on a new thread through DownLoadManager, waits three seconds, then
 * passes the file to LoadApkUtil for installation. downloadAPK first shows a horizontal progress
 * dialog that cannot be cancelled, hands it to the download call, and dismisses it after success
 * or failure. downloadOtherAPK passes null instead and shows nothing.
 */
package com.jalrovik.livetv.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;

public class DownloadAPK {



	/**
	 * 从服务器下载最新版本app到本地卡并提示安装
	 * @param verUrl 新的版本地址
	 */
	public static void downloadAPK(final Context mContext,final String verUrl) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCancelable(false);
		pd.show();
		// Network work runs off the calling thread, so the caller returns at once while the dialog
		// stays up.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(verUrl, pd);
					sleep(3000);
					LoadApkUtil.installApk(mContext, file);
					pd.dismiss(); 
				} catch (Exception e) {
					LogUtil.i("","版本更新-----e="+e);
					// The dialog is also dismissed on failure, because it cannot be cancelled and
					// would otherwise stay on screen.
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
	/**
	 * 下载其他类型文件地址
	 */
	public static void downloadOtherAPK(final Context mContext,final String verUrl){
		new Thread() {
			@Override
			public void run() {
				try {
					LogUtil.i("","---------版本更新-----");
					File file = DownLoadManager.getFileFromServer(verUrl,null);
					sleep(3000);
					LoadApkUtil.installApk(mContext, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	

	
}
