/*
 * One row of a player ranking table with rank, team, player and number, all kept as strings; only
 * rank can be set from outside this class.
 */
package com.jalrovik.livetv.datas;

public class PlayBoardItemData {
	private String rank = null;
	private String team = null;
	private String player = null;
	private String number = null;
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getTeam() {
		return team;
	}
	public String getPlayer() {
		return player;
	}
	public String getNumber() {
		return number;
	}
}
