/*
 * Fragment base hosted by MelvitiaFragmentActivity. ACTION_BACK goes to the host's popBackStack,
 * and notifyResult hands a result to the ValueCallback before leaving. onAttach stores the host,
 * which navigation, the progress dialog, toasts and the login redirect all use, so those calls
 * need the fragment to be attached. The host reads savedStackIndex and needsRefresh when this page
 * is shown or popped, to restore the previous current page and decide whether it reloads.
 * Registered touch items are cleared when the view is destroyed.
 */
package com.melvitia.iBeauty.view.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.iBeauty.MelvitiaApp;
import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.login.LoginActivity;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.iBeauty.view.CustomProgressDialog;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.TouchHandler;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.config.TouchManager;
import com.melvitia.iBeauty.view.fragment.FragmentRequest;

import java.util.HashSet;

/**
 * Base fragment with the same touch-item and title-bar handling as MelvitiaActivity, plus result
 * callback and back-stack bookkeeping.
 */
public class MelvitiaFragment extends Fragment implements TouchManager {

    /**
     * handleAction ignores this id, like any id other than ACTION_BACK.
     */
    public static final int ACTION_NONE = 0;

    /**
     * Back action for the left title item; handleAction turns it into a pop of the host's back
     * stack.
     */
    public static final int ACTION_BACK = -1;
    /**
     * Id of the container view, captured in onCreateView; it stays 0 until then.
     */
    private int containerId;
    private HashSet<TouchItem> touchTargets;
    /**
     * Host set in onAttach and used by navigateBack, the progress dialog, toasts and
     * handleTokenStatus.
     */
    public MelvitiaFragmentActivity activity;

    public int getContainerId() {
        return containerId;
    }

    /**
     * Receives notifyResult values; MelvitiaFragmentActivity.showFragment sets it from the page
     * config's host.
     */
    private ValueCallback valueCallback;

    public ValueCallback getValueCallback() {
        return valueCallback;
    }

    public void setValueCallback(ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
    }

