/*
 * Wipes the saved location search history by writing an empty string under its preference key,
 * then hides the clear button and the history layout.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

class LocationHistoryClearListener implements View.OnClickListener {
	final LocationFragment owner;
	
	LocationHistoryClearListener(LocationFragment fragment) {
		owner = fragment;
	}
	
	public void onClick(View view) {
		// The key must match the one the location history is stored under, or the old entries
		// stay.
		owner.historyPref.putString("ibeauty_location_history_search", "");
		owner.clearHistoryView.setVisibility(View.GONE);
		owner.historyLayout.setVisibility(View.GONE);
	}
}
