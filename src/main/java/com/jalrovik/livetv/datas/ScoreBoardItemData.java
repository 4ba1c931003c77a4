/*
 * One standings row with rank, team, number, win, deuce, lose and score, all kept as strings, so
 * comparing them is textual unless they are converted; only rank and score have setters.
 */
package com.jalrovik.livetv.datas;

public class ScoreBoardItemData {
	private String rank = null;
	private String team = null;
	private String number = null;
	private String win = null;
	private String deuce = null;
	private String lose = null;
	private String score = null;
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getTeam() {
		return team;
	}
	public String getNumber() {
		return number;
	}
	public String getWin() {
		return win;
	}
	public String getDeuce() {
		return deuce;
	}
	public String getLose() {
		return lose;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
}