    /**
     * Set by showFragment from the config. When this page is popped, popBackStack reads it and
     * calls onReload on the page shown next.
     */
    private boolean needsRefresh = false;
    /**
     * MIN_VALUE marks no earlier page; MelvitiaFragmentActivity uses it as "no current fragment".
     */
    private int savedStackIndex = Integer.MIN_VALUE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container must be non-null, so the fragment has to be placed into a view container. A
        // subclass that overrides this method keeps containerId only if it calls super.
        this.containerId = container.getId();
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    protected ImageView titleLeftImage;
    protected ImageView titleRightImage;
    protected TextView titleText;
    protected TextView titleRightText;
    protected RelativeLayout leftMenu;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view gets the shared touch handler as well as any registered items.
        view.setOnTouchListener(this.touchListener);
    }

    private View.OnTouchListener touchListener = new TouchHandler(this);

    @Override
    public void registerItem(TouchItem item) {
        if (touchTargets == null)
            touchTargets = new HashSet<TouchItem>();

        // Same rules as the activity: an item needs an action and a view, and a newer item on the
        // same view replaces the older one.
        if (item.hasAction() && null != item.view) {
            TouchItem oldItem = findItem(item.view);
            if (oldItem != null)
                touchTargets.remove(oldItem);

            touchTargets.add(item);

            if (null != this.touchListener)
                item.view.setOnTouchListener(this.touchListener);
        }
    }

    @Override
    public void addRequest(FragmentRequest request) {

    }

    @Override
    public TouchItem findItem(View v) {
        if (v == null || touchTargets == null) return null;
        for (TouchItem item : touchTargets) {
            if (item.view == v)
                return item;
        }
        return null;
    }

    @Override
    public void unregisterItem(TouchItem item) {
        if (touchTargets != null)
            touchTargets.remove(item);
    }

    /**
     * Returns the live set itself, which is null until the first item is registered.
     */
    public HashSet<TouchItem> getTouchTargets() {
        return touchTargets;
    }

    protected void setTitle(View view,String title, boolean hasLeftMenu) {
        // No right item is passed, so rightMenuItem is never read.
        setTitleBar(view,title, hasLeftMenu, false, null, null);
    }

    protected void setTitleBar(View view,String title, boolean hasLeftMenu, boolean hasRightMenu, TouchItem rightMenuItem, String rightText) {
        titleText = (TextView) view.findViewById(R.id.tv_top_title);
        titleText.setText(title);
        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleRightImage = (ImageView) view.findViewById(R.id.title_right_menu_image);
        titleRightText = (TextView) view.findViewById(R.id.title_right_menu_text);
        leftMenu = (RelativeLayout) view.findViewById(R.id.title_left_menu);
        setTitleButtons(hasLeftMenu, hasRightMenu, rightMenuItem, rightText);
    }

    protected void setTitleButtons(boolean hasLeftMenu, boolean hasRightMenu, TouchItem rightMenuItem, String rightText) {
        titleLeftImage.setVisibility(hasLeftMenu ? View.VISIBLE : View.GONE);
        titleRightImage.setVisibility(hasRightMenu ? View.VISIBLE : View.GONE);

        // Registering again replaces the previous back item on leftMenu.
        if (hasLeftMenu) {
            TouchItem leftBackItem = new TouchItem();
            leftBackItem.view = leftMenu;
            leftBackItem.actionId = ACTION_BACK;
            registerItem(leftBackItem);
        }

        if (hasRightMenu) {
            // rightMenuItem must be non-null here. With text, the image keeps the VISIBLE state
            // set above and the text view is shown too.
            if (!CommonUtil.hasLength(rightText)) {
                titleRightImage.setVisibility(View.VISIBLE);
                titleRightImage.setBackgroundResource(rightMenuItem.releasedBackground);
                rightMenuItem.view = titleRightImage;
            } else {
                titleRightText.setVisibility(View.VISIBLE);
                titleRightText.setText(rightText);
                rightMenuItem.view = titleRightText;
            }
            registerItem(rightMenuItem);
        }
    }

    @Override
    public void handleAction(int actionId) {
        // Other ids are ignored here.
        if (actionId == ACTION_BACK) navigateBack();
    }

    public void navigateBack() {
        activity.popBackStack();
    }

    public void notifyResult(int type, Object value) {
        // The callback runs before the pop, while this page is still current. The page is left
        // even when no callback is set.
        if (this.getValueCallback() != null)
            this.getValueCallback().onValue(type, value);
        navigateBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Items belong to the destroyed view, so a recreated view has to register them again.
        if (touchTargets != null)
            touchTargets.clear();
    }

    @Override
    public boolean removeRequest(FragmentRequest request) {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the first activity attached; the cast fails unless the host is a
        // MelvitiaFragmentActivity.
        if (this.activity == null)
            this.activity = (MelvitiaFragmentActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by popBackStack on the page returned to when the popped page had needsRefresh set; it
     * is empty here.
     */
    public void onReload() {

    }

    /**
     * Holds the host's currentIndex from just before this page was shown; popBackStack restores
     * it.
     */
    public void setSavedStackIndex(int savedStackIndex) {
        this.savedStackIndex = savedStackIndex;
    }

    public int getSavedStackIndex() {
        return savedStackIndex;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    private CustomProgressDialog progressDialog;

    public void showLoading() {
        showProgress("正在加载...");
    }

    public void showProgress(String msg) {
        if (progressDialog == null) {
            // Built on the host activity, so the fragment must be attached first.
            progressDialog = CustomProgressDialog.createDialog(activity);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private Toast toast;
    private TextView toastText;

    public void showToast(String text) {
        showToastWithDuration(text, Toast.LENGTH_SHORT);
    }

    protected void showToastWithDuration(String text, int duration) {
        // Duration and gravity apply only when the toast is first built. Later calls reuse it and
        // only change the text, so their duration is ignored.
        if (toast == null) {
            toast = Toast.makeText(activity, text, duration);
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            showCustomToast(activity, text);
        } else {
            toastText.setText(text);
        }
        toast.show();
    }

    private void showCustomToast(Context context, String toastString) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.view_toast_layout, null);
        toastText = ((TextView) toastView.findViewById(R.id.txt_toastshow));
        toastText.setText(toastString);
        toast.setView(toastView);
    }

    public void handleTokenStatus(String status){
        // status must be non-null. On the token-failure status it shows a notice, logs out if the
        // app reports a login, and opens LoginActivity with a Bundle under key "bundle" holding
        // type "1". Other statuses do nothing.
        if(status.equals(ConstData.STATUS_FAIL_TOKEN)){
            showToast("未登录或登录已过期,请重新登录");
            if(MelvitiaApp.getInstance().isLoggedIn()){
                MelvitiaApp.getInstance().logout();
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            intent.putExtra("bundle",bundle);
            startActivity(intent);
        }
    }

    public boolean isTokenExpired(String status){
        // Same check with no side effects; it also needs a non-null status.
        return status.equals(ConstData.STATUS_FAIL_TOKEN);
    }
}
