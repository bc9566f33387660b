/*
 * Shows an activity rules page from the URL passed in the arguments under "ruleUrl", in a WebView
 * with JavaScript enabled, alongside a loading layout and a circular progress bar.
 * ActiveRuleWebViewClient and the timer task, handler and runnable built in startProgressTimer are
 * each given this fragment.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.libary.CustomView.CircleProgressBar;

import java.util.Timer;

public class FragmentActiveRule extends MelvitiaFragment {
    public static String TITLE = "活动规则";
    private WebView webView;
    RelativeLayout loadingLayout;
    CircleProgressBar progressBar;
    Timer progressTimer;
    int progress = 0;
    /**
     * Timer period in milliseconds, so the task runs about 125 times per second.
     */
    private int period = 8;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_rule, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        setTitle(view, TITLE, true);
        webView = (WebView) view.findViewById(R.id.rule_web_view);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.web_loading_layout);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webView.loadUrl(getArguments().getString("ruleUrl"));
        progressBar = (CircleProgressBar) view.findViewById(R.id.web_progress);
         webView.setWebViewClient(new ActiveRuleWebViewClient(this));
    }
    public void startProgressTimer() {
        // new Handler() binds to the calling thread's Looper, so startProgressTimer has to be
        // called on a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        final ActiveRuleProgressHandler progressHandler = new ActiveRuleProgressHandler(this);
        // false makes the timer thread non-daemon; the task starts at once and repeats every
        // period milliseconds until the timer is cancelled.
        progressTimer = new Timer(false);
        final ActiveRuleProgressRunnable runnable = new ActiveRuleProgressRunnable(this,progressHandler);

        ActiveRuleTimerTask task = new ActiveRuleTimerTask(this,handler,runnable);

        progressTimer.schedule(task, 0, period);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
