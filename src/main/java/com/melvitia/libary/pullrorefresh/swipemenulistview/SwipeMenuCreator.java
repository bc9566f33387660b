package com.melvitia.libary.pullrorefresh.swipemenulistview;

/**
 * Fills the swipe menu of a list row.
 */
public interface SwipeMenuCreator {

	/**
	 * Implementations add their buttons to the given menu with addMenuItem.
	 */
	void create(SwipeMenu menu);
}
