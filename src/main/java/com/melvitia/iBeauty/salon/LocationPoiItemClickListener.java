/*
 * Handles a tap on a history entry in LocationFragment. The stored PoiRecord is rebuilt into
 * selectedInfo and saved to history, its values are copied into the app user model, and the
 * fragment is then closed with notifyResult(1, null).
 */
package com.melvitia.iBeauty.salon;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.salon.model.PoiRecord;
import com.melvitia.iBeauty.salon.ui.PoiItemView;

class LocationPoiItemClickListener implements AdapterView.OnItemClickListener {
	final LocationFragment owner;

	LocationPoiItemClickListener(LocationFragment fragment) {
		owner = fragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads from historyAdapter and uses position directly, with no header offset.
		PoiItemView poiView = (PoiItemView) owner.historyAdapter.getItem(position);
		PoiRecord record = poiView.getPoi();
		owner.selectedInfo = new SuggestionResult.SuggestionInfo();
		owner.selectedInfo.key = record.name;
		owner.selectedInfo.city = record.city;
		owner.selectedInfo.district = record.district;
		// stored as "longitude,latitude"
		owner.selectedInfo.pt = new LatLng(Double.parseDouble(record.address
				.split("\\,")[1].toString()),Double.parseDouble(record.address
						.split("\\,")[0].toString()));
		owner.saveHistory();
		MelvitiaApp.getInstance().getUserModel().city = owner.selectedInfo.city;
		MelvitiaApp.getInstance().getUserModel().district = owner.selectedInfo.district;
		MelvitiaApp.getInstance().getUserModel().detail = owner.selectedInfo.key;
		// Rebuilds longLat in the same "longitude,latitude" order that LocationCallbackListener
		// writes.
		MelvitiaApp.getInstance().getUserModel().longLat = owner.selectedInfo.pt.longitude + ","
				+ owner.selectedInfo.pt.latitude;
		owner.notifyResult(1, null);
	}
}
