/*
 * Holds a single advertisement image address, null until set.
 */
package com.jalrovik.livetv.datas;

public class AdData {
	private String img = null;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
