package com.melvitia.iBeauty.view;

import com.melvitia.iBeauty.utils.slider.Tricks.ViewPagerEx;

/**
 * Keeps the gallery's current slide index.
 */
class GalleryPageChangeListener implements ViewPagerEx.OnPageChangeListener {
	final ImageGalleryFragment fragment;

	GalleryPageChangeListener(ImageGalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		fragment.currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
