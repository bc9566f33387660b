package com.melvitia.iBeauty;

class WelcomeLayoutListener implements
        android.view.ViewTreeObserver.OnGlobalLayoutListener {

    final WelcomeActivity activity;

    WelcomeLayoutListener(WelcomeActivity welcomeactivity) {
        activity = welcomeactivity;
    }

    @Override
    public void onGlobalLayout() {
        activity.dotLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.dotSpacing = activity.dotLayout.getChildAt(1).getLeft()
                - activity.dotLayout.getChildAt(0).getLeft();
    }
}
