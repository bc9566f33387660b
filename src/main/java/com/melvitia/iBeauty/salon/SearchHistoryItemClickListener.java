package com.melvitia.iBeauty.salon;

import android.view.View;
import android.widget.AdapterView;

import com.melvitia.iBeauty.salon.ui.SearchItemHolder;

class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {
	final SearchFragment owner;

	SearchHistoryItemClickListener(SearchFragment searchfragment) {
		owner = searchfragment;
	}

	/**
	 * Reruns a history entry: fills the box with it, swaps the history panel for the count panel
	 * and searches.
	 */
	public void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		SearchItemHolder searchitemholder = (SearchItemHolder) owner.historyAdapter
				.getItem(i);
		owner.keyword = searchitemholder.getContent();
		owner.searchEdit.setText(owner.keyword);
		owner.historyContainer.setVisibility(View.GONE);
		owner.countLayout.setVisibility(View.VISIBLE);
		owner.searchPresenter.searchAll(owner, owner.keyword);
	}
}
