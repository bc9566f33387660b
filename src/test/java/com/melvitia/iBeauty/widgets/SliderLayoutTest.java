/*
 * Checks that a SliderLayout with three text slides advances on its own timer once per duration
 * and wraps from the last slide back to the first. Time is driven through Robolectric's paused
 * main looper. A page-change listener records each selected position so the order of moves can be
 * checked at the end.
 */
package com.melvitia.iBeauty.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.melvitia.iBeauty.utils.slider.SliderAdapter;
import com.melvitia.iBeauty.utils.slider.SliderLayout;
import com.melvitia.iBeauty.utils.slider.SliderTypes.TextSliderView;
import com.melvitia.iBeauty.utils.slider.Tricks.ViewPagerEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SliderLayoutTest {

	@Test
	public void sliderMovesToTheNextSlideAfterItsDurationAndWrapsAround() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The slider is built in code and set as the content view, so it is attached to a window
		// before slides are added.
		SliderLayout slider = new SliderLayout(activity);
		activity.setContentView(slider);
		SliderAdapter adapter = new SliderAdapter(activity);
		slider.setSliderAdapter(adapter);
		List<TextSliderView> slides = new ArrayList<TextSliderView>();
		for (int i = 0; i < 3; i++) {
			TextSliderView slide = new TextSliderView(activity);
			slide.image(new File("slide" + i + ".jpg"));
			adapter.addSlider(slide);
			slides.add(slide);
		}
		final List<Integer> selected = new ArrayList<Integer>();
		slider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// With 4000 ms per slide, nothing moves at 3900 ms and the first move to slide 1 has
		// happened by 4100. Two more steps of 4100 ms bring slide 2 and then, wrapping around,
		// slide 0.
		slider.setDuration(4000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertSame(slides.get(0), slider.getCurrentSlider());

		// The page animation's frames move the clock on a little, so each step allows some 100 ms more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertSame(slides.get(1), slider.getCurrentSlider());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertSame(slides.get(2), slider.getCurrentSlider());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertSame(slides.get(0), slider.getCurrentSlider());
		// Exactly three selections are reported, in the order 1, 2, 0; the starting slide 0 is
		// never reported.
		assertEquals(List.of(1, 2, 0), selected);
	}
}
