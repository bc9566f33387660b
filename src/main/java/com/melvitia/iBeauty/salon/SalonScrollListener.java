/*
 * Shows or hides the fragment's search layout with a 500 ms scale animation, depending on which
 * way the salon list scrolls. onScrollStateChanged records whether a touch scroll or fling is
 * under way, and onScroll acts only during one, so onScroll calls made at other times are ignored.
 * Direction comes from comparing the first visible position with the one saved earlier.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;

class SalonScrollListener implements AbsListView.OnScrollListener {
    final SalonFragment fragment;
    /**
     * Last first-visible position seen beyond item 1 while scrolling; it starts at 0.
     */
    private int lastFirstVisibleItem;
    private boolean scrolling;

    SalonScrollListener(SalonFragment fragment) {
        this.fragment = fragment;
        this.lastFirstVisibleItem = 0;
        this.scrolling = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                scrolling = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
            case SCROLL_STATE_FLING:
                scrolling = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrolling) {
            // Beyond the second item, the direction is compared. At item 0 or 1 the layout is
            // always hidden, near the top of the list.
            if (firstVisibleItem > 1) {
                // For example, a saved value of 3 and a new value of 5 counts as moving down,
                // which shows the layout if it is gone.
                if (firstVisibleItem > lastFirstVisibleItem) {//scroll down
                    if (fragment.searchLayout.getVisibility() == View.GONE) {
                        // Scales from zero to full size about the view's centre (0.5 of its own
                        // width and height), so it grows from the middle.
                        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f,
                                1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(500);
                        fragment.searchLayout.startAnimation(animation);
                        fragment.searchLayout.setVisibility(View.VISIBLE);
                    }
                } else if (firstVisibleItem < lastFirstVisibleItem) {
                    //scroll up
                    if (fragment.searchLayout.getVisibility() == View.VISIBLE) {
                        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f,
                                0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(500);
                        fragment.searchLayout.startAnimation(animation);
                        fragment.searchLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Same position as last time: nothing to do, and the saved value stays as it
                    // is.
                    return;
                }
                // Not updated near the top, so after going from 4 down to 0 and back to 2, 2 < 4
                // still counts as upward and the hidden layout stays hidden.
                lastFirstVisibleItem = firstVisibleItem;
            } else {
                //near the top of the list
                if (fragment.searchLayout.getVisibility() == View.VISIBLE) {
                    ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f,
                            0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(500);
                    fragment.searchLayout.startAnimation(animation);
                    fragment.searchLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
