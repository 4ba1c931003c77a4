/*
 * Stand-in for the HListView library's HListView: a small working horizontal list. It shows its
 * header views, then one view per adapter item, in one row, and rebuilds on
 * notifyDataSetChanged. A click reports the item view and its position counting headers. The
 * selected item holds the list's focus; D-pad LEFT and RIGHT move the selection while they can.
 * No view recycling or animation.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class HListView extends AbsHListView {

	private final LinearLayout row;
	private final ArrayList<View> headers = new ArrayList<View>();
	private ListAdapter adapter;
	private Drawable selector;
	private int selectedPosition;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void addHeaderView(View header) {
		headers.add(header);
		rebuild();
	}

	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	public void setSelector(Drawable drawable) {
		selector = drawable;
		rebuild();
	}

	public void setSelector(int resId) {
		setSelector(getContext().getResources().getDrawable(resId));
	}

	/** Focuses the item at this position, headers counted, and scrolls it into view. */
	public void setSelection(int position) {
		if (position < 0 || position >= row.getChildCount()) {
			return;
		}
		selectedPosition = position;
		View child = row.getChildAt(position);
		if (hasFocus()) {
			child.requestFocus();
		}
		scrollTo(child.getLeft(), 0);
	}

	public void setSelectionInt(int position) {
		setSelection(position);
	}

	/** The list takes focus through its selected item, never itself. */
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		return selectedPosition < row.getChildCount() && row.getChildAt(selectedPosition).requestFocus();
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		selectedPosition = row.indexOfChild(row.getFocusedChild());
	}

	/** LEFT and RIGHT select the item beside the selected one; at either end the key goes on. */
	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		int step = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 0;
		if (step == 0 || event.getAction() != KeyEvent.ACTION_DOWN) {
			return super.executeKeyEvent(event);
		}
		int next = selectedPosition + step;
		return next >= 0 && next < row.getChildCount() && row.getChildAt(next).requestFocus();
	}

	@Override
	int getItemCount() {
		return row.getChildCount();
	}

	@Override
	int getItemLeft(int position) {
		return row.getChildAt(position).getLeft();
	}

	@Override
	int getItemRight(int position) {
		return row.getChildAt(position).getRight();
	}

	private void rebuild() {
		boolean focused = hasFocus();
		row.removeAllViews();
		for (View header : headers) {
			addItem(header, row.getChildCount(), -1);
		}
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			addItem(adapter.getView(i, null, row), row.getChildCount(), adapter.getItemId(i));
		}
		selectedPosition = Math.min(selectedPosition, Math.max(0, row.getChildCount() - 1));
		if (focused) {
			requestFocus();
		}
		reportScroll();
	}

	private void addItem(final View view, final int position, final long id) {
		view.setFocusable(true);
		if (selector != null && selector.getConstantState() != null) {
			view.setForeground(selector.getConstantState().newDrawable());
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(HListView.this, view, position, id);
				}
			}
		});
		row.addView(view);
	}
}
