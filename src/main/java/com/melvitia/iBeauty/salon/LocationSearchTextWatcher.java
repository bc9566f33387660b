/*
 * Runs after each edit of the location search field. It shows or hides the clear button, stores
 * the trimmed keyword, and then either empties the suggestion list or requests suggestions for
 * that keyword within the user's current city. Suggestions arrive later, asynchronously, through
 * the suggestion search's result listener.
 */
package com.melvitia.iBeauty.salon;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.utils.CommonUtil;

class LocationSearchTextWatcher implements TextWatcher {
	final LocationFragment owner;

	LocationSearchTextWatcher(LocationFragment fragment) {
		owner = fragment;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable editable) {
		// toString() never returns null, so this test only checks for emptiness. INVISIBLE keeps
		// the button's space in the layout.
		if (owner.searchEdit.getText().toString() != null
				&& !owner.searchEdit.getText().toString().equals(""))
			owner.clearSearchButton.setVisibility(View.VISIBLE);
		else
			owner.clearSearchButton.setVisibility(View.INVISIBLE);
		owner.keyword = editable.toString().trim();
		// Text that is only whitespace trims to empty and clears the suggestion list.
		if (!CommonUtil.hasLength(owner.keyword)) {
			owner.poiAdapter.setSuggestions(null);
			owner.poiAdapter.notifyDataSetChanged();
		} else if (CommonUtil.hasLength(MelvitiaApp.getInstance().getUserModel().city)) {
			owner.suggestionSearch
					.requestSuggestion((new SuggestionSearchOption())
							.keyword(owner.keyword).city(
									MelvitiaApp.getInstance().getUserModel().city));
		}
	}
}
