/*
 * One video item with its id, title, image, source, stream address and optional player data. It is
 * Serializable, so whole items, player data included, can be written to a Bundle or Intent.
 */
package com.jalrovik.livetv.datas;

import java.io.Serializable;

public class VideoData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = null;
	private String title = null;
	private String img = null;
	private String source = null;
	private String video_ios = null;
	/**
	 * Null for plain videos; when set, MatchVideoAdapter shows the player instead of the video.
	 */
	private PlayerData playerdata = null;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getSource() {
		return source;
	}
	public String getVideo_ios() {
		return video_ios;
	}
	public PlayerData getPlayerdata() {
		return playerdata;
	}
	public void setPlayerdata(PlayerData playerdata) {
		this.playerdata = playerdata;
	}
}
