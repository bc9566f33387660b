package com.melvitia.iBeauty.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Wraps the Baidu LocationClient: each start delivers one location fix to the registered
 * listener.
 */
public class LocationUtils {

	/**
	 * Receives the fixes of a LocationUtils.
	 */
	public interface onLocationListener {
		void onLocationCallBack(BDLocation location);
	}

	private LocationClient locationClient;
	/**
	 * Holds one listener at a time: registerListener replaces it, and fixes that arrive with none
	 * set are dropped.
	 */
	private onLocationListener listener;

	public LocationUtils(Context context) {
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (listener != null)
					listener.onLocationCallBack(location);
			}
		});
	}

	public void registerListener(onLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the client, or asks a started client for a new fix.
	 */
	public void startLocationClinet() {
		if (locationClient.isStarted())
			locationClient.requestLocation();
		else
			locationClient.start();
	}

	public void stopLocationClinet() {
		locationClient.stop();
	}
}
