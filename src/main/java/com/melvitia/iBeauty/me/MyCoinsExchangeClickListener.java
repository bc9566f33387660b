/*
 * Click handler on the coins page that opens a new CoinExchangeMoneyFragment as a page under the
 * main activity's tab root, titled with that fragment's TITLE.
 */
package com.melvitia.iBeauty.me;

import android.view.View;
import android.widget.RelativeLayout;

import com.melvitia.iBeauty.MainActivity;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.fragment.PageConfig;

class MyCoinsExchangeClickListener implements View.OnClickListener {

    private final MyCoinsFragment fragment;
    private final RelativeLayout layout;

    MyCoinsExchangeClickListener(MyCoinsFragment fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // The layout is disabled while the page is built and shown, then re-enabled within the
        // same call.
        layout.setEnabled(false);
        PageConfig page = new PageConfig(MainActivity.tabRootId, CommandNum.VIEW_ME_EXCHANGE_MONEY, new CoinExchangeMoneyFragment());
        page.setTitle(CoinExchangeMoneyFragment.TITLE);
        this.fragment.activity.showFragment(page);
        layout.setEnabled(true);
    }
}
