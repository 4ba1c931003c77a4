/*
 * Serializable record of a favourite team: three nullable strings and an int image id, which is 0
 * until set.
 */
package com.jalrovik.livetv.datas;

import java.io.Serializable;

public class FavTeamData implements Serializable {
	/**
	 * Java serialization compares this value when reading, so keeping it at 1L lets stored
	 * instances load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String fav_team_tv_id = null;
	private String fav_team_id = null;
	private String fav_team_name = null;
	private int fav_team_img_id;

	public String getFav_team_tv_id() {
		return fav_team_tv_id;
	}

	public void setFav_team_tv_id(String fav_team_tv_id) {
		this.fav_team_tv_id = fav_team_tv_id;
	}

	public String getFav_team_id() {
		return fav_team_id;
	}

	public void setFav_team_id(String fav_team_id) {
		this.fav_team_id = fav_team_id;
	}

	public String getFav_team_name() {
		return fav_team_name;
	}

	public void setFav_team_name(String fav_team_name) {
		this.fav_team_name = fav_team_name;
	}

	public int getFav_team_img_id() {
		return fav_team_img_id;
	}

	public void setFav_team_img_id(int fav_team_image_id) {
		this.fav_team_img_id = fav_team_image_id;
	}

}
