package com.melvitia.iBeauty.salon;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
	final SearchFragment owner;
	
	SearchFocusChangeListener(SearchFragment searchfragment) {
		owner = searchfragment;
	}
	
	/**
	 * Gaining focus shows the result counts. Losing focus with an empty box brings the history
	 * back.
	 */
	public void onFocusChange(View view, boolean flag) {
		if (flag) {
			owner.historyContainer.setVisibility(8);
			owner.countLayout.setVisibility(0);
			// With no text yet, every count row and the empty-result layout stay hidden.
			if ("".equals(owner.searchEdit.getText().toString())) {
				owner.nameCountLayout.setVisibility(8);
				owner.areaCountLayout.setVisibility(8);
				owner.addCountLayout.setVisibility(8);
				owner.allCountLayout.setVisibility(8);
				owner.noneLayout.setVisibility(8);
			}
		} else if (owner.searchEdit.getText() == null
				|| "".equals(owner.searchEdit.getText().toString())) {
			owner.historyContainer.setVisibility(0);
			owner.countLayout.setVisibility(8);
		}
	}
}
