/*
 * Forwards suggestion lists from the suggestion search to LocationFragment.showPoiResults. A null
 * result or a null list is dropped, so the list on screen keeps its previous entries.
 */
package com.melvitia.iBeauty.salon;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;

class LocationSuggestionResultListener implements OnGetSuggestionResultListener {
	final LocationFragment owner;

	LocationSuggestionResultListener(LocationFragment fragment) {
		owner = fragment;
	}

	public void onGetSuggestionResult(SuggestionResult result) {
		if (result != null && result.getAllSuggestions() != null)
			owner.showPoiResults(result.getAllSuggestions());
	}
}
