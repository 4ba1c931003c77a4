/*
 * Carries an update check result: whether a new version exists, the version string, the download
 * address and release notes, all strings that default to null.
 */
package com.jalrovik.livetv.datas;

public class CheckVersionData {
	private String new_version = null;
	private String version = null;
	private String download_url = null;
	private String release_notes = null;
	public String getNew_version() {
		return new_version;
	}
	public void setNew_version(String new_version) {
		this.new_version = new_version;
	}
	/**
	 * version has a setter but no getter in this class.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public String getRelease_notes() {
		return release_notes;
	}
	public void setRelease_notes(String release_notes) {
		this.release_notes = release_notes;
	}
}
