/*
 * Holds one option of a guess item as nullable Strings, with nothing parsed or checked, so every
 * getter returns null until its setter runs.
 */
package com.jalrovik.livetv.datas;

public class GuessItemDetailData {

	private String id = null;
	/**
	 * items_id and match_id are plain strings; matching them against other records is left to
	 * callers, using string equality.
	 */
	private String items_id = null;
	private String match_id = null;
	private String detaill_title = null;
	private String count_credit = null;
	private String count_user = null;
	private String create_time = null;
	/**
	 * Odds and percentage are kept as text, so arithmetic or formatting needs a parse first, which
	 * throws NumberFormatException on null or malformed values.
	 */
	private String float_odds = null;
	private String pct = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItems_id() {
		return items_id;
	}

	public void setItems_id(String items_id) {
		this.items_id = items_id;
	}

	public String getMatch_id() {
		return match_id;
	}

	public void setMatch_id(String match_id) {
		this.match_id = match_id;
	}

	public String getDetaill_title() {
		return detaill_title;
	}

	public void setDetaill_title(String detaill_title) {
		this.detaill_title = detaill_title;
	}

	public String getCount_credit() {
		return count_credit;
	}

	public void setCount_credit(String count_credit) {
		this.count_credit = count_credit;
	}

	public String getCount_user() {
		return count_user;
	}

	public void setCount_user(String count_user) {
		this.count_user = count_user;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getFloat_odds() {
		return float_odds;
	}

	public void setFloat_odds(String float_odds) {
		this.float_odds = float_odds;
	}

	public String getPct() {
		return pct;
	}

	public void setPct(String pct) {
		this.pct = pct;
	}

}
