/*
 * Shows the feedback form and runs its submit button through a timed sequence. A click sets the
 * button's progress to 50 and calls submitFeedback. That arms a Timer: after 2000 ms a
 * DelayedPostTask posts a SendMessageRunnable to a plain Handler. The runnable sends a message to
 * a SubmitHandler, which sets the progress to 100.
 */
package com.melvitia.iBeauty.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.base.MelvitiaFragmentActivity;
import com.dd.CircularProgressButton;

import java.util.Timer;
import java.util.TimerTask;

public class SubmitAtteFragment extends MelvitiaFragment {
    public static final String TITLE = "意见反馈";

    private EditText contentEdit;
    CircularProgressButton submitButton;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_me_attention_submit, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View container) {
        setTitle(container, TITLE, true);

        contentEdit = (EditText)container.findViewById(R.id.attention_content);
        submitButton = (CircularProgressButton) container.findViewById(R.id.attention_btn);
        submitButton.setBackgroundColor(getResources().getColor(R.color.c1));
        submitButton.setIndeterminateProgressMode(true);
        submitButton.setStrokeColor(getResources().getColor(R.color.c1));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    public void submitFeedback() {
        // Both handlers bind to the looper of the thread calling submitFeedback, which for a click
        // is the main thread. This way the button is updated there and never from the timer
        // thread.
        Handler handler = new Handler();
        Handler timerHandler = new SubmitHandler(this);
        // Timer(false) runs on a non-daemon thread. Each call replaces the previous `timer`
        // reference.
        timer = new Timer(false);
        Runnable mRunnable = new SendMessageRunnable(this, timerHandler);
        TimerTask mTimerTask = new DelayedPostTask(this, handler, mRunnable);
        timer.schedule(mTimerTask, 2000);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only the first attach stores the activity, so a later attach keeps the earlier
        // reference.
        if (this.activity == null) {
            // 组件当前没有关联一个activity
            this.activity = (MelvitiaFragmentActivity)activity;
        }
    }
}
