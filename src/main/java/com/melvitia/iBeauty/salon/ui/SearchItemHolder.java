/*
 * Displays one search entry as a row of text from the string given to the constructor. getContent
 * returns that string, so code that holds the holder can read what the row shows. The lifecycle
 * and action hooks are empty, so the row adds no touch handling of its own.
 */
package com.melvitia.iBeauty.salon.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;

public class SearchItemHolder extends TouchController {

	private MelvitiaFragmentActivity activity;

	private String content;

	public SearchItemHolder(MelvitiaFragmentActivity activity,
			TouchManager touchManager, String content) {
		super(activity, touchManager);
		this.activity = activity;
		this.content = content;
	}

	@Override
	public View inflateView(LayoutInflater layoutInflater) {
		return updateView(layoutInflater.inflate(R.layout.item_search_layout,
				null));
	}

	@Override
	public View updateView(View convertView) {
		TextView item_search_content = (TextView) convertView
				.findViewById(R.id.search_content);
		item_search_content.setText(content);
		return convertView;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void handleAction(int actionId) {
	}

	/**
	 * Returns the same string that updateView puts into the row's text view.
	 */
	public String getContent() {
		return content;
	}
}
