/*
 * Pairs one GuessItemData with its list of GuessItemDetailData entries; both are null until their
 * setters run, so callers must check before use.
 */
package com.jalrovik.livetv.datas;

import java.util.ArrayList;

public class GuessData {

	private GuessItemData guessItemData = null;
	private ArrayList<GuessItemDetailData> guessItemDetailDataList = null;

	public GuessItemData getGuessItemData() {
		return guessItemData;
	}

	public void setGuessItemData(GuessItemData guessItemData) {
		this.guessItemData = guessItemData;
	}

	public ArrayList<GuessItemDetailData> getGuessItemDetailDataList() {
		return guessItemDetailDataList;
	}

	public void setGuessItemDetailDataList(ArrayList<GuessItemDetailData> guessItemDetailDataList) {
		this.guessItemDetailDataList = guessItemDetailDataList;
	}
}
