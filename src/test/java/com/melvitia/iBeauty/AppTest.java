package com.melvitia.iBeauty;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitia.iBeauty.login.LoginActivity;
import com.melvitia.iBeauty.order.MyOrderFragment;
import com.melvitia.iBeauty.salon.SalonFragment;
import com.melvitia.iBeauty.utils.ConstData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared set-up of the jobs' tests: a fresh replacement server on a free loopback port for each
 * test, the app pointed at it, and what a user does: launch, tap, type, wait for the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    /** A closed port: requests to it fail as when the network drops. */
    public static final String OFFLINE = "http://127.0.0.1:1/";

    protected StubServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port, so tests do not collide.
        server = StubServer.start(0);
        // Set before any activity is built, so every request and image goes to the stub server.
        ConstData.REQUEST_URL = server.url();
        ConstData.IMAGE_URL = server.url() + "images/";
        System.setProperty("qiniu.upload.url", server.url() + "qiniu/upload");
        // a fresh process: an earlier test's login must not make the salon or order page reload when shown again
        SalonFragment.needsReload = false;
        MyOrderFragment.needRefresh = MyOrderFragment.showLoadingHint = false;
    }

    @After
    public void stopServer() {
        // The instance is null when a test never started the app.
        if (MelvitiaApp.getInstance() != null) {
            // The queue is stopped before the server, so no request is still in flight against a
            // stopped server.
            MelvitiaApp.getInstance().getRequestQueue().stop();
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds, while replies arrive from the server. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Waits at most 15 s. The failure message names what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Replies from network threads arrive as main-looper work, so the looper is run on
            // each pass. The sleep gives those threads time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the app's delayed work (splash, timers, animations) run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app from its launcher activity as a returning user and returns the main screen. */
    protected MainActivity launch() {
        // commit writes the first-run flag before LoadingActivity reads it, so the guide pages are
        // skipped.
        context().getSharedPreferences("app_base_ibeauty", Context.MODE_PRIVATE).edit()
                .putBoolean("app_first_ibeauty", false).commit();
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = nextStarted(loading);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives the main screen's delayed start-up work time to run.
        idleFor(500);
        return main;
    }

    /** The activity the given one starts next, waiting for the server's replies first. */
    public static Intent nextStarted(Activity from) {
        // An array, because the lambda can only capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> {
            // Advancing the clock lets a delayed start, such as the splash screen's, fire.
            idleFor(200);
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Logs in through the login screen, as a user does, then launches the app. */
    protected MainActivity launchLoggedIn() {
        launch(); // the login page encrypts with the app key that the start-up fetches
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        logIn(login.get(), MOBILE, PASSWORD);
        waitUntil("the login to finish", () -> login.get().isFinishing());
        // Launches again, so the main screen starts with the logged-in state.
        return launch();
    }

    /** Types the mobile and password into the login page and taps the login button. */
    protected static void logIn(Activity login, String mobile, String password) {
        type(login, R.id.login_loginName, mobile);
        type(login, R.id.login_pwd, password);
        tap(login.findViewById(R.id.login_button));
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A finger press and release on the view (touch items and click listeners both react). */
    public static void tap(View view) {
        assertNotNull("view to tap", view);
        long t = SystemClock.uptimeMillis();
        // The centre of the view, in its own coordinates, since events go straight to it.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // The release comes 50 ms after the press, well under the long-press timeout, so it counts
        // as a click.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // The view posts the click on release, so the looper is run for listeners to fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The view with this id in the page on screen; hidden pages stay in the tree with the same ids. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T page(MainActivity main, int id) {
        return (T) main.getCurrentFragment().getView().findViewById(id);
    }

    /** The back key, as the user presses it. */
    public static void back(MainActivity main) {
        // Only the key-down is sent. The pause lets any resulting transition finish.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(500);
    }

    /** The app goes to the background: the activity's state is saved and parcelled, as the system does. */
    public static void sendToBackground(Activity activity) {
        Bundle state = new Bundle();
        new Instrumentation().callActivityOnSaveInstanceState(activity, state);
        Parcel parcel = Parcel.obtain();
        // Writing to a parcel makes unparcelable saved state fail here, as it would in the system.
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        assertNotNull("field to type into", field);
        // setText fires text watchers. Running the looper lets their posted work complete.
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the toast shown last; the app's pages reuse one toast with their own view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The pages' custom toast view shows its text in txt_toastshow. Plain toasts fall back to
        // their own text.
        TextView custom = toast.getView() == null ? null : toast.getView().findViewById(R.id.txt_toastshow);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with exactly this text. */
    public static void waitForToast(String text) {
        // The latest toast named in the message is the one shown when waiting began.
        waitUntil("toast " + text + " (latest: " + latestToast() + ")", () -> text.equals(latestToast()));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first view under root showing exactly this text, or null. */
    public static View findText(View root, String text) {
        // isShown skips hidden pages that hold the same text. The search is depth-first, in child
        // order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }
}
