package com.melvitia.iBeauty.view;

import com.melvitia.iBeauty.utils.slider.SliderTypes.BaseSliderView;

/**
 * A tap on a local image closes the gallery; deleting goes through the title-bar button.
 */
class FileSliderClickListener implements BaseSliderView.OnSliderClickListener {
	final ImageGalleryFragment fragment;

	FileSliderClickListener(ImageGalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		fragment.navigateBack();
	}
}
