/*
 * Covers app start in Robolectric: LoadingActivity's init request to the stub server and the
 * screen it opens next, waiting for the network, the first-run guide, and MainActivity's tabs with
 * leaving by pressing back twice. Network loss is simulated on the shadow ConnectivityManager;
 * connectedAgain restores it and broadcasts CONNECTIVITY_ACTION, which lets the waiting activity
 * send its init again. One test replaces the server and must point ConstData.REQUEST_URL at the
 * new one before reconnecting.
 */
package com.melvitia.iBeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.android.volley.RequestQueue;
import com.melvitia.iBeauty.login.LoginActivity;
import com.melvitia.iBeauty.me.MeFragment;
import com.melvitia.iBeauty.salon.SalonFragment;
import com.melvitia.iBeauty.saloners.SalonerListFragment;
import com.melvitia.iBeauty.utils.ConstData;
import com.melvitia.libary.util.AesCrypto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.Permission;

import stubserver.StubServer;

/** J01 launch and initialise, J02 the first-run guide, J03 the four tabs and leaving the app. */
public class StartJobsTest extends AppTest {

    @Test
    public void j01_launchInitialisesFromTheServer() {
        // The version is set before launch so that the init reply carries it, as checked at the
        // end.
        server.setVersion("9", "2.0.0", "新版本");
        Intent next = nextStarted(Robolectric.buildActivity(LoadingActivity.class).setup().get());

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        MelvitiaApp app = MelvitiaApp.getInstance();
        assertEquals(server.url(), ConstData.REQUEST_URL);
        assertEquals(server.url() + "images/", ConstData.IMAGE_URL);
        assertEquals(server.appKey(), app.getAppKey());
        // The app key from the reply is also used as the AES secret key.
        assertEquals(server.appKey(), AesCrypto.secretKey);
        assertTrue(app.getBanners().size() > 0);
        assertEquals("9", app.getVersion().version_id);
    }

    @Test
    public void j01_offlineStartWaitsForTheNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so that connectedAgain can restore it.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitForToast("当前无网络,请设置");

        // a phone without Wi-Fi gets its mobile data back
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // The broadcast comes while only mobile data is connected, and the guide must still open.
        connectedAgain(connectivity, online, ConnectivityManager.TYPE_MOBILE);
        assertEquals(WelcomeActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
    }

    @Test
    public void j01_initFailedOfflineIsSentAgainWhenTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        server.stop();
        RequestQueue queue = MelvitiaApp.getInstance().getRequestQueue();
        queue.stop(); // the init fails only after the network is lost
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Started again while offline, the queued init fails and the offline toast is shown.
        queue.start();
        waitForToast("当前无网络,请设置");

        // The new server has its own URL, so REQUEST_URL is pointed at it before the network comes
        // back.
        server = StubServer.start(0);
        ConstData.REQUEST_URL = server.url();
        connectedAgain(connectivity, online, ConnectivityManager.TYPE_WIFI);
        assertEquals(WelcomeActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
    }

    @Test
    public void j02_swipingPastTheLastGuidePageOpensTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.viewpage);
        // Three swipes move the pager to pages 1, 2 and 3.
        for (int page = 1; page <= 3; page++) {
            swipeLeft(pager);
            assertEquals(page, pager.getCurrentItem());
        }
        assertNull("the last guide page stays on screen", shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
        // A fourth swipe, past the last page, opens MainActivity.
        swipeLeft(pager);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A second read returns null, so only one activity was started.
        assertNull("the app is opened once", shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
        // The stored first-run flag is now false, so the next launch skips the guide.
        assertTrue(!context().getSharedPreferences("app_base_ibeauty", Context.MODE_PRIVATE)
                .getBoolean("app_first_ibeauty", true));
    }

    @Test
    public void j03_tabsShowTheirPagesAndBackTwiceExits() {
        MainActivity main = launch();
        assertTrue(main.getCurrentFragment() instanceof SalonFragment);

        tap(main, R.id.home_saloner);
        assertTrue(main.getCurrentFragment() instanceof SalonerListFragment);
        tap(main, R.id.home_me);
        assertTrue(main.getCurrentFragment() instanceof MeFragment);
        tap(main, R.id.home_order);
        // The orders tab needs a login, so it shows this toast and starts LoginActivity instead of
        // switching tabs.
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.home_store);
        assertTrue(main.getCurrentFragment() instanceof SalonFragment);

        // The first back only shows this toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForToast("再按一次退出程序");
        SecurityManager before = System.getSecurityManager();
        // This manager allows everything except exit, so the app's System.exit throws instead of
        // ending the JVM, and it still lets the old manager be put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the second back should leave the app");
        } catch (SecurityException exit) {
            assertTrue(main.isFinishing());
        } finally {
            // Putting the old manager back keeps the override out of later tests.
            System.setSecurityManager(before);
        }
    }

    /** The network is back on a radio of this type, and the system says so. */
    private static void connectedAgain(ConnectivityManager connectivity, NetworkInfo online, int type) {
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The receiver listening for connectivity changes reads the restored state and goes on
        // with the start.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A finger dragging the pager from right to left. */
    static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at 90% of the width, halfway down.
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the 10 moves goes 8% of the width further left, so the last move is at 10%.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x - i * pager.getWidth() * 0.08f, y, 0));
        }
        // The finger lifts 80% of the width left of where it started.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP,
                x - pager.getWidth() * 0.8f, y, 0));
        for (int frame = 0; frame < 50; frame++) { // the frames a screen draws while the page settles
            idleFor(20);
            // computeScroll moves the pager's scroller along, so the page finishes settling.
            pager.computeScroll();
        }
    }
}
