/*
 * Builds the rows of the live channel list and colours each name by comparing its position with
 * the ListView's current selection. The highlight therefore changes only when getView runs again
 * for that row.
 */
package com.jalrovik.livetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.datas.LiveTvData;

import java.util.ArrayList;

/**
 * 直播台列表：每行一个台名，列表当前选中的一行高亮
 */
public class LiveAdapter extends BaseAdapter {

	private ArrayList<LiveTvData> dataList = null;
	private LayoutInflater inflater = null;
	private ListView listView = null;
	private int textColor;

	public LiveAdapter(Context context, ArrayList<LiveTvData> dataList, ListView listView) {
		this.dataList = dataList;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		// Resolved once here so getView does not look the colour up for every row.
		textColor = context.getResources().getColor(R.color.league_menu_text_color);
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
			convertView = inflater.inflate(R.layout.video_item, null);
		}
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_title.setText(dataList.get(position).getName());
		// With no selection the ListView reports -1, which matches no row, so every name is opaque
		// white; with selection 3, row 3 gets the menu colour and rows 0 to 2 stay white.
		tv_title.setTextColor(position == listView.getSelectedItemPosition() ? textColor : 0xFFFFFFFF);
		return convertView;
	}
}
