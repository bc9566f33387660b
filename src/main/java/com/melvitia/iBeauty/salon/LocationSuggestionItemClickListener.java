/*
 * Handles a tap on a search suggestion in LocationFragment. The tapped suggestion becomes
 * selectedInfo and is copied into the user model and history, the field is emptied, and the
 * fragment closes with notifyResult(1, null). A null item gives a toast instead.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.melvitia.iBeauty.MelvitiaApp;

class LocationSuggestionItemClickListener implements
		AdapterView.OnItemClickListener {
	final LocationFragment owner;

	LocationSuggestionItemClickListener(LocationFragment fragment) {
		owner = fragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// selectedInfo is replaced even when the item is null.
		owner.selectedInfo = (SuggestionResult.SuggestionInfo) owner.poiAdapter
				.getItem(position);
		if (owner.selectedInfo != null) {
			MelvitiaApp.getInstance().getUserModel().city = owner.selectedInfo.city;
			MelvitiaApp.getInstance().getUserModel().detail = owner.selectedInfo.key;
			MelvitiaApp.getInstance().getUserModel().district = owner.selectedInfo.district;

			// Uses the same "longitude,latitude" order as the other location listeners; pt is read
			// without a null check.
			MelvitiaApp.getInstance().getUserModel().longLat = owner.selectedInfo.pt.longitude + ","
					+ owner.selectedInfo.pt.latitude;

			owner.saveHistory();
			// The field is cleared before the fragment closes.
			owner.searchEdit.setText("");
			owner.notifyResult(1, null);
		} else {
			owner.showToast("没有相应的搜索结果");
		}
	}
}
