/*
 * Pager adapter over a fixed, caller-owned list of TimerPagerFragment pages. The constructor
 * installs it on the pager as both adapter and page listener. Each page is added to the given
 * fragment manager without a container, then its view is attached to the pager by hand. Page
 * selection pauses the page being left and resumes the new one, then forwards the event to an
 * optional TimerPageListener.
 */
package com.melvitia.iBeauty.salon.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.melvitia.iBeauty.salon.TimerPagerFragment;

import java.util.ArrayList;

public class TimerViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	/**
	 * The list is the caller's own; its size is the page count.
	 */
	private ArrayList<TimerPagerFragment> fragments;
	private ViewPager viewPager;
	private TimerPageListener pageListener;
	/**
	 * Used for the add transactions, whereas the activity's manager goes to the superclass.
	 */
	private FragmentManager fragmentManager;
	private int currentPosition = 0;

	@Override
	public int getCount() {
		return fragments.size();
	}

	public TimerViewPagerAdapter(Activity activity, FragmentManager fragmentManager, ViewPager viewPager, ArrayList<TimerPagerFragment> fragments) {
		super(activity.getFragmentManager());
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;
		// The adapter registers itself, so building it is enough to wire the pager.
		// setOnPageChangeListener keeps a single listener, so a later call would replace this
		// adapter.
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the fragment object, so a page view matches its fragment's view.
		return view == ((Fragment) object).getView();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view is detached; the fragment stays added, so a later instantiateItem skips
		// the transaction and just reattaches the view.
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);

		// The fragment is added with no container id and tagged with its simple class name.
		// executePendingTransactions runs the commit immediately, so getView below returns the
		// created view.
		if (!fragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commit();
			fragmentManager.executePendingTransactions();
		}

		// The view is attached only when it has no parent, so re-instantiating a page that is
		// still attached does not add it twice.
		if (fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}

		// isViewFromObject compares page views against this returned fragment.
		return fragment;
	}
	
	public int getCurrentPosition(){
		return this.currentPosition;
	}

	public TimerPageListener getPageListener() {
		return pageListener;
	}

	public void setPageListener(TimerPageListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * No-op base class; subclasses override only the callbacks they need.
	 */
	public static class TimerPageListener {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// pause the page being left and resume the newly selected one if it is attached
		fragments.get(currentPosition).onPause();
		if(fragments.get(position).isAdded()){
			fragments.get(position).onResume();
		}
		// Updated after the pause, so the next selection pauses this page. For example, moving
		// from 0 to 2 pauses fragment 0, resumes fragment 2 if it is added, and stores 2.
		currentPosition = position;
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}
}
