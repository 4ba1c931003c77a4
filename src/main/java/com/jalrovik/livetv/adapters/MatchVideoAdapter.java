/*
 * Supplies the highlight rows, with a ViewHolder stored as the view's tag to cache the image and
 * title views. Each row shows either the video's own image and title or, when the item carries
 * player data, that player's picture and name instead.
 */
package com.jalrovik.livetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.MyApplication;
import com.jalrovik.livetv.R;
import com.jalrovik.livetv.datas.VideoData;

import java.util.ArrayList;

/**
 * 视频集锦横向列表；带球员数据的项显示球员头像和名字
 */
public class MatchVideoAdapter extends BaseAdapter {

	private ArrayList<VideoData> dataList = null;
	private LayoutInflater inflater = null;

	public MatchVideoAdapter(Context context, ArrayList<VideoData> dataList) {
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	public void setDataList(ArrayList<VideoData> dataList) {
		this.dataList = dataList;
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_video_item, null);
			vh = new ViewHolder();
			vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			// convertView must come from this adapter, since the else branch casts its tag back to
			// ViewHolder without a check.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		VideoData data = dataList.get(position);
		String img = data.getImg();
		String title = data.getTitle();
		// Player data replaces both fields together: an item with playerdata set always shows
		// player_img and player_name, even when its own img and title are non-null.
		if (data.getPlayerdata() != null) {
			img = data.getPlayerdata().getPlayer_img();
			title = data.getPlayerdata().getPlayer_name();
		}
		vh.tv_title.setText(title);
		ImageLoader.getInstance().displayImage(img, vh.iv_img, MyApplication.getInstance().getDisplayImageOptions());
		return convertView;
	}

	static class ViewHolder {
		private ImageView iv_img = null;
		private TextView tv_title = null;
	}
}
