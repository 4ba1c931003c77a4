/*
 * Builds a betting list that starts with a live-commentary block. Position 0 shows up to four live
 * text entries from the match under a live-centre title, position 1 is an advert, and each
 * position from 2 on shows one guess item: its title and a column of option rows with text and
 * odds. The constructor computes the largest option count across items and loads the odds font and
 * the title string once. getView inflates a new row on every call, and the helper builders fill
 * it.
 */
package com.jalrovik.livetv.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.datas.GuessItemDetailData;
import com.jalrovik.livetv.datas.GuessSumData;
import com.jalrovik.livetv.datas.MatchData;

import java.util.ArrayList;

/**
 * FileName: GuessLiveAdapter.java <br>
 * function:竞猜适配器
 *
 */
public class GuessLiveAdapter extends BaseAdapter{

	private GuessSumData guessSumData = null;
	private LayoutInflater inflater = null;
	private MatchData matchData = null;
	private Typeface tf = null;
	private int maxSize;
	private String liveCenterStr = null;
	
	public GuessLiveAdapter(Context context,GuessSumData guessSumData,MatchData matchData){
		super();
		this.guessSumData = guessSumData;
		// Requires at least one guess item, because get(0) seeds the maximum. For example, items
		// with 3 and 5 options give maxSize 5, so both items render five rows.
		maxSize = guessSumData.getItemDataList().get(0).getGuessItemDetailDataList().size();
		for (int i = 1; i < guessSumData.getItemDataList().size(); i++) {
			if(guessSumData.getItemDataList().get(i).getGuessItemDetailDataList().size()>maxSize){
				maxSize = guessSumData.getItemDataList().get(i).getGuessItemDetailDataList().size();
			}
		}
		inflater = LayoutInflater.from(context);
		this.matchData = matchData;
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/silom.ttf");
		// The title is read from resources once and reused each time row 0 is bound.
		liveCenterStr = context.getResources().getString(R.string.guess_live_center);
	}
	
	@Override
	public int getCount() {
		// Two fixed rows come before the items. With 3 items there are 5 rows, and positions 2, 3
		// and 4 map to items 0, 1 and 2.
		return guessSumData.getItemDataList().size()+2;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The advert sits at position 1 here, so the live block comes first and the guess items
		// begin at position 2.
		if(position==1){
			view = inflater.inflate(R.layout.guess_ad_item,null);
		}else{
			view = inflater.inflate(R.layout.guess_item,null);
			ViewHolder holder = new ViewHolder();
			holder.ll_guess = (LinearLayout) view.findViewById(R.id.ll_guess);
			holder.tv_guess_title = (TextView) view.findViewById(R.id.tv_guess_title);
			if(position==0){
				// matchData must be non-null and hold a live list, because buildLiveView reads it
				// directly.
				buildLiveView(holder.ll_guess,matchData);
				holder.tv_guess_title.setText(liveCenterStr);
			}else{
				buildGuessView(holder.ll_guess,guessSumData.getItemDataList().get(position-2).getGuessItemDetailDataList());
				holder.tv_guess_title.setText(guessSumData.getItemDataList().get(position-2).getGuessItemData().getItem_title());
			}
		}
		return view;
	}

	static class ViewHolder{
		
		private LinearLayout ll_guess = null;
		
		private TextView tv_guess_title = null;
	}
	
	private void buildLiveView(LinearLayout ll_guess,MatchData matchData){
		ll_guess.removeAllViews();
		// show at most 4 live entries
		int size = 4;
		// Examples: 6 live entries give 4 rows, 2 entries give 2 rows, and an empty list leaves
		// the block with no rows.
		if(matchData.getLiveArrayList().size()<4){
			size = matchData.getLiveArrayList().size();
		}
		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.guess_item_live_tv,null);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_guess_item_content);
			tv_content.setText(matchData.getLiveArrayList().get(i).getContent());
			// Height 0 with weight 1 splits the block's height evenly among the live rows shown.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1);
			view.setLayoutParams(params);
			ll_guess.addView(view);
		}
	}
	
	private void buildGuessView(LinearLayout ll_guess,ArrayList<GuessItemDetailData> guessItemDetailDataList){
		// Clears rows from any earlier build, then adds exactly maxSize rows, whatever this item's
		// option count.
		ll_guess.removeAllViews();
		for (int i = 0; i < maxSize; i++) {
			GuessItemDetailData guessItemDetailData = null ;
			// rows beyond this item's options stay empty so all items have the same height
			if(i<guessItemDetailDataList.size()){
				guessItemDetailData = guessItemDetailDataList.get(i);
			}
			View view = inflater.inflate(R.layout.guess_item_tv,null);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_guess_item_content);
			TextView tv_float_odds = (TextView) view.findViewById(R.id.tv_guess_item_float_odds);
			tv_float_odds.setTypeface(tf);
			if(guessItemDetailData!=null){
				tv_content.setText(guessItemDetailData.getDetaill_title());
				tv_float_odds.setText(guessItemDetailData.getFloat_odds());
			}
			// Equal weights keep each option row the same height. With maxSize 5, each row gets a
			// fifth of the column.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1);
			view.setLayoutParams(params);
			ll_guess.addView(view);
		}
	}

}
