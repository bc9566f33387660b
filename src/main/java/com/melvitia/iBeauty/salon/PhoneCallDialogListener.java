/*
 * Callback for a list dialog of phone numbers: choosing an entry dials the number at that position
 * in the fragment's phones list with ACTION_CALL, and cancelling does nothing.
 */
package com.melvitia.iBeauty.salon;

import android.content.Intent;
import android.net.Uri;

import com.melvitia.iBeauty.utils.DialogUtil;

class PhoneCallDialogListener implements DialogUtil.CallBackListAlertDialog{
    final SalonOrderFragment fragment;

    PhoneCallDialogListener(SalonOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void choose(int which) {
        // which must be a valid index into fragment.phones.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + fragment.phones.get(which)));
        fragment.startActivity(intent);
    }

    @Override
    public void cancel() {
    }
}
