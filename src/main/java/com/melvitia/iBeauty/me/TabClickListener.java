/*
 * Switches the follow pager when a tab label is tapped: tv_guid1 selects page 0 and tv_guid2 page
 * 1, and any other view id is ignored.
 */
package com.melvitia.iBeauty.me;

import android.view.View;

import com.melvitia.iBeauty.R;

class TabClickListener implements View.OnClickListener {
    final AttentionFragment fragment;
    TabClickListener(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guid1:
                fragment.viewPager.setCurrentItem(0);
                break;
            case R.id.tv_guid2:
                fragment.viewPager.setCurrentItem(1);
                break;
        }
    }
}
