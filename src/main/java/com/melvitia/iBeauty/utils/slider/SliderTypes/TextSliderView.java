/*
 * Builds a slide's page once: a FrameLayout holding one full-size ImageView.
 */
package com.melvitia.iBeauty.utils.slider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A slide that fills the page with its image.
 */
public class TextSliderView extends BaseSliderView {

	private View mView;

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		if (mView == null) {
			FrameLayout frame = new FrameLayout(mContext);
			ImageView target = new ImageView(mContext);
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mView = frame;
			// The base class sets the click listener and scale type here, and loads the image at
			// once if the slide is flagged to show.
			bindEventAndShow(frame, target);
		}
		return mView;
	}
}
