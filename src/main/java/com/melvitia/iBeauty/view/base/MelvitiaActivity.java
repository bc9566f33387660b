/*
 * Base activity that turns title-bar buttons into touch items, reuses one toast and one progress
 * dialog, and hides the soft keyboard on taps outside the focused EditText. setTitleBar looks up
 * the title views, then setTitleButtons registers a back item carrying FINISH_CODE and an optional
 * right item. registerItem stores each item in touchTargets and attaches the shared TouchHandler,
 * and handleAction finishes the activity for FINISH_CODE. The title views are looked up in the
 * current content view, so it has to be set before setTitleBar runs.
 */
package com.melvitia.iBeauty.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.view.CustomProgressDialog;
import com.melvitia.iBeauty.view.config.TouchHandler;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.iBeauty.view.config.TouchManager;
import com.melvitia.iBeauty.view.fragment.FragmentRequest;

import java.util.HashSet;

public class MelvitiaActivity extends Activity implements TouchManager {
    /**
     * Action id given to the left back item; handleAction finishes the activity when it receives
     * this value.
     */
    public static final int FINISH_CODE = -1;
    /**
     * Created by the first registerItem call; it holds at most one item per view, because
     * registerItem drops any item already bound to the same view.
     */
    private HashSet<TouchItem> touchTargets;
    /**
     * Built by the first showToast call and then reused; toastText points at the text view inside
     * its custom layout.
     */
    private Toast toast;
    private TextView toastText;
    protected ImageView titleLeftImage;
    protected ImageView titleRightImage;
    protected RelativeLayout leftMenu;
    protected TextView titleRightText;

    /**
     * A single TouchHandler built with this activity serves every registered view.
     */
    private View.OnTouchListener touchListener = new TouchHandler(this);

    protected TextView titleText;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected void setTitle(String title, boolean hasLeftMenuButton) {
        // No right item is passed, so setTitleButtons never touches rightMenuItem here.
        setTitleBar(title, hasLeftMenuButton, false, null, null);
    }

    protected void setTitleBar(String title, boolean hasLeftMenuButton, boolean hasRightButton, TouchItem rightMenuItem, String rightText) {
        titleText = (TextView) findViewById(R.id.tv_top_title);
        titleText.setText(title);
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleRightImage = (ImageView) findViewById(R.id.title_right_menu_image);
        titleRightText = (TextView) findViewById(R.id.title_right_menu_text);
        leftMenu = (RelativeLayout) findViewById(R.id.title_left_menu);
        setTitleButtons(hasLeftMenuButton, hasRightButton, rightMenuItem, rightText);
    }

    protected void setTitleButtons(boolean hasLeftMenuButton, boolean hasRightButton, TouchItem rightMenuItem, String rightText) {
        // These lines need setTitleBar to have found the views first.
        titleLeftImage.setVisibility(hasLeftMenuButton ? View.VISIBLE : View.GONE);
        titleRightImage.setVisibility(hasRightButton ? View.VISIBLE : View.GONE);
        if (hasLeftMenuButton) {
            // Registering again replaces the earlier back item on leftMenu, so repeated calls
            // still leave one item.
            TouchItem leftBackItem = new TouchItem();
            leftBackItem.view = leftMenu;
            leftBackItem.actionId = FINISH_CODE;
            registerItem(leftBackItem);
        }

        if (hasRightButton) {
            // rightMenuItem must be non-null here. Empty or missing text selects the image button
            // drawn with releasedBackground; any text selects the text view and hides the image.
            if (!CommonUtil.hasLength(rightText)) {
                titleRightImage.setVisibility(View.VISIBLE);
                titleRightImage.setBackgroundResource(rightMenuItem.releasedBackground);
                rightMenuItem.view = titleRightImage;
            } else {
                titleRightImage.setVisibility(View.GONE);
                titleRightText.setVisibility(View.VISIBLE);
                titleRightText.setText(rightText);
                rightMenuItem.view = titleRightText;
            }
            registerItem(rightMenuItem);
        }
    }

    @Override
    public void registerItem(TouchItem item) {
        if (touchTargets == null)
            touchTargets = new HashSet<TouchItem>();

        // Items without an action or a view are ignored. Views are matched by reference, so an
        // older item on the same view is removed before the new one is added.
        if (item.hasAction() && null != item.view) {
            TouchItem oldItem = findItem(item.view);
            if (oldItem != null)
                touchTargets.remove(oldItem);
            touchTargets.add(item);
            if (null != touchListener)
                item.view.setOnTouchListener(touchListener);
        }
    }

    @Override
    public TouchItem findItem(View v) {
        // Linear scan by view reference; a null view or an empty registry gives null.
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

    @Override
    public void handleAction(int actionId) {
        // Only FINISH_CODE is acted on; every other id is ignored here.
        if (actionId == FINISH_CODE) finish();
    }

    /**
     * Request tracking is a no-op in this class, and removeRequest always reports false.
     */
    @Override
    public void addRequest(FragmentRequest request) {
    }

    @Override
    public boolean removeRequest(FragmentRequest request) {
        return false;
    }



    public void showToast(String text) {
        // The first call builds the toast with the custom layout, bottom gravity and a 200-pixel
        // vertical offset. Later calls only change the text on that same view and show it again.
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            showCustomToast(this, text);
        } else {
            toastText.setText(text);
        }
        toast.show();
    }

    /**
     * This has to run after toast is created, since it sets the inflated view on it and keeps its
     * text view for later updates.
     */
    private void showCustomToast(Context context, String toastString) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.view_toast_layout, null);
        toastText = ((TextView) toastView.findViewById(R.id.txt_toastshow));
        toastText.setText(toastString);
        toast.setView(toastView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only ACTION_DOWN is checked. When the focused view is an EditText and the touch
            // falls outside it, the keyboard is hidden and focus is cleared before normal dispatch
            // continues.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();

                if (isOutsideEditText(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                    v.clearFocus();
                }
            }

            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void showLoading() {
        showProgress("正在加载...");
    }

    protected void showProgress(String msg) {
        // The message is set only when the dialog is created. While a dialog exists, a new msg is
        // ignored until dismissProgress drops it.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage(msg);
            // Because it can't be cancelled, it stays until dismissProgress is called.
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

    private boolean isOutsideEditText(View view, MotionEvent eventObj) {
        // Null or non-EditText views return false, so no keyboard action happens.
        if (view != null && view instanceof EditText) {
            int[] edittextLookPoint = {0, 0};
            view.getLocationInWindow(edittextLookPoint);
            int left = edittextLookPoint[0];
            int top = edittextLookPoint[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so the border counts as outside. Example: left 10 and
            // width 100 give right 110; x 110 is outside, and x 60 is inside when y is also in
            // range.
            return !(eventObj.getX() > left && eventObj.getX() < right && eventObj.getY() > top && eventObj.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token skips the call entirely.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
