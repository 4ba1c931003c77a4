/*
 * Stand-in for the HListView library's AbsHListView: reports scrolling as first visible position,
 * visible count and total count, headers included.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

	/**
	 * This stub never calls onScrollStateChanged, unlike the library's AbsHListView, which reports
	 * idle, touch-scroll and fling states to it.
	 */
	public interface OnScrollListener {
		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnScrollListener onScrollListener;

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
		reportScroll();
	}

	abstract int getItemCount();

	abstract int getItemLeft(int position);

	abstract int getItemRight(int position);

	/** Visible items are those that overlap the scrolled window. */
	void reportScroll() {
		if (onScrollListener == null) {
			return;
		}
		int total = getItemCount();
		int first = 0;
		while (first < total && getItemRight(first) <= getScrollX()) {
			first++;
		}
		int last = first;
		while (last < total && getItemLeft(last) < getScrollX() + getWidth()) {
			last++;
		}
		onScrollListener.onScroll(this, first, last - first, total);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		reportScroll();
	}
}
