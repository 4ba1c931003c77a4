/*
 * Shows a match schedule with one row per MatchData: league name, home and away names and logos,
 * channel, and a centre text. The centre text is the score, or, when the score equals the match
 * time, that time cut at its last colon. It is white when the state is the not-started string and
 * another colour otherwise. Universal Image Loader loads the logos asynchronously with one shared
 * options object. Each row view keeps a ViewHolder in its tag, and getView stores the holder and
 * the current MatchData in instance fields.
 */
package com.jalrovik.livetv.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalrovik.livetv.R;
import com.jalrovik.livetv.datas.MatchData;

import java.util.ArrayList;

/**
 * FileName: MatchAdapter.java <br>
 * function:电视列表
 *
 */
public class MatchAdapter extends BaseAdapter {

    private MatchData scheduleData = null;
    private ArrayList<MatchData> dataList = null;
    private Context mContext = null;
    /**
     * Loaded once per adapter, and applied to the score text view only when a row is first
     * inflated, since recycled rows keep it.
     */
    private Typeface tf = null;
    private DisplayImageOptions options = null;

    public MatchAdapter(Context context, ArrayList<MatchData> dataList) {
        this.dataList = dataList;
        mContext = context;
        tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/silom.ttf");
        // default_logo is shown while a logo loads, when the URI is empty and when loading fails.
        // Images are cached in memory and on disc, decoded as RGB_565 at two bytes per pixel, and
        // stretched to fill the view exactly.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo)
                .showImageOnFail(R.drawable.default_logo).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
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

        // The holder field is reassigned on every call, so it only ever refers to the row being
        // bound right now.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_league_item, null);
            holder = new ViewHolder();

            // 主队名称
            holder.tv_league_home_name = (TextView) convertView.findViewById(R.id.tv_league_home_name);

            // 主队图标
            holder.iv_league_home_logo = (ImageView) convertView.findViewById(R.id.iv_league_home_logo);

            // 客队图标
            holder.iv_league_away_logo = (ImageView) convertView.findViewById(R.id.iv_league_away_logo);

            // 客队名称
            holder.tv_league_away_name = (TextView) convertView.findViewById(R.id.tv_league_away_name);

            // 比分
            holder.tv_league_score = (TextView) convertView.findViewById(R.id.tv_league_score);

            // 标题
            holder.tv_league_title = (TextView) convertView.findViewById(R.id.tv_league_title);

            // 比分字体
            holder.tv_league_score.setTypeface(tf);

            // 描述
            holder.tv_league_des = (TextView) convertView.findViewById(R.id.tv_league_des);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This field is also overwritten on each call and holds only the match for the row
        // currently being bound.
        scheduleData = dataList.get(position);

        holder.tv_league_home_name.setText(scheduleData.getHome());
        holder.tv_league_away_name.setText(scheduleData.getAway());
        holder.tv_league_des.setText(scheduleData.getChannel());
        holder.tv_league_title.setText(scheduleData.getLeague_name());

        // getScore must be non-null, since equals is called on it.
        if (!scheduleData.getScore().equals(scheduleData.getTime())) {
            holder.tv_league_score.setText(scheduleData.getScore());
        } else {// 截取时间
            // Example: a score equal to a time of "19:45:00" is shown as "19:45". If no colon is
            // present, lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException.
            String scoreText = scheduleData
                    .getScore()
                    .substring(0,
                            scheduleData.getScore().lastIndexOf(":"));
            holder.tv_league_score.setText(scoreText);
        }

        // Both branches set a colour, so a recycled row never keeps the previous match's colour.
        if (scheduleData.getState().equals("未开赛")) {
            holder.tv_league_score
                    .setTextColor(mContext.getResources().getColor(
                            R.color.white));
        } else {
            holder.tv_league_score.setTextColor(mContext.getResources()
                    .getColor(R.color.league_menu_text_color));
        }

        // Runs on every bind, so a recycled ImageView is pointed at the new match's logo URI and
        // shows the stub until that image arrives.
        ImageLoader.getInstance().displayImage(scheduleData.getAway_logo(),
                holder.iv_league_away_logo, options);
        ImageLoader.getInstance().displayImage(scheduleData.getHome_logo(),
                holder.iv_league_home_logo, options);

        return convertView;
    }

    static class ViewHolder {
        // 主队名称
        private TextView tv_league_home_name = null;
        // 主队图标
        private ImageView iv_league_home_logo = null;
        // 客队图标
        private ImageView iv_league_away_logo = null;
        // 客队名称
        private TextView tv_league_away_name = null;
        // 比分
        private TextView tv_league_score = null;
        // 标题
        private TextView tv_league_title = null;

        // 描述
        private TextView tv_league_des = null;
    }

    /**
     * Shared by all getView calls instead of being a local variable; it is reassigned at the start
     * of each bind.
     */
    ViewHolder holder = null;
}
