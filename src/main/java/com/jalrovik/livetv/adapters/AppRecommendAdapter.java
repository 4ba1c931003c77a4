/*
 * Feeds a horizontal list of recommended apps from a caller-owned ArrayList. Each row reuses the
 * recycled view or inflates match_video_item, sets the app name, and passes the icon URL to the
 * shared ImageLoader with the application-wide display options.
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
import com.jalrovik.livetv.datas.AppRecommend;

import java.util.ArrayList;

/**
 * 推荐应用横向列表：图标和应用名
 */
public class AppRecommendAdapter extends BaseAdapter {

	/**
	 * Must be non-null before the list asks for rows, because getCount, getItem and getView all
	 * read it directly.
	 */
	private ArrayList<AppRecommend> dataList = null;
	private LayoutInflater inflater = null;

	public AppRecommendAdapter(Context context, ArrayList<AppRecommend> dataList) {
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged afterwards or the
	 * list keeps drawing the old rows.
	 */
	public void setDataList(ArrayList<AppRecommend> dataList) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.match_video_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(dataList.get(position).getName());
		ImageLoader.getInstance().displayImage(dataList.get(position).getImg(),
				(ImageView) convertView.findViewById(R.id.iv_img), MyApplication.getInstance().getDisplayImageOptions());
		return convertView;
	}
}
