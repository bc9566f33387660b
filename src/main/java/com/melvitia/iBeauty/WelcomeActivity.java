/*
 * First-run guide: four full-page images in a ViewPager over a row of gray dots, with a red dot
 * that slides along the row as the pages scroll. Dragging on past the last page writes false to
 * app_first_ibeauty, opens MainActivity and closes the guide.
 */
package com.melvitia.iBeauty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvitia.iBeauty.utils.CommonUtil;
import com.melvitia.iBeauty.utils.SharedPref;
import com.melvitia.iBeauty.view.BasePagerAdapter;

import java.util.ArrayList;

public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener
{
	private ViewPager viewPager;
	LinearLayout pointGroup;
	private PagerAdapter pagerAdapter;
	private int[] guideImages;
	private ArrayList<View> pages = new ArrayList<View>();
	private SharedPref prefs;
	private View redPoint;
	private int currentPage = -1;
	private int scrollState;
	/**
	 * Pixel distance the red dot moves per page; while it is 0 the dot stays at the left edge.
	 */
	int pointSpacing;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welecome);
		prefs = new SharedPref(this, "app_base_ibeauty");
		guideImages = new int[]{R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04};
		redPoint = findViewById(R.id.view_red_point);
		pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
		initViews();
	}

	private void initViews()
	{
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		for (int i = 0; i < guideImages.length; i++)
		{
			ImageView pageItem = new ImageView(getApplicationContext());
			pageItem.setBackgroundResource(guideImages[i]);
			pages.add(pageItem);
		}

		for (int i = 0; i < guideImages.length; i++)
		{
			View point = new View(this);
			// Each dot is 10 dp square and every dot after the first gets a 10 dp left margin, so
			// dots start 20 dp apart.
			int pointSize = CommonUtil.dip2px(this, 10);
			point.setBackgroundResource(R.drawable.shape_point_gray);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
			if (i > 0)
			{
				params.leftMargin = pointSize;
			}
			point.setLayoutParams(params);
			pointGroup.addView(point);
		}

		pointGroup.getViewTreeObserver().addOnGlobalLayoutListener(new WelcomeLayoutListener(this));
		// 设置适配器
		pagerAdapter = new BasePagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Kept so onPageScrolled can ignore frames from the settling phase.
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int pos, float offset, int offsetPixels)
	{

		// currentPage starts at -1, so only a drag on the last page after it has been selected
		// leaves the guide; the frames settling onto it do not, and it starts the app once.
		if (pos == currentPage && pos == guideImages.length - 1
				&& scrollState != ViewPager.SCROLL_STATE_SETTLING && !isFinishing())
		{
			prefs.putBoolean("app_first_ibeauty", false);
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}

		// Example: pointSpacing 60, pos 1, offset 0.5 gives distance 30 and leftMargin 90, halfway
		// between the second and third dots.
		int distance = (int) (pointSpacing * offset);
		int left = pointSpacing * pos + distance;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redPoint.getLayoutParams();
		params.leftMargin = left;
		redPoint.setLayoutParams(params);
	}

	@Override
	public void onPageSelected(int page)
	{
		currentPage = page;
	}

}
