/*
 * Opens the detail page for a tapped salon search result. The row's SalonModel is put into a
 * Bundle under "model", attached to a PageConfig for VIEW_SALON_DETAIL under the current tab root,
 * and shown by the fragment's activity.
 */
package com.melvitia.iBeauty.salon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.me.adapter.SalonAdapter;
import com.melvitia.iBeauty.model.SalonModel;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.fragment.PageConfig;

class SearchListItemClickListener implements AdapterView.OnItemClickListener {
	final SearchListFragment owner;

	SearchListItemClickListener(SearchListFragment fragment) {
		owner = fragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is shifted by one for the list header
		SalonAdapter item = (SalonAdapter) owner.resultAdapter
				.getItem(position - 1);
		SalonModel salon = item.getSalon();
		PageConfig config = new PageConfig(MainActivity.tabRootId,
				CommandNum.VIEW_SALON_DETAIL);
		config.setTitle("门店详情");
		Bundle bundle = new Bundle();
		// putSerializable requires SalonModel to implement Serializable, and the model is passed
		// under the key "model".
		bundle.putSerializable("model", salon);
		config.setArguments(bundle);
		owner.activity.showFragment(config);
	}
}
