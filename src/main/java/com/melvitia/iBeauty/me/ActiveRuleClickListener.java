/*
 * Opens the activity-rule page on click. It builds a PageConfig under the main tab root with a new
 * FragmentActiveRule and its title. It passes the rules page address as the "ruleUrl" argument,
 * and the recommend fragment's hosting activity shows the page.
 */
package com.melvitia.iBeauty.me;

import android.os.Bundle;
import android.view.View;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.view.fragment.PageConfig;

class ActiveRuleClickListener implements  View.OnClickListener {
    /**
     * Held only so each click can reach the hosting activity through fragment.activity.
     */
    final RecommendFragment fragment;

    ActiveRuleClickListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PageConfig config = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_ME_ACTIVE_RULE,
                new FragmentActiveRule());
        config.setTitle(FragmentActiveRule.TITLE);
        Bundle args = new Bundle();
        args.putString("ruleUrl", ConstData.REQUEST_URL + "distribution/html/rules");
        config.setArguments(args);
        fragment.activity.showFragment(config);
    }
};
