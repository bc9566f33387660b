/*
 * Erases the stored salon search history by writing an empty string under its key, then reloads
 * the history view so it shows the emptied store.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

class SearchHistoryClearListener implements View.OnClickListener {
	final SearchFragment owner;
	
	SearchHistoryClearListener(SearchFragment fragment) {
		owner = fragment;
	}
	
	public void onClick(View view) {
		owner.historyPref.putString("ibeauty_salon_search_history", "");
		owner.loadHistory();
	}
}
