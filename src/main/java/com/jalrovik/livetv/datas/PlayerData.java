/*
 * Describes a player shown in highlight lists; MatchVideoAdapter uses player_img and player_name
 * in place of a video's own image and title.
 */
package com.jalrovik.livetv.datas;

import java.io.Serializable;

/**
 * Must stay Serializable because VideoData, itself Serializable, holds one in a field; otherwise
 * serializing a VideoData that carries player data throws NotSerializableException.
 */
public class PlayerData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = null;
	private String player_name = null;
	private String player_img = null;
	private String rank = null;
	private String type = null;
	private String img = null;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPlayer_name() {
		return player_name;
	}
	public void setPlayer_name(String player_name) {
		this.player_name = player_name;
	}
	public String getPlayer_img() {
		return player_img;
	}
	public void setPlayer_img(String player_img) {
		this.player_img = player_img;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
