/*
 * Click listener with no state of its own that asks the order fragment to recompute its price on
 * every tap.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

class OrderClickListener implements View.OnClickListener {
    final SalonOrderFragment fragment;
    OrderClickListener(SalonOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.updatePrice();
    }
}
