/*
 * Opens the salon search page from SalonFragment. The page is built as a PageConfig under the
 * current tab root with the VIEW_SALON_SEARCH command and a title, then shown by the fragment's
 * activity.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.fragment.PageConfig;

class SalonSearchClickListener implements View.OnClickListener {
	final SalonFragment owner;

	SalonSearchClickListener(SalonFragment fragment) {
		owner = fragment;
	}

	public void onClick(View view) {
		PageConfig config = new PageConfig(MainActivity.tabRootId,
				CommandNum.VIEW_SALON_SEARCH);
		config.setTitle("搜索");
		owner.activity.showFragment(config);
	}
}
