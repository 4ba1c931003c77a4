/*
 * Builds the betting list. Position 0 is an advert row, and each later position shows one guess
 * item: its title above a column of option rows with the option text and its odds. The constructor
 * finds the largest option count across all items, so that buildGuessView can give every item the
 * same number of equal-height rows. getView inflates a new row on each call rather than reusing
 * convertView, and it builds the option column again each time.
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
 * FileName: GuessAdapter.java <br>
 * function:竞猜适配器
 *
 */
public class GuessAdapter extends BaseAdapter{

	private GuessSumData guessSumData = null;
	private LayoutInflater inflater = null;
	private MatchData matchData = null;
	private Typeface tf = null;
	private int maxSize;
	
	public GuessAdapter(Context context,GuessSumData guessSumData,MatchData matchData){
		super();
		this.guessSumData = guessSumData;
		// Requires at least one item, because get(0) seeds the maximum. For example, items with 2,
		// 4 and 3 options give maxSize 4.
		maxSize = guessSumData.getItemDataList().get(0).getGuessItemDetailDataList().size();
		for (int i = 1; i < guessSumData.getItemDataList().size(); i++) {
			if(guessSumData.getItemDataList().get(i).getGuessItemDetailDataList().size()>maxSize){
				maxSize = guessSumData.getItemDataList().get(i).getGuessItemDetailDataList().size();
			}
		}
		inflater = LayoutInflater.from(context);
		this.matchData = matchData;
		// The font asset is loaded once here and applied to every odds text view that
		// buildGuessView creates.
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/silom.ttf");
	}
	
	@Override
	public int getCount() {
		// The extra row is the advert at position 0, so 3 items give 4 rows.
		return guessSumData.getItemDataList().size()+1;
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
		if(position==0){
			view = inflater.inflate(R.layout.guess_ad_item,null);
		}else{
			view = inflater.inflate(R.layout.guess_item,null);
			ViewHolder holder = new ViewHolder();
			holder.ll_guess = (LinearLayout) view.findViewById(R.id.ll_guess);
			holder.tv_guess_title = (TextView) view.findViewById(R.id.tv_guess_title);
			// The position is shifted by one to step past the advert row, so position 1 shows item
			// 0 and position 3 shows item 2.
			buildGuessView(holder.ll_guess,guessSumData.getItemDataList().get(position-1).getGuessItemDetailDataList());
			holder.tv_guess_title.setText(guessSumData.getItemDataList().get(position-1).getGuessItemData().getItem_title());
		}
		return view;
	}

	static class ViewHolder{
		
		private LinearLayout ll_guess = null;
		
		private TextView tv_guess_title = null;
	}
	
	private void buildGuessView(LinearLayout ll_guess,ArrayList<GuessItemDetailData> guessItemDetailDataList){
		// Clears any rows from an earlier build before the new ones are added.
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
			// A height of 0 with weight 1 gives every option row an equal share of the column's
			// height. With maxSize 4, each row takes a quarter, padded rows included.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,1);
			view.setLayoutParams(params);
			ll_guess.addView(view);
		}
	}
}
