/*
 * A GridLayout that fills itself from a GridAdatper. Each call to setGridAdapter clears the old
 * cells, adds one child per index and attaches a click handler that forwards the view and its
 * index.
 */
package com.jalrovik.livetv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * 菜单网格：由 GridAdatper 提供每一格的 View，点击回调格子的序号。
 */
public class MyGridLayout extends GridLayout {

	private OnItemClickListener onItemClickListener;

	public MyGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface GridAdatper {
		View getView(int index);

		int getCount();
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int index);
	}

	public void setGridAdapter(GridAdatper adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			View child = adapter.getView(i);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set before or after the
					// adapter; while it is null, clicks do nothing.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, index);
					}
				}
			});
			addView(child);
		}
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		onItemClickListener = l;
	}
}
