/*
 * Groups several helpers: low-memory bitmap decoding, loading home and away logos through a given
 * ImageLoader, and formatting milliseconds as clock text. It also keeps two static view flags that
 * every Utils instance reads and writes.
 */
package com.jalrovik.livetv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.MyApplication;
import com.jalrovik.livetv.datas.MatchData;

import java.io.InputStream;
import java.util.Locale;

public class Utils {

	// 赛事集锦界面和主题筛选界面的标志，跨界面共享
	private static boolean leagueView = false;
	private static boolean topicSelectView = false;

	/**
	 * 以最省内存的方式读取本地资源的图片
	 */
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, so transparent
		// parts of the resource are not kept.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	public void setLeagueView(boolean isLeagueView) {
		leagueView = isLeagueView;
	}

	public void setTopicSelectView(boolean isTopicSelectView) {
		topicSelectView = isTopicSelectView;
	}

	public boolean getTopicSelectView() {
		return topicSelectView;
	}

	/**
	 * 设置主客队图标
	 */
	public void setLogoImage(ImageLoader imageLoader, MatchData matchData, ImageView homeLogo, ImageView awayLogo) {
		imageLoader.displayImage(matchData.getHome_logo(), homeLogo, MyApplication.getInstance().getDisplayImageOptions());
		imageLoader.displayImage(matchData.getAway_logo(), awayLogo, MyApplication.getInstance().getDisplayImageOptions());
	}

	/**
	 * 毫秒转为 mm:ss，满一小时为 h:mm:ss
	 */
	public String generateTime(long time) {
		// For 3,725,000 ms, totalSeconds is 3725, which splits into 1 h, 2 min and 5 s and formats
		// as "1:02:05"; 65,000 ms gives "01:05". Locale.US keeps the digits ASCII.
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
