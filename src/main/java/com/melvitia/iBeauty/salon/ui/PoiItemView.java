/*
 * Renders one PoiRecord in item_poi_layout, the same layout SearchArrayAdapter uses for its rows.
 * The name goes on the first line and the city plus district on the second.
 */
package com.melvitia.iBeauty.salon.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.salon.model.PoiRecord;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.melvitia.iBeauty.view.config.TouchController;
import com.melvitia.iBeauty.view.config.TouchManager;

public class PoiItemView extends TouchController {
	private MelvitiaFragmentActivity activity;
	private PoiRecord poi;
	
	public PoiItemView(MelvitiaFragmentActivity activity, TouchManager manager, PoiRecord poi) {
		super(activity, manager);
		this.activity = activity;
		this.poi = poi;
	}

	@Override
	public View inflateView(LayoutInflater inflater) {
		return updateView(inflater.inflate(R.layout.item_poi_layout, null));
	}

	@Override
	public View updateView(View view) {
		TextView tv;
		tv = (TextView)view.findViewById(R.id.place_name);
		tv.setText(poi.name);
		tv = (TextView)view.findViewById(R.id.place_name_detail);
		// City and district are joined with no separator. Because of string concatenation, a null
		// field shows up as the text "null".
		tv.setText(poi.city + poi.district);
		return view;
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
	 * Returns the same record instance that was given to the constructor.
	 */
	public PoiRecord getPoi(){
		return poi;
	}
}
