/*
 * One entry pairing a date_num string with show text; the adapter displays only show.
 */
package com.jalrovik.livetv.datas;

public class DateItemData {
	
	private String date_num = null;
	private String show = null;
	
	public String getDate_num() {
		return date_num;
	}
	public void setDate_num(String date_num) {
		this.date_num = date_num;
	}
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}

}
