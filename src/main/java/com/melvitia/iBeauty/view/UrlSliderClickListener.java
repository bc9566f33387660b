package com.melvitia.iBeauty.view;

import com.melvitia.iBeauty.utils.slider.SliderTypes.BaseSliderView;

/**
 * A tap on a remote image closes the gallery.
 */
class UrlSliderClickListener implements BaseSliderView.OnSliderClickListener {
	final ImageGalleryFragment fragment;

	UrlSliderClickListener(ImageGalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		fragment.navigateBack();
	}
}
