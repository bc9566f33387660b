/*
 * Shows the busy-index screen: it inflates its layout, sets the title through setTitle and loads
 * nothing else.
 */
package com.melvitia.iBeauty.salon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;

public class BusyIndexFragment extends MelvitiaFragment {

    public static final String TITLE = "忙碌指数";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_busyindex, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        setTitle(view, TITLE, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host only if none is set yet; the cast throws if the host is not a
        // MelvitiaFragmentActivity.
        if (this.activity == null) {
            this.activity = (MelvitiaFragmentActivity)activity;
        }
    }
}
