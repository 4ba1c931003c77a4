/*
 * Pairs a league value with a display name; SelectLeagueAdapter2 shows only the name.
 */
package com.jalrovik.livetv.datas;

public class SelectLeagueData {
	private String league = null;
	private String name = null;
	public String getLeague() {
		return league;
	}
	public void setLeague(String league) {
		this.league = league;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
