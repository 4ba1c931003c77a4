/*
 * Wraps a list of VideoData that stays null until setLiveDataList; the getter returns the stored
 * list itself.
 */
package com.jalrovik.livetv.datas;

import java.util.ArrayList;

public class LiveChannelData {

	private ArrayList<VideoData> liveDataList;

	public ArrayList<VideoData> getLiveDataList() {
		return liveDataList;
	}

	public void setLiveDataList(ArrayList<VideoData> liveDataList) {
		this.liveDataList = liveDataList;
	}

}
