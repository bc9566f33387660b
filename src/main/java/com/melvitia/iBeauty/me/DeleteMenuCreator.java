/*
 * Supplies the swipe menu for the follow-list rows. Each create call adds one delete item to the
 * given SwipeMenu, with a solid background colour and the ic_delete icon. Its width is 90 dp,
 * which the fragment converts to pixels so the button keeps the same physical size on every screen
 * density.
 */
package com.melvitia.iBeauty.me;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.melvitia.iBeauty.R;
import com.melvitia.libary.pullrorefresh.swipemenulistview.SwipeMenu;
import com.melvitia.libary.pullrorefresh.swipemenulistview.SwipeMenuCreator;
import com.melvitia.libary.pullrorefresh.swipemenulistview.SwipeMenuItem;

class DeleteMenuCreator implements SwipeMenuCreator {
    final AttentionPagerFragment fragment;

    DeleteMenuCreator(AttentionPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(fragment.activity.getApplicationContext());
        // set item background
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                0x3F, 0x25)));
        // set item width
        deleteItem.setWidth(fragment.dipToPx(90));
        // set a icon
        deleteItem.setIcon(R.drawable.ic_delete);
        // add to menu
        menu.addMenuItem(deleteItem);
    }
};
