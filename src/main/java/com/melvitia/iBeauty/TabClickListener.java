/*
 * Routes clicks on the four bottom-tab ImageViews of MainActivity. Each tab calls handleAction
 * with its TAB_ constant and marks itself selected through setSelectedTab over activity.tabViews.
 * The order tab needs a logged-in user. Without one, the tab is neither switched nor highlighted;
 * a toast is shown and LoginActivity opens.
 */
package com.melvitia.iBeauty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvitia.iBeauty.login.LoginActivity;

class TabClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;
    final ImageView homeTab;
    final ImageView salonersTab;
    final ImageView orderTab;
    final ImageView meTab;

    TabClickListener(MainActivity activity, ImageView homeTab, ImageView salonersTab, ImageView orderTab, ImageView meTab) {
        this.activity = activity;
        this.homeTab = homeTab;
        this.salonersTab = salonersTab;
        this.orderTab = orderTab;
        this.meTab = meTab;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so the listener only reacts to the exact four views
        // given to the constructor; any other view is ignored.
        if (v == homeTab) {
            activity.handleAction(MainActivity.TAB_HOME);
            MainActivity.setSelectedTab(activity.tabViews, v);
        } else if (v == salonersTab) {
            activity.handleAction(MainActivity.TAB_SALONERS);
            MainActivity.setSelectedTab(activity.tabViews, v);
        } else if (v == orderTab) {
            // The login state is read from MelvitiaApp on every click, so logging in later makes
            // the next click on this tab go through.
            if (MelvitiaApp.getInstance().isLoggedIn()) {
                MainActivity.setSelectedTab(activity.tabViews, v);
                activity.handleAction(MainActivity.TAB_ORDER);
            } else {
                activity.showToast("请先登录");
                Intent intent = new Intent(activity, LoginActivity.class);
                // LoginActivity receives its arguments as a Bundle nested under the extra
                // "bundle", with "type" set to "1" for this entry point.
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
            }
        } else if (v == meTab) {
            activity.handleAction(MainActivity.TAB_ME);
            MainActivity.setSelectedTab(activity.tabViews, v);
        }
    }
}
