package com.melvitia.iBeauty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvitia.iBeauty.login.LoginActivity;

class TabClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;
    final ImageView tabFirst;
    final ImageView tabSecond;
    final ImageView tabThird;
    final ImageView tabFourth;

    TabClickListener(MainActivity mainactivity, ImageView imageview, ImageView imageview1, ImageView imageview2, ImageView imageview3) {
        activity = mainactivity;
        tabFirst = imageview;
        tabSecond = imageview1;
        tabThird = imageview2;
        tabFourth = imageview3;
    }

    @Override
    public void onClick(View v) {
        if (v == tabFirst) {
            activity.handleAction(MainActivity.TAB_HOME);
            MainActivity.setSelectedTab(activity.tabViews, v);
        } else if (v == tabSecond) {
            activity.handleAction(MainActivity.TAB_SALONERS);
            MainActivity.setSelectedTab(activity.tabViews, v);
        } else if (v == tabThird) {
            if (MelvitiaApp.getInstance().isLoggedIn()) {
                MainActivity.setSelectedTab(activity.tabViews, v);
                activity.handleAction(MainActivity.TAB_ORDER);
            } else {
                activity.showToast("请先登录");
                Intent intent = new Intent(activity, LoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
            }
        } else if (v == tabFourth) {
            activity.handleAction(MainActivity.TAB_ME);
            MainActivity.setSelectedTab(activity.tabViews, v);
        }
    }
}
