/*
 * Base class for the app's screens, giving shared helpers, loading-message strings, background
 * bitmaps and lifecycle bookkeeping. onCreate loads the strings, creates the JSON parser, the
 * status checker and the layout helpers, decodes six background bitmaps and registers a receiver
 * that closes the activity on ConstantS.CLOSE_ACTION. onStart and onStop open and close a Flurry
 * session. onDestroy recycles the bitmaps, unregisters the receiver and nulls the helpers, so
 * network callbacks in subclasses check isDestroyed() before using them. Scroll callbacks record
 * how far the list has been scrolled, and subclasses use this with isPageLoading and newCount to
 * decide when to load the next page.
 */
package com.jalrovik.livetv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.http.HttpStatusUtils;
import com.jalrovik.livetv.http.ParesJson;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.utils.BroadcastReceiverUtil;
import com.jalrovik.livetv.utils.ConstantS;
import com.jalrovik.livetv.utils.DensityUtil;
import com.jalrovik.livetv.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity implements AbsListView.OnScrollListener {

	//前台或是后台
	public static int  isMode = 1001;
	public static int  mode_top = 1002;
	public static int  mode_center = 1003;
	public static int  mode_down = 1004;
	
	private String loadingStr;
	private String loadingErrorStr;
	private String loadingNoDataStr;
	
	private String videoLoadingStr;
	
	/**
	 * Created in onCreate and set to null in onDestroy; usable only between those two calls.
	 */
	protected ParesJson paresJson ;
	protected HttpStatusUtils httpStatusUtils;
	protected Utils utils;
	protected DensityUtil densityUtil;
	//广播接收器的消息处理机制
	protected BroadcastReceiverUtil broadcastReceiverUtil;
	
	/**
	 * One past the index of the last visible item, updated by onScroll; subclasses compare it with
	 * their list size to detect that the end has been reached.
	 */
	protected int lastVisibleLastIndex = 0; 
	/**
	 * Item count of the last page received; subclasses set it after each fetch.
	 */
	protected int newCount = 0;
	//下一页请求还没有返回
	protected boolean isPageLoading = false;
	//背景图片
	protected Bitmap backGroundBitmap;
	protected Bitmap backGroundBitmapVice;
	protected Bitmap backGroundBitmapGopro;
	protected Bitmap backGroundBitmapGlass;
	protected Bitmap backGroundBitmapRedbull;
	protected Bitmap backGroundBitmapEnjoyz;

	//默认的String资源
	protected Resources resources;

	//广播接收器
	private CloseBroadcastReceiver closeBroadcastReceiver;
	//是否有视频直播
	protected final static int isHaveLive = 0x0000;
	
	//屏幕尺寸
	protected static int windowSize = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resources = getResources();
		loadingStr = resources.getString(R.string.loading);
		loadingErrorStr = resources.getString(R.string.loading_error);
		loadingNoDataStr = resources.getString(R.string.loading_no_data);
		videoLoadingStr = resources.getString(R.string.video_loading);
		
		httpStatusUtils = new HttpStatusUtils();
		paresJson = new ParesJson();
		
		utils = new Utils();
		densityUtil = new DensityUtil();
		// Each screen decodes its own copies of all six backgrounds, and onDestroy releases them.
		backGroundBitmap = utils.readBitMap(getBaseContext(), R.drawable.background);
		backGroundBitmapVice = utils.readBitMap(getBaseContext(), R.drawable.vice_bg);
		backGroundBitmapGopro = utils.readBitMap(getBaseContext(), R.drawable.gopro_bg);
		backGroundBitmapGlass = utils.readBitMap(getBaseContext(), R.drawable.glass_bg);
		backGroundBitmapRedbull = utils.readBitMap(getBaseContext(), R.drawable.redbull_bg);
		backGroundBitmapEnjoyz = utils.readBitMap(getBaseContext(), R.drawable.enjoyz_bg);
		

		broadcastReceiverUtil = new BroadcastReceiverUtil();
		closeBroadcastReceiver = new CloseBroadcastReceiver();
		// Any broadcast with ConstantS.CLOSE_ACTION finishes every live activity built on this
		// class, since each instance registers its own receiver.
		broadcastReceiverUtil.registerReceiver(getBaseContext(), closeBroadcastReceiver, ConstantS.CLOSE_ACTION);
	}
	
	
	public String getVideoLoadingStr(){
		return videoLoadingStr;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so a Flurry session covers the time the screen is
		// visible.
		FlurryAgent.onStartSession(getBaseContext(), ConstantS.FLURRY_API_KEY);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getBaseContext());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(backGroundBitmap != null){
			// recycle() frees the pixel memory at once; the field is then set to null so later
			// code cannot use the recycled bitmap.
			backGroundBitmap.recycle();
			backGroundBitmap = null;
		}
		
		if(backGroundBitmapVice != null){
			backGroundBitmapVice.recycle();
			backGroundBitmapVice = null;
		}
		
		if(backGroundBitmapGopro != null){
			backGroundBitmapGopro.recycle();
			backGroundBitmapGopro = null;
		}
		
		if(backGroundBitmapGlass != null){
			backGroundBitmapGlass.recycle();
			backGroundBitmapGlass = null;
		}
		
		if(backGroundBitmapRedbull != null){
			backGroundBitmapRedbull.recycle();
			backGroundBitmapRedbull = null;
		}
		
		if(backGroundBitmapEnjoyz != null){
			backGroundBitmapEnjoyz.recycle();
			backGroundBitmapEnjoyz = null;
		}
		
		// Unregisters with the same base context used to register in onCreate.
		broadcastReceiverUtil.unRegisteBroadcastReceiver(getBaseContext(), closeBroadcastReceiver);
		// Helpers are dropped here, so any callback that runs after destruction must check
		// isDestroyed() before using them.
		httpStatusUtils = null;
		paresJson = null;
		utils = null;
		densityUtil = null;
		broadcastReceiverUtil = null;
	}
	
	public String getLoadingStr(){
		return loadingStr;
	}
	
	public String getLoadingErrorStr(){
		return loadingErrorStr;
	}
	
	public String getLoadingNoDataStr(){
		return loadingNoDataStr;
	}
	
	/**
	 * Fetches ad data and, if the reply's status is success, loads the image URL from its "data"
	 * object into the given ImageView; failures are only logged.
	 */
	public void getAdData(final ImageView iv){
		RestClient.get("c=qmtv&a=forTvAd&type=2", null, new JsonHttpResponseHandler(){
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// onDestroy 已清空解析工具，页面关闭后才到的回复不再处理
				if(isDestroyed()) return;
				try {
					if(httpStatusUtils.isSuccess(response)){
						ImageLoader.getInstance().displayImage(paresJson.getAdData(response.getJSONObject("data")).getImg(), iv);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with items 3 to 7 visible, firstVisibleItem is 3 and visibleItemCount is 5, so
		// the value is 8, which equals the list size once the last of 8 items is on screen.
		lastVisibleLastIndex = firstVisibleItem + visibleItemCount;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Closes the enclosing activity; it is created per instance in onCreate and unregistered in
	 * onDestroy.
	 */
	private class CloseBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseActivity.this.finish();
		}
	}
	
}
