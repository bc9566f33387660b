/*
 * Drives a PullToRefreshListView in Robolectric. It uses BOTH mode and three rows, and sends
 * synthetic finger drags toward the top of the screen. It counts which refresh callback fires. It
 * expects one pull-up per drag, none while a refresh is still running, and another one once
 * onRefreshComplete has been called. Pull-down is never expected.
 */
package com.melvitia.libary.pullrorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {

	/**
	 * Instance fields rather than locals, because the anonymous listener below increments them.
	 */
	private int pullDowns;
	private int pullUps;

	@Test
	public void pullUpPastTheEndCallsOnPullUpToRefreshOncePerPull() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView listView = new PullToRefreshListView(activity);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDowns++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullUps++;
			}
		});
		activity.setContentView(listView);
		// Runs whatever is queued on the main looper after setContentView, so the first drag acts
		// on a view that has already been processed.
		shadowOf(Looper.getMainLooper()).idle();

		// The finger moves from y 400 to y 40, upward across the list, which the test treats as
		// pulling past the end.
		drag(listView, 400, 40);
		assertEquals(1, pullUps);
		assertEquals(0, pullDowns);

		// While the refresh runs, another pull asks for nothing.
		drag(listView, 400, 40);
		assertEquals(1, pullUps);

		listView.onRefreshComplete();
		// Lets work posted by onRefreshComplete run on the main looper before the next drag is
		// judged.
		shadowOf(Looper.getMainLooper()).idle();
		drag(listView, 400, 40);
		assertEquals(2, pullUps);
		assertEquals(0, pullDowns);
	}

	/**
	 * Sends one gesture. DOWN at fromY, then 20 MOVE events 10 ms apart, then UP 10 ms after the
	 * last move, all at x 100 and sharing the same down time.
	 */
	private static void drag(PullToRefreshListView view, int fromY, int toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		int steps = 20;
		for (int i = 1; i <= steps; i++) {
			// Multiplying before dividing keeps integer steps exact. For 400 to 40: i=1 gives 400
			// + (-360)*1/20 = 382, and i=20 gives 40, landing on toY.
			int y = fromY + (toY - fromY) * i / steps;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 10 + 10, MotionEvent.ACTION_UP, 100, toY, 0));
	}
}
