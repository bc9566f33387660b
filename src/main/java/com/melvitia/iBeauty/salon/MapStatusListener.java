package com.melvitia.iBeauty.salon;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;

/**
 * Map-mode pan and zoom callback: when the map settles on a new centre, the salons around that
 * centre are loaded again, the way map mode loads them around the chosen position.
 */
class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
	final SalonFragment fragment;

	MapStatusListener(SalonFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// Only map mode reloads. Moves onto the requested centre (refreshMarkers) or onto the tapped
		// salon (SalonMarkerClickListener) are the page's own and load nothing.
		if (status == null || status.target == null || !"map".equals(fragment.request.loadModel))
			return;
		LatLng centre = status.target;
		// The request keeps coordinates as text, so they are parsed back and compared exactly. A
		// settle on precisely the requested centre is the page's own move.
		if (fragment.request.latitude != null && fragment.request.longitude != null
				&& centre.latitude == Double.parseDouble(fragment.request.latitude)
				&& centre.longitude == Double.parseDouble(fragment.request.longitude))
			return;
		// A settle on the tapped salon's exact position is skipped the same way.
		if (fragment.selectedMarker != null
				&& centre.latitude == fragment.selectedMarker.getPosition().latitude
				&& centre.longitude == fragment.selectedMarker.getPosition().longitude)
			return;
		// The centre is stored before requestSalons, so a later settle on this same centre is
		// caught by the check above and loads nothing.
		fragment.request.latitude = centre.latitude + "";
		fragment.request.longitude = centre.longitude + "";
		fragment.requestSalons();
	}
}
