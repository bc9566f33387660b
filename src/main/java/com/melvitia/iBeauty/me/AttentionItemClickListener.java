/*
 * Opens a detail page for a tapped row of the follow list. The fragment's userType decides the row
 * kind. "supplier" rows are SalonAdapter items and open the salon detail page. Every other type
 * reads SalonerItemView items and opens the saloner detail page. In both cases the row's model
 * goes as a Serializable under "model" in the PageConfig arguments, and the hosting activity shows
 * the page.
 */
package com.melvitia.iBeauty.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.me.adapter.SalonAdapter;
import com.melvitia.iBeauty.model.SalonModel;
import com.melvitia.iBeauty.model.SalonerModel;
import com.melvitia.iBeauty.salon.SalonDetailFragment;
import com.melvitia.iBeauty.saloners.SalonerDetailFragment;
import com.melvitia.iBeauty.saloners.ui.SalonerItemView;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.fragment.PageConfig;

class AttentionItemClickListener implements AdapterView.OnItemClickListener {
    final AttentionPagerFragment fragment;

    AttentionItemClickListener(AttentionPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("supplier".equals(fragment.userType)) {
            // The list position is shifted down by one before the adapter is read, so tapping list
            // position 3 reads adapter item 2 and position 0 would ask for item -1.
            SalonAdapter item = (SalonAdapter) fragment.adapter.getItem(position - 1);
            SalonModel salonModel = item.getSalon();
            PageConfig config = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_DETAIL);
            config.setTitle(SalonDetailFragment.TITLE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", salonModel);
            config.setArguments(bundle);
            fragment.activity.showFragment(config);
        } else {
            SalonerItemView item = (SalonerItemView) fragment.adapter.getItem(position - 1);
            SalonerModel model = item.getModel();
            PageConfig config = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_SALON_SALONERS_DETAIL);
            config.setTitle(SalonerDetailFragment.TITLE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", model);
            config.setArguments(bundle);
            fragment.activity.showFragment(config);
        }

    }
};
