/*
 * Shows a list of favourite teams, one row per entry of the name array. Each row shows the team
 * name and an image that Utils.readBitMap decodes from the resource id at the same index of the
 * image array. Each row view keeps a ViewHolder in its tag, so recycled rows skip inflation and
 * view lookups. Callers can store and read a last position through setLastPosition and
 * getLastPosition, but getView never reads it.
 */
package com.jalrovik.livetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.utils.Utils;

/**
 * FileName: FavTeamAdapter.java <br>
 * function:喜爱球队列表
 *
 */
public class FavTeamAdapter extends BaseAdapter{

	private int[] favTeamImages = null;
	private String[] fav_team = null;
	private LayoutInflater inflater = null;
	/**
	 * Starts at -1 and keeps that value until setLastPosition is first called.
	 */
	private int lastPosition = -1;
	private Context mContext = null;
	private Utils utils = null;
	
	/**
	 * Both arrays are read with the same index, so favTeamImages must be at least as long as
	 * fav_team, or getView throws for the later rows.
	 */
	public FavTeamAdapter(Context context,int[] favTeamImages,String[] fav_team){
		mContext = context;
		this.fav_team = fav_team;
		this.favTeamImages = favTeamImages;
		inflater = LayoutInflater.from(context);
		utils = new Utils();
	}
	
	@Override
	public int getCount() {
		// The row count comes from the name array only.
		return fav_team.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setLastPosition(int pos){
		lastPosition = pos;
	}
	
	public int getLastPosition(){
		return lastPosition;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.fav_team_item, null);
			vh = new ViewHolder();
			vh.iv_team = (ImageView) convertView.findViewById(R.id.iv_fav_img);
			vh.iv_love = (ImageView) convertView.findViewById(R.id.iv_love);
			vh.team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		// The bitmap is decoded again on every bind, including when a recycled row is reused.
		vh.iv_team.setImageBitmap(utils.readBitMap(mContext,favTeamImages[position]));
		vh.team_name.setText(fav_team[position]);
		return convertView;
	}
	
	public static class ViewHolder{
		
		public ImageView iv_team;
		
		public ImageView iv_love;
		
		public TextView team_name;
	}
}
