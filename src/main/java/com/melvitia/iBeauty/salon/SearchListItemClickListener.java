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

	SearchListItemClickListener(SearchListFragment searchlistfragment) {
		owner = searchlistfragment;
	}

	/**
	 * Opens the detail page for the tapped salon and passes the SalonModel as a serializable
	 * argument.
	 */
	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		// position is shifted by one for the list header
		SalonAdapter salonadapter = (SalonAdapter) owner.resultAdapter
				.getItem(i - 1);
		SalonModel salonmodel = salonadapter.getSalon();
		PageConfig pageconfig = new PageConfig(MainActivity.tabRootId,
				CommandNum.VIEW_SALON_DETAIL);
		pageconfig.setTitle("门店详情");
		Bundle bundle = new Bundle();
		bundle.putSerializable("model", salonmodel);
		pageconfig.setArguments(bundle);
		owner.activity.showFragment(pageconfig);
	}
}
