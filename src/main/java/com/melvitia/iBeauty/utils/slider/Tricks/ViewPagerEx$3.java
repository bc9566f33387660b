package com.melvitia.iBeauty.utils.slider.Tricks;

/**
 * Resets the pager's scroll state to 0 and then repopulates its pages, in that order.
 */
class ViewPagerEx$3 implements Runnable {
	final ViewPagerEx viewPager;

	ViewPagerEx$3(ViewPagerEx viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public void run() {
		this.viewPager.setScrollState(0);
		this.viewPager.populate();
	}
}
