/*
 * Handles taps on map markers. Markers with a non-empty title are salon markers, and the title is
 * their key into fragment.mapSalons. A tap moves the highlight icon from the previously selected
 * marker to this one, recentres the map on it, stores the key in mapModeView's tag and shows that
 * salon's card. Untitled markers return false and are left unhandled.
 */
package com.melvitia.iBeauty.salon;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.melvitia.iBeauty.utils.CommonUtil;

class SalonMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final SalonFragment fragment;

    SalonMarkerClickListener(SalonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (CommonUtil.hasLength(marker.getTitle())) {
            // The first selection only records the marker; later ones restore the normal icon on
            // the previous marker first.
            if (fragment.selectedMarker == null) {
                fragment.selectedMarker = marker;
            } else {
                fragment.selectedMarker.setIcon(fragment.salonIcon);
            }
            marker.setIcon(fragment.currentSalonIcon);
            fragment.selectedMarker = marker;
            //记录当前选中的门店序号
            fragment.mapModeView.setTag(marker.getTitle());
            //查看所在位置
            MapStatusUpdate saloncenter = MapStatusUpdateFactory.newLatLng(new LatLng(
                    marker.getPosition().latitude, marker.getPosition().longitude));
            fragment.baiduMap.setMapStatus(saloncenter);

            // The title must parse as an int, just as in the detail listener.
            fragment.showSalonCard(fragment.mapSalons.get(Integer.parseInt(marker.getTitle())));
            return true;
        }
        return false;
    }
}
