/*
 * Keeps the slides for a ViewPagerEx and hands each page the slide's own view; every change to the
 * list is reported to the owning SliderLayout, which refreshes the pager and rebuilds the dots.
 */
package com.melvitia.iBeauty.utils.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.melvitia.iBeauty.utils.slider.SliderTypes.BaseSliderView;

import java.util.ArrayList;

/**
 * Pages of a SliderLayout: one BaseSliderView per page, in the order they were added.
 */
public class SliderAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<BaseSliderView> mImageContents = new ArrayList<BaseSliderView>();
	/** The slider showing this adapter; told when slides are added. */
	SliderLayout sliderLayout;

	public SliderAdapter(Context context) {
		mContext = context;
	}

	public <T extends BaseSliderView> void addSlider(T slider) {
		mImageContents.add(slider);
		notifyDataSetChanged();
	}

	BaseSliderView getSliderView(int position) {
		if (position < 0 || position >= mImageContents.size()) {
			return null;
		}
		return mImageContents.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// sliderLayout stays null until setSliderAdapter links it, so slides added before that
		// only update the base adapter.
		if (sliderLayout != null) {
			sliderLayout.onSlidersChanged();
		}
	}

	@Override
	public int getCount() {
		return mImageContents.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's object is the slide view itself, as instantiateItem returns it, so identity is
		// the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// getView builds the view once and then returns the same one, so a page that comes back
		// into range reuses it; destroyItem only detaches it.
		View v = mImageContents.get(position).getView();
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
