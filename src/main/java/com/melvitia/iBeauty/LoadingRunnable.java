/*
 * Leaves the loading screen: if app_first_ibeauty is true or unset it opens WelcomeActivity,
 * otherwise MainActivity on the home tab; either way LoadingActivity then finishes.
 */
package com.melvitia.iBeauty;

import android.content.Intent;

class LoadingRunnable implements Runnable {

    final LoadingActivity activity;

    LoadingRunnable(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.prefs.getBoolean("app_first_ibeauty", true)) {
            activity.startActivity(new Intent(activity, WelcomeActivity.class));
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            // Clearing the flag makes LoadingResultListener return early on a network change
            // instead of sending another app-init request. The welcome branch leaves the flag as
            // it is.
            activity.needsVersionCheck = false;
            intent.putExtra("command", MainActivity.TAB_HOME);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
