/*
 * State-saving pager adapter over pages appended with addFragment. It installs itself on the pager
 * as adapter and page listener. It forwards scroll, selection and state events to an optional
 * PageListener, and also reports each position whose fragment getItem hands out.
 */
package com.melvitia.iBeauty.salon.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager = null;
	private PageListener pageListener;
	/**
	 * Page entries in display order; entries are only ever appended.
	 */
	private ArrayList<PageEntry> entries = new ArrayList<PageEntry>();
	private int currentPosition = 0;
	private Context context;

	public ViewPagerAdapter(Activity activity, ViewPager viewPager) {
		super(activity.getFragmentManager());
		context = activity;
		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	/**
	 * The listener hears the position before the fragment is returned. The same fragment instance
	 * given to addFragment is returned every time.
	 */
	@Override
	public Fragment getItem(int number) {
		PageEntry entry = entries.get(number);
		if (pageListener != null) {
			pageListener.onPageInstantiated(number);
		}
		return entry.fragment;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	public void addFragment(Fragment fragment, Bundle args) {
		PageEntry entry = new PageEntry(fragment, args);
		entries.add(entry);
		// Notifying makes the pager re-read getCount and show the new page.
		notifyDataSetChanged();
	}

	private final class PageEntry {
		Fragment fragment;
		private final Bundle args;

		PageEntry(Fragment fragment, Bundle args) {
			this.args = args;
			this.fragment = fragment;
		}
	}

	/**
	 * No-op base class; subclasses override only the callbacks they need.
	 */
	public static class PageListener {
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageInstantiated(int position) {
		}
	}
}
