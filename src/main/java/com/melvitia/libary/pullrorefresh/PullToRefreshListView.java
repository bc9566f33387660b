/*
 * Wraps a ListView as PullToRefreshBase's refreshable child, forwards the adapter and listeners to
 * it, and tells the base class when a pull may begin: at the top when the first row starts at or
 * below the top padding, and at the bottom when the last row ends at or above the bottom padding;
 * an empty list allows both.
 */
package com.melvitia.libary.pullrorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh list. The inner ListView always carries one empty header row, so item positions
 * reported to the click listeners are the adapter positions plus one.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Blank, non-selectable header at position 0, so the first adapter row is position 1 and
		// getCount counts one more than the adapter.
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		getRefreshableView().setOnItemLongClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		final ListView listView = getRefreshableView();
		final ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		// Position 0 is the header and 1 the first row, so either one at the top means the list is
		// at its start.
		if (listView.getFirstVisiblePosition() <= 1) {
			final View firstVisibleChild = listView.getChildAt(0);
			return firstVisibleChild.getTop() >= listView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final ListView listView = getRefreshableView();
		final ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		final int lastItemPosition = listView.getCount() - 1;
		final int lastVisiblePosition = listView.getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition) {
			// Child indexes start at the first visible position: with 20 rows plus the header,
			// first visible 12 and last visible 20, the last row is child 8.
			final View lastVisibleChild = listView.getChildAt(lastVisiblePosition - listView.getFirstVisiblePosition());
			return lastVisibleChild != null
					&& lastVisibleChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
		}
		return false;
	}
}
