package com.melvitia.libary.pullrorefresh.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown when a list row is swiped open.
 */
public class SwipeMenu {

	private Context mContext;
	/**
	 * Items keep the order of the addMenuItem calls, and duplicates are kept.
	 */
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
