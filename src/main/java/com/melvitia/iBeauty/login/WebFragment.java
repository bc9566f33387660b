/*
 * Shows a web page whose URL and title come from the "link" and "data" arguments, with a loading
 * overlay and a circle progress bar over it. WebFragmentClient calls startProgressTimer when a
 * page starts and hides the overlay when it finishes. Meanwhile a Timer feeds ProgressTimerTask,
 * ProgressTask and ProgressHandler, which advance the bar and hide the overlay once the count
 * passes 100.
 */
package com.melvitia.iBeauty.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.libary.CustomView.CircleProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class WebFragment extends MelvitiaFragment {
    public static final String KEY_HTML = "Html";
    RelativeLayout loadingLayout;
    CircleProgressBar progressBar;
    /**
     * Shared with ProgressTask and ProgressHandler; it grows by one per tick.
     */
    int progress = 0;
    Timer progressTimer;
    private WebView webView;
    /**
     * Tick period in milliseconds.
     */
    private int PROGRESS_PERIOD = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container,
                false);
        initViews(root);
        return root;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initViews(View root) {
        setTitle(root, getArguments().getString("data"), true);
        loadingLayout = (RelativeLayout) root
                .findViewById(R.id.web_loading_layout);
        webView = (WebView) root.findViewById(R.id.layout_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString("link"));
        progressBar = (CircleProgressBar) root.findViewById(R.id.web_progress);
        webView.setWebViewClient(new WebFragmentClient(this));
    }

    public void startProgressTimer() {
        Handler handler = new Handler();
        Handler progressHandler = new ProgressHandler(this);
        // Only one progress timer runs at a time. A cancelled java.util.Timer cannot be
        // rescheduled, so a fresh one is made.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer(false);
        Runnable task = new ProgressTask(this, progressHandler);
        TimerTask tt = new ProgressTimerTask(this, handler, task);
        progressTimer.schedule(tt, 0, PROGRESS_PERIOD);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
