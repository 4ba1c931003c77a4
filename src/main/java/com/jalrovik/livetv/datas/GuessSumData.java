/*
 * Groups a MatchData with a list of GuessData; neither is initialized, so both getters return null
 * until set.
 */
package com.jalrovik.livetv.datas;

import java.util.ArrayList;

public class GuessSumData {

	private ArrayList<GuessData> itemDataList;
	private MatchData data;

	public ArrayList<GuessData> getItemDataList() {
		return itemDataList;
	}

	public void setItemDataList(ArrayList<GuessData> itemDataList) {
		this.itemDataList = itemDataList;
	}

	public MatchData getData() {
		return data;
	}

	public void setData(MatchData data) {
		this.data = data;
	}

}
