package com.melvitia.iBeauty.view.imageselect;

import android.support.v4.view.ViewPager;

/**
 * Keeps ImageViewFragment.selectedPosition on the page shown, which the delete button removes.
 */
class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
	final ImageViewFragment fragment;

	GalleryPageChangeListener(ImageViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		fragment.selectedPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
