/*
 * Serializable record of one match, with every attribute, including scores, flags and times, kept
 * as a nullable String and never parsed here. It also carries a list of LiveData. Instances can be
 * passed in serialized form as a whole, so the nested list travels with them.
 */
package com.jalrovik.livetv.datas;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchData implements Serializable {
	/**
	 * Serialization checks this fixed value when reading, so keeping it at 1L lets stored
	 * instances load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id = null;
	private String away = null;
	private String away_logo = null;
	/**
	 * Scores are text, so a numeric comparison or sum needs parsing, and null must be handled
	 * first.
	 */
	private String away_scores = null;
	private String date = null;
	private String date_d = null;
	/**
	 * has_live, has_video and has_guess are stored as strings, so test them with equals rather
	 * than as booleans.
	 */
	private String has_live = null;
	private String has_video = null;
	private String has_guess = null;
	private String home = null;
	private String home_logo = null;
	private String home_scores = null;
	private String league = null;
	private String league_name = null;
	private String league_ori = null;
	private String score = null;
	private String season = null;
	/**
	 * state and match_status are separate free-text fields; nothing here keeps them consistent
	 * with each other.
	 */
	private String state = null;
	private String time = null;
	private String today = null;
	private String week_num = null;
	private String channel = null;
	private String match_status = null;

	/**
	 * Java serialization of a non-empty list works only if every LiveData element is itself
	 * Serializable, or writeObject throws NotSerializableException.
	 */
	private ArrayList<LiveData> liveArrayList = null;

	/**
	 * Accessors for has_guess come first, out of field order, and behave like every other accessor
	 * here.
	 */
	public String getHas_guess() {
		return has_guess;
	}

	public void setHas_guess(String has_guess) {
		this.has_guess = has_guess;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAway() {
		return away;
	}

	public void setAway(String away) {
		this.away = away;
	}

	public String getAway_logo() {
		return away_logo;
	}

	public void setAway_logo(String away_logo) {
		this.away_logo = away_logo;
	}

	public String getAway_scores() {
		return away_scores;
	}

	public void setAway_scores(String away_scores) {
		this.away_scores = away_scores;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate_d() {
		return date_d;
	}

	public void setDate_d(String date_d) {
		this.date_d = date_d;
	}

	public String getHas_live() {
		return has_live;
	}

	public void setHas_live(String has_live) {
		this.has_live = has_live;
	}

	public String getHas_video() {
		return has_video;
	}

	public void setHas_video(String has_video) {
		this.has_video = has_video;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}

	public String getHome_logo() {
		return home_logo;
	}

	public void setHome_logo(String home_logo) {
		this.home_logo = home_logo;
	}

	public String getHome_scores() {
		return home_scores;
	}

	public void setHome_scores(String home_scores) {
		this.home_scores = home_scores;
	}

	public String getLeague() {
		return league;
	}

	public void setLeague(String league) {
		this.league = league;
	}

	public String getLeague_name() {
		return league_name;
	}

	public void setLeague_name(String league_name) {
		this.league_name = league_name;
	}

	public String getLeague_ori() {
		return league_ori;
	}

	public void setLeague_ori(String league_ori) {
		this.league_ori = league_ori;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getWeek_num() {
		return week_num;
	}

	public void setWeek_num(String week_num) {
		this.week_num = week_num;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getMatch_status() {
		return match_status;
	}

	public void setMatch_status(String match_status) {
		this.match_status = match_status;
	}

	public ArrayList<LiveData> getLiveArrayList() {
		return liveArrayList;
	}

	public void setLiveArrayList(ArrayList<LiveData> liveArrayList) {
		this.liveArrayList = liveArrayList;
	}

}
