/*
 * Backs a video list with one video_item row per VideoData, showing only its title; recycled rows
 * are rebound by looking up tv_title again each time.
 */
package com.jalrovik.livetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.datas.VideoData;

import java.util.ArrayList;

/**
 * 播放器旁的视频列表：每行一个标题
 */
public class VideoAdapter extends BaseAdapter {

	private ArrayList<VideoData> dataList = null;
	private LayoutInflater inflater = null;

	public VideoAdapter(Context context, ArrayList<VideoData> dataList) {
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
		// Positions serve as ids, so an id names a slot in the current list rather than a
		// particular video.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(dataList.get(position).getTitle());
		return convertView;
	}
}
