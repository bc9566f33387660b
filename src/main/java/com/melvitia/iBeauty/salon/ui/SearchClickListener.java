/*
 * Handles taps on the banner's search text by opening the salon search page in the root tab,
 * titled with SearchFragment.SEARCH_TITLE, through the owning BannerView's activity.
 */
package com.melvitia.iBeauty.salon.ui;

import android.view.View;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.salon.SearchFragment;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.fragment.PageConfig;

class SearchClickListener implements View.OnClickListener {
	/**
	 * Reads owner.activity, which is package-private in BannerView for this purpose.
	 */
	final BannerView owner;

	SearchClickListener(BannerView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		PageConfig pageConfig = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_SEARCH);
		pageConfig.setTitle(SearchFragment.SEARCH_TITLE);
		owner.activity.showFragment(pageConfig);	
	}
}
