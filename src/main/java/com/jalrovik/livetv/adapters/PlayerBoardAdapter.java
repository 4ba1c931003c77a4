/*
 * Flattens a list of PlayBoardData categories into one list of player rankings. Each category
 * takes up getItemCount positions, and its first position is a header: getItemViewType returns
 * TYPE_CATEGORY_ITEM there, getView binds it with a String title, and isEnabled returns false so
 * it cannot be clicked. The other positions are PlayBoardItemData rows showing rank, team, player
 * and number. Two view types let ListView recycle header rows and player rows separately, each
 * with its own holder in the tag.
 */
package com.jalrovik.livetv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrovik.livetv.R;
import com.jalrovik.livetv.datas.PlayBoardData;
import com.jalrovik.livetv.datas.PlayBoardItemData;

import java.util.ArrayList;

/**
 * FileName: PlayerBoardAdapter.java
 */
public class PlayerBoardAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<PlayBoardData> mListData;
    /**
     * A ListView needs view types from 0 to getViewTypeCount()-1, so only 0 and 1 can be used with
     * a count of 2.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_CATEGORY_ITEM = 0;

    public PlayerBoardAdapter(Context context, ArrayList<PlayBoardData> pData) {
        mListData = pData;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Sums each category's count; categories of sizes 4 and 3 give 7 positions. A null list
        // gives 0 rows.
        int count = 0;
        if (mListData != null) {
            for (PlayBoardData category : mListData) {
                count += category.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A position equal to getCount passes this check, then runs through every category in the
        // loop below and returns null.
        if (mListData == null || position < 0 || position > getCount()) {
            return null;
        }

        int categroyFirstIndex = 0;

        // Subtracts each category's size until the position falls inside one. Example with sizes 4
        // and 3 at position 5: index 5 is not below 4, so the start moves to 4, and index 1 of the
        // second category is returned.
        for (PlayBoardData category : mListData) {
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
        for (PlayBoardData category : mListData) {
            int size = category.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            // Only a category's first index counts as a header; with sizes 4 and 3 that is
            // positions 0 and 4.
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
        private TextView team = null;
        private TextView player = null;
        private TextView number = null;
    }

    static class HeaderViewHolder {
        private TextView title = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides the layout and the holder class, and ListView only hands back a
        // convertView of the same type, so each tag cast matches.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                ViewHolder viewHolder;

                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.league_player_list_item, null);
                    viewHolder = new ViewHolder();

                    viewHolder.pos = (TextView) convertView.findViewById(R.id.pos);
                    viewHolder.team = (TextView) convertView.findViewById(R.id.team);
                    viewHolder.player = (TextView) convertView.findViewById(R.id.player);
                    viewHolder.number = (TextView) convertView.findViewById(R.id.number);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The cast needs the category's getItem to return a PlayBoardItemData for every
                // index after the first.
                PlayBoardItemData data = (PlayBoardItemData) getItem(position);
                viewHolder.pos.setText(data.getRank());
                viewHolder.number.setText(data.getNumber());
                viewHolder.player.setText(data.getPlayer());
                viewHolder.team.setText(data.getTeam());

                break;
            case TYPE_CATEGORY_ITEM:
                HeaderViewHolder headerViewHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.league_player_list_item_header, null);
                    headerViewHolder = new HeaderViewHolder();
                    headerViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(headerViewHolder);
                } else {
                    headerViewHolder = (HeaderViewHolder) convertView.getTag();
                }
                // The cast needs each category's getItem at index 0 to return its title as a
                // String.
                headerViewHolder.title.setText((String) getItem(position));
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
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }
}
