/*
 * A ViewPagerEx subclass whose constructors and setAdapter only pass through to the parent, so it
 * pages exactly as ViewPagerEx does.
 */
package com.melvitia.iBeauty.utils.slider.Tricks;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPagerEx {

	public InfiniteViewPager(Context context) {
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}
}
