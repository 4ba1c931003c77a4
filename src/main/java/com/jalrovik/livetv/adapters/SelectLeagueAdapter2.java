/*
 * Lists league names in a horizontal strip, one hz_league_name_item_header view per item whose
 * tv_league_name shows the item's name, with the row's position doubling as its id.
 */
package com.jalrovik.livetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.datas.SelectLeagueData;

import java.util.ArrayList;

/**
 * 联赛选择横向列表：每项一个联赛名
 */
public class SelectLeagueAdapter2 extends BaseAdapter {

	private ArrayList<SelectLeagueData> dataList = null;
	private LayoutInflater inflater = null;

	public SelectLeagueAdapter2(Context context, ArrayList<SelectLeagueData> dataList) {
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hz_league_name_item_header, null);
		}
		((TextView) convertView.findViewById(R.id.tv_league_name)).setText(dataList.get(position).getName());
		return convertView;
	}
}
