/*
 * Holds one guess item as plain nullable Strings, including values named as credits, counts, flags
 * and times. Nothing here parses, validates or converts them, so a field never set returns null
 * and any numeric or time use needs parsing by the caller. The class has no behaviour beyond one
 * getter and setter per field, and the getters return exactly what was last set.
 */
package com.jalrovik.livetv.datas;

public class GuessItemData {

	private String id = null;
	private String match_id = null;
	private String item_title = null;
	private String item_info = null;
	private String item_detaill_id = null;
	private String type = null;
	private String guess_type = null;
	/**
	 * Flag-like values such as can_guess, is_count and user_is_count are text, so they must be
	 * compared with equals, not with ==.
	 */
	private String can_guess = null;
	private String sub_type = null;
	/**
	 * Credit and count values are stored as text; Integer.parseInt or Long.parseLong throws
	 * NumberFormatException on null or non-numeric text, so guard before parsing.
	 */
	private String payout_credit = null;
	private String win_credit = null;
	private String count_credit = null;
	private String count_user = null;
	private String is_count = null;
	/**
	 * Time fields carry raw text with no format enforced here, so callers must agree on the format
	 * themselves.
	 */
	private String time_out = null;
	private String status = null;
	private String create_time = null;
	private String end_time = null;
	private String selected_detaill_id = null;
	private String user_is_count = null;
	private String guess_user = null;
	/**
	 * Has no explicit initializer, but as an object field it still starts as null, like the fields
	 * above.
	 */
	private String time_down;

	/**
	 * Accessors for time_down come first, out of field order, and behave like every other accessor
	 * here.
	 */
	public String getTime_down() {
		return time_down;
	}

	public void setTime_down(String time_down) {
		this.time_down = time_down;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMatch_id() {
		return match_id;
	}

	public void setMatch_id(String match_id) {
		this.match_id = match_id;
	}

	public String getItem_title() {
		return item_title;
	}

	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}

	public String getItem_info() {
		return item_info;
	}

	public void setItem_info(String item_info) {
		this.item_info = item_info;
	}

	public String getItem_detaill_id() {
		return item_detaill_id;
	}

	public void setItem_detaill_id(String item_detaill_id) {
		this.item_detaill_id = item_detaill_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGuess_type() {
		return guess_type;
	}

	public void setGuess_type(String guess_type) {
		this.guess_type = guess_type;
	}

	public String getCan_guess() {
		return can_guess;
	}

	public void setCan_guess(String can_guess) {
		this.can_guess = can_guess;
	}

	public String getSub_type() {
		return sub_type;
	}

	public void setSub_type(String sub_type) {
		this.sub_type = sub_type;
	}

	public String getPayout_credit() {
		return payout_credit;
	}

	public void setPayout_credit(String payout_credit) {
		this.payout_credit = payout_credit;
	}

	public String getWin_credit() {
		return win_credit;
	}

	public void setWin_credit(String win_credit) {
		this.win_credit = win_credit;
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

	public String getIs_count() {
		return is_count;
	}

	public void setIs_count(String is_count) {
		this.is_count = is_count;
	}

	public String getTime_out() {
		return time_out;
	}

	public void setTime_out(String time_out) {
		this.time_out = time_out;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getSelected_detaill_id() {
		return selected_detaill_id;
	}

	public void setSelected_detaill_id(String selected_detaill_id) {
		this.selected_detaill_id = selected_detaill_id;
	}

	public String getUser_is_count() {
		return user_is_count;
	}

	public void setUser_is_count(String user_is_count) {
		this.user_is_count = user_is_count;
	}

	public String getGuess_user() {
		return guess_user;
	}

	public void setGuess_user(String guess_user) {
		this.guess_user = guess_user;
	}

}
