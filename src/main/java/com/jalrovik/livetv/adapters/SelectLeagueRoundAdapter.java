/*
 * Supplies list rows that show the show text of each DateItemData in a DateData, with one row, the
 * one at lastPosition, drawn highlighted. getView reuses row views through the ViewHolder stored
 * in each view's tag, so findViewById runs only when a row is first inflated. setLastPosition only
 * stores the index; a row changes colour when getView next runs for it.
 */
package com.jalrovik.livetv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.datas.DateData;

public class SelectLeagueRoundAdapter extends BaseAdapter {
	private Context mContext;
	private DateData dateData;
	/**
	 * -1 matches no position, so no row is highlighted until setLastPosition is called.
	 */
	private int lastPosition = -1;

	public SelectLeagueRoundAdapter(Context context, DateData _dateData) {
		this.mContext = context;
		this.dateData = _dateData;
	}

	public void setLastPosition(int _position) {
		this.lastPosition = _position;
	}

	public int getLastPosition() {
		return this.lastPosition;
	}

	@Override
	public int getCount() {
		// A null DateData gives zero rows, but a non-null one must already have its list set,
		// since DateData's list starts as null.
		return dateData != null ? dateData.getDataList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The item is the boxed position itself, not the DateItemData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int text_color = mContext.getResources().getColor(R.color.league_menu_text_color);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_league_round_item, null);
			holder = new ViewHolder();
			holder.leagueRound = (TextView) convertView.findViewById(R.id.tv_league_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.leagueRound.setText(dateData.getDataList().get(position).getShow());
		// Both branches set both colours because a recycled view still carries the colours of
		// whatever row it showed before.
		if (position == lastPosition) {
			holder.leagueRound.setBackgroundColor(text_color);
			holder.leagueRound.setTextColor(Color.BLACK);
		} else {
			holder.leagueRound.setTextColor(text_color);
			// Colour value 0 is fully transparent in ARGB, so the row background shows through.
			holder.leagueRound.setBackgroundColor(0);
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView leagueRound;
	}

}
