/*
 * Opens the salon detail page for a tapped list item. The view's tag holds the salon's key as
 * text; it is parsed to an int, used to fetch the salon model from fragment.mapSalons and passed
 * in the page arguments under "model" along with Y set to 0.
 */
package com.melvitia.iBeauty.salon;

import android.os.Bundle;
import android.view.View;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.fragment.PageConfig;

class SalonDetailClickListener implements View.OnClickListener {
    final SalonFragment fragment;

    SalonDetailClickListener(SalonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PageConfig salonDetailPage = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_DETAIL,
                CommandNum.VIEW_SALON);
        salonDetailPage.setTitle("门店详情");
        salonDetailPage.setMode(3);
        Bundle bundle = new Bundle();
        bundle.putInt("Y", 0);
        // The tag must be non-null and numeric. For example, tag "3" fetches mapSalons.get(3), and
        // a non-numeric tag throws NumberFormatException.
        bundle.putSerializable("model", fragment.mapSalons.get(Integer.parseInt(view.getTag().toString())));
        salonDetailPage.setArguments(bundle);
        fragment.activity.showFragment(salonDetailPage);

    }
}
