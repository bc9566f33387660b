/*
 * Click handler on the coins page that opens FragmentWidthDrawalRecode as a page under the main
 * activity's tab root, using that fragment's title.
 */
package com.melvitia.iBeauty.me;

import android.view.View;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.fragment.PageConfig;

class MyCoinsWithdrawClickListener implements View.OnClickListener {

    private final MyCoinsFragment fragment;

    MyCoinsWithdrawClickListener(MyCoinsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A new fragment instance is created on every click.
        PageConfig page = new PageConfig(MainActivity.tabRootId, CommandNum.VIEEW_GO_WIDTH_DRAW_DETAIL, new FragmentWidthDrawalRecode());
        page.setTitle(FragmentWidthDrawalRecode.title);
        this.fragment.activity.showFragment(page);
    }
}
