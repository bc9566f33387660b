/*
 * Runs a search for a tapped history entry. The entry's text becomes both the keyword and the
 * field text, the view switches from history to the count area, and searchAll is called with the
 * fragment and that keyword.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;
import android.widget.AdapterView;

import com.melvitia.iBeauty.salon.ui.SearchItemHolder;

class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
	final SearchFragment owner;

	SearchHistoryItemClickListener(SearchFragment fragment) {
		owner = fragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the position directly, with no header offset.
		SearchItemHolder holder = (SearchItemHolder) owner.historyAdapter
				.getItem(position);
		owner.keyword = holder.getContent();
		owner.searchEdit.setText(owner.keyword);
		owner.historyContainer.setVisibility(View.GONE);
		owner.countLayout.setVisibility(View.VISIBLE);
		owner.searchPresenter.searchAll(owner, owner.keyword);
	}
}
