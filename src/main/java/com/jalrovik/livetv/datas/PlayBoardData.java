/*
 * Exposes a title and a list of PlayBoardItemData as one flat sequence, with the title at position
 * 0 and the list items after it.
 */
package com.jalrovik.livetv.datas;

import java.util.ArrayList;

public class PlayBoardData {

	private String title = null;
	private ArrayList<PlayBoardItemData> dataList = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<PlayBoardItemData> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<PlayBoardItemData> dataList) {
		this.dataList = dataList;
	}
	
	/**
	 * Position 0 returns the title; any other position p returns dataList.get(p - 1), so with
	 * three items position 3 gives the item at index 2.
	 */
	public Object getItem(int pPosition) {
		if (pPosition == 0)
			return this.title;
		else
			return dataList.get(pPosition-1);
	}
	
	/**
	 * Counts one extra slot for the title row, so three items give 4; dataList must be set,
	 * because it starts as null.
	 */
	public int getItemCount() {
		return dataList.size() + 1;
	}

}
