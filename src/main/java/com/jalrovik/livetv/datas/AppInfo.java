/*
 * Describes an installed app: its label, package name, version name and code, and whether it is a
 * system app.
 */
package com.jalrovik.livetv.datas;

public class AppInfo {
	private String appName = null;
	private String packageName = null;
	private String verName = null;
	private int verCode;
	private boolean systemApp;
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * The version name and the system flag have setters only, so nothing in this class reads them
	 * back.
	 */
	public void setVerName(String verName) {
		this.verName = verName;
	}
	public int getVerCode() {
		return verCode;
	}
	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}
	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}
}
