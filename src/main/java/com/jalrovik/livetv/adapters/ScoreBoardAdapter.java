/*
 * Builds the league standings from ScoreBoardData categories, flattened into one list where the
 * first position of each category is a header that cannot be clicked and the rest are team rows.
 * Team rows show the rank, team, number, win, deuce, lose and score values. Header text depends on
 * the league code: "eur" shows the category's own title, and any other code shows a fixed label.
 * getItem and getItemViewType both walk the categories the same way, and the two view types keep
 * the header holder and the row holder apart when views are recycled.
 */
package com.jalrovik.livetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.datas.ScoreBoardData;
import com.jalrovik.livetv.datas.ScoreBoardItemData;

import java.util.ArrayList;

/**
 * FileName: ScoreBoardAdapter.java
 * function:积分榜
 */
public class ScoreBoardAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ScoreBoardData> mListData;
    /**
     * Must be non-null, because getView calls league.equals on it for every header.
     */
    private String league = null;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_CATEGORY_ITEM = 0;

    public ScoreBoardAdapter(Context context, ArrayList<ScoreBoardData> pData,
                             String league) {
        mListData = pData;
        mInflater = LayoutInflater.from(context);
        this.league = league;
    }

    @Override
    public int getCount() {
        // Sums each category's count; sizes 5 and 3 give 8 positions, and a null list gives 0
        // rows.
        int count = 0;
        if (mListData != null) {
            for (ScoreBoardData category : mListData) {
                count += category.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A position equal to getCount passes this check, then falls through the loop below and
        // returns null.
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        }

        int categroyFirstIndex = 0;

        // Subtracts category sizes until the position lands inside one. Example with sizes 5 and 3
        // at position 6: index 6 is not below 5, so the start moves to 5, and the second
        // category's index 1 is returned.
        for (ScoreBoardData category : mListData) {
            int size = category.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            if (categoryIndex < size) {
                return category.getItem(categoryIndex);
            }
            categroyFirstIndex += size;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (mListData == null || position < 0 || position > getCount()) {
            return TYPE_ITEM;
        }

        int categroyFirstIndex = 0;
        for (ScoreBoardData category : mListData) {
            int size = category.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            // With sizes 5 and 3, positions 0 and 5 report as headers and every other position
            // reports as a team row.
            if (categoryIndex == 0) {
                return TYPE_CATEGORY_ITEM;
            }
            categroyFirstIndex += size;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        private TextView pos = null;
        private TextView name = null;
        private TextView number = null;
        private TextView win = null;
        private TextView ping = null;
        private TextView lose = null;
        private TextView score = null;
    }

    static class HeaderViewHolder {
        private TextView title = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes a convertView of the same type, so each tag cast below matches the
        // holder class that was stored.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                ViewHolder viewHolder;

                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.league_score_list_item, null);
                    viewHolder = new ViewHolder();

                    viewHolder.pos = (TextView) convertView.findViewById(R.id.pos);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.number = (TextView) convertView.findViewById(R.id.number);
                    viewHolder.win = (TextView) convertView.findViewById(R.id.win);
                    viewHolder.ping = (TextView) convertView.findViewById(R.id.ping);
                    viewHolder.lose = (TextView) convertView.findViewById(R.id.lose);
                    viewHolder.score = (TextView) convertView.findViewById(R.id.score);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The cast needs the category's getItem to return a ScoreBoardItemData for every
                // index after the first.
                ScoreBoardItemData data = (ScoreBoardItemData) getItem(position);
                viewHolder.pos.setText(data.getRank());
                viewHolder.name.setText(data.getTeam());
                viewHolder.win.setText(data.getWin());
                // The ping column is filled from getDeuce.
                viewHolder.ping.setText(data.getDeuce());
                viewHolder.lose.setText(data.getLose());
                viewHolder.score.setText(data.getScore());
                viewHolder.number.setText(data.getNumber());
                break;
            case TYPE_CATEGORY_ITEM:
                HeaderViewHolder headerViewHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.league_score_list_item_header, null);
                    headerViewHolder = new HeaderViewHolder();
                    convertView.setTag(headerViewHolder);
                } else {
                    headerViewHolder = (HeaderViewHolder) convertView.getTag();
                }
                // The title view is looked up on every header bind, not only at inflation, so the
                // holder's field is set even when the holder was just created above.
                headerViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                // Example: with league "eur" the header shows the category's String from getItem;
                // with any other code every header shows the same fixed text.
                if (league.equals("eur")) {
                    headerViewHolder.title.setText((String) getItem(position));
                } else {
                    headerViewHolder.title.setText("球队");
                }
                break;
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers report as disabled, so together with areAllItemsEnabled returning false, only
        // team rows respond to clicks.
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }
}
