/*
 * Opens the back-coin record page on click. A PageConfig under the main tab root carries a new
 * FragmentBackCoinRecode and its title, and the recommend fragment's hosting activity shows it; no
 * arguments are passed.
 */
package com.melvitia.iBeauty.me;

import android.view.View;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.fragment.PageConfig;

class CashBackClickListener implements View.OnClickListener {
    final RecommendFragment fragment;

    CashBackClickListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PageConfig config = new PageConfig(MainActivity.tabRootId,
                CommandNum.VIEW_ME_BACK_COIN_RECODE,
                new FragmentBackCoinRecode());
        config.setTitle(FragmentBackCoinRecode.title);
        fragment.activity.showFragment(config);
    }
};
