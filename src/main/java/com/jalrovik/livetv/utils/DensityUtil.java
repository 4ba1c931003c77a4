/*
 * Converts dp to pixels and derives screen-edge margins from the default display's pixel size,
 * reading the display metrics again on every call.
 */
package com.jalrovik.livetv.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

public class DensityUtil {

	/**
	 * dp 转 px
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25,
		// which becomes 3.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 界面四周留出屏幕的安全边距：左右为宽的 1/20，上下为高的 1/20
	 */
	public ViewGroup.MarginLayoutParams getMagins(Activity activity, ViewGroup.MarginLayoutParams margin) {
		// On a 1920×1080 screen this sets 96 px left and right and 54 px top and bottom; the
		// passed object is changed in place and returned.
		margin.setMargins(getLeftMagin(activity), getTopMagin(activity), getLeftMagin(activity), getTopMagin(activity));
		return margin;
	}

	public int getLeftMagin(Activity activity) {
		return getScreenWidth(activity) / 20;
	}

	public int getTopMagin(Activity activity) {
		return getScreenHeight(activity) / 20;
	}

	public int getScreenWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public int getScreenHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}
}
