/*
 * Holds one recommended app: its id, icon address, download address and file name, version code
 * and display name, all as strings that stay null until set.
 */
package com.jalrovik.livetv.datas;

public class AppRecommend {
	private String id = null;
	private String img = null;
	private String apkUrl = null;
	private String apkName = null;
	private String apkVerCode = null;
	private String name = null;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getApkName() {
		return apkName;
	}
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
	public String getApkVerCode() {
		return apkVerCode;
	}
	/**
	 * The version code is a String here while AppInfo keeps an int, so comparing the two needs a
	 * conversion first.
	 */
	public void setApkVerCode(String apkVerCode) {
		this.apkVerCode = apkVerCode;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
