/*
 * One live channel, holding its name and a stream address.
 */
package com.jalrovik.livetv.datas;

public class LiveTvData {
	private String name = null;
	private String video_ios = null;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * No setter exists, so only code inside this class or reflection can fill video_ios.
	 */
	public String getVideo_ios() {
		return video_ios;
	}
}
