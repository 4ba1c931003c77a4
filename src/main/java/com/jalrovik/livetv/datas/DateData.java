/*
 * Holds the DateItemData list that SelectLeagueRoundAdapter renders, plus a select_tab int; the
 * list is null until setDataList is called.
 */
package com.jalrovik.livetv.datas;

import java.util.ArrayList;

public class DateData {
	
	private ArrayList<DateItemData> dataList = null;
	
	private int select_tab;
	
	public ArrayList<DateItemData> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<DateItemData> dataList) {
		this.dataList = dataList;
	}
	
	public int getSelect_tab() {
		return select_tab;
	}

	public void setSelect_tab(int select_tab) {
		this.select_tab = select_tab;
	}

}
