/*
 * Application subclass holding process-wide state: a static reference to itself, a private
 * preferences file named "favTeam", and a LiveTvData list that other code sets and reads. onCreate
 * stores the instance and opens the preferences before it configures the global ImageLoader, so
 * getInstance and getFavTeamSharePre return null until the application has been created. It also
 * supplies shared image display options, a connectivity check and a custom long toast.
 */
package com.jalrovik.livetv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalrovik.livetv.datas.LiveTvData;

import java.util.ArrayList;

public class MyApplication extends Application {

	private static SharedPreferences favTeamSharePre;
	private static MyApplication instance;
	private TextView info;
	/**
	 * Null until setLiveTVDataList is called; the list is held by reference, so every caller sees
	 * the same object.
	 */
	private ArrayList<LiveTvData> liveTVDataList;
	private Toast mToast;

	@Override
	public void onCreate() {
		instance = this;
		favTeamSharePre = getSharedPreferences("favTeam", MODE_PRIVATE);
		// ImageLoader must be initialised before any image is displayed, so this runs at
		// application start.
		initImageLoader(getApplicationContext());
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public ArrayList<LiveTvData> getLiveTVDataList() {
		return liveTVDataList;
	}

	public void setLiveTVDataList(ArrayList<LiveTvData> liveTVDataList) {
		this.liveTVDataList = liveTVDataList;
	}

	public static SharedPreferences getFavTeamSharePre() {
		return favTeamSharePre;
	}

	public DisplayImageOptions getDisplayImageOptions(){
		// A new options object is built on each call. The icon shows while loading, for an empty
		// URI and on failure; RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving
		// bitmap memory but dropping alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon)
		.showImageForEmptyUri(R.drawable.icon)
		.showImageOnFail(R.drawable.icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		return options;
	}

	/** 初始化imageLoader */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.memoryCache(new LruMemoryCache(20 * 1024 * 1024))
				.memoryCacheSize(20 * 1024 * 1024)// 20M
				.discCacheSize(50 * 1024 * 1024)// 50M
				.discCacheFileCount(100)
				.denyCacheImageMultipleSizesInMemory().build();
		// Three download threads, a 20 MiB (20,971,520 byte) LRU memory cache, a 50 MiB disc cache
		// capped at 100 files, and only one decoded size per image URI kept in memory.
		ImageLoader.getInstance().init(config);
	}	

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; a link still connecting counts as
		// connected.
		if (ni != null) {
			return ni.isConnectedOrConnecting();
		} else {
			return false;
		}
	}

	/**
	 * 显示浮游Toast
	 * 
	 * @param text
	 *            Toast显示的文本
	 * */
	public void showToast(final String text) {
		// Each call builds a new Toast from toast_layout, with the text in its info view.
		mToast = new Toast(getApplicationContext());

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast_layout, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = 80;
		view.setLayoutParams(layoutParams);
		mToast.setView(view);

		info = (TextView) view.findViewById(R.id.info);
		info.setText(text);
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}
}
