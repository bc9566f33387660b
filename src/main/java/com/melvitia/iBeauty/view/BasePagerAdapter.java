/*
 * Serves a fixed list of prebuilt views to a ViewPager, using each view itself as the page key,
 * attaching it on instantiation and detaching it on destroy.
 */
package com.melvitia.iBeauty.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BasePagerAdapter extends PagerAdapter{

	private List<View> items = new ArrayList<View>();
	
	public BasePagerAdapter(List<View> items) {
		// The caller's list is stored, not copied, so later changes to it change what the pager
		// shows.
		this.items = items;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the very view it added.
		return view == object;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(items.get(position));
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(items.get(position));
		return items.get(position);
	}
}
