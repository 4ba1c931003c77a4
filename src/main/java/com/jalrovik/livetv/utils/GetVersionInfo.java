/*
 * Looks up the running package's own PackageInfo with no extra flags and returns its versionName.
 */
package com.jalrovik.livetv.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetVersionInfo {

	/**
	 * 清单里的 versionName；读不到时为空串
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
