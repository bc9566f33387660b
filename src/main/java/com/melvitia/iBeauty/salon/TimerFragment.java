/*
 * Lets the user pick a day and a time within the seven days starting today. initViews fills a
 * strip of seven day tabs with MM-dd dates and highlights the first. initPager builds one
 * TimerPagechangeFragment for each day offset 0 to 6 and gives each its date, its position, the
 * "time" argument and this fragment as listener. Tab taps go to TimerGuideClickListener and page
 * swipes to TimerPageChangeListener, both of which hold this fragment, and highlightTab restyles
 * the strip. A chosen time comes back through onValue and is passed on with notifyResult.
 */
package com.melvitia.iBeauty.salon;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitia.iBeauty.R;
import com.melvitia.iBeauty.salon.ui.ViewPagerAdapter;
import com.melvitia.iBeauty.utils.CommandNum;
import com.melvitia.iBeauty.view.base.MelvitiaFragment;
import com.melvitia.iBeauty.view.callback.ValueCallback;
import com.melvitia.iBeauty.view.config.TouchItem;
import com.melvitia.libary.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择美发时间
 */
@SuppressLint("ResourceAsColor")
public class TimerFragment extends MelvitiaFragment implements ValueCallback {
	public static final String TITLE = "美发时间";
	/**
	 * Tab indices for the first four days; the strip itself has seven tabs, indexed 0 to 6.
	 */
	public final static int TAB_FIRST = 0;
	public final static int TAB_SECOND = 1;
	public final static int TAB_THIRD = 2;
	public final static int TAB_FOURTH = 3;
	ViewPager pager = null;
	private View rootView;
	private List<TextView> weekLabels;
	private List<TextView> dateLabels;
	private TextView weekLabel1;
	private TextView dateLabel1;
	private TextView weekLabel2;
	private TextView dateLabel2;
	private TextView weekLabel3;
	private TextView dateLabel3;
	private TextView weekLabel4;
	private TextView dateLabel4;
	private TextView weekLabel5;
	private TextView dateLabel5;
	private TextView weekLabel6;
	private TextView dateLabel6;
	private TextView weekLabel7;
	private TextView dateLabel7;
	private RelativeLayout dayTab1;
	private RelativeLayout dayTab2;
	private RelativeLayout dayTab3;
	private RelativeLayout dayTab4;
	private RelativeLayout dayTab5;
	private RelativeLayout dayTab6;
	private RelativeLayout dayTab7;
	/**
	 * Tab views in day order: index i is day offset i and matches the same index in weekLabels,
	 * dateLabels and the pager pages.
	 */
	private ArrayList<RelativeLayout> dayTabs;
	TimerPagechangeFragment dayPage0;
	TimerPagechangeFragment dayPage1;
	TimerPagechangeFragment dayPage2;
	TimerPagechangeFragment dayPage3;
	TimerPagechangeFragment dayPage4;
	TimerPagechangeFragment dayPage5;
	TimerPagechangeFragment dayPage6;
	/**
	 * Day offset of the page that last sent a value; null until onValue runs.
	 */
	Integer selectedIndex;
	Integer selectedSlot = -1;
	int currentTab = TAB_FIRST;
	/**
	 * Value of the "time" argument, or null when the fragment has no arguments. It is handed
	 * unchanged to every day page.
	 */
	private String timeRange;
	/**
	 * Today as MM-dd, taken from characters 5 to 9 of a yyyy-MM-dd string.
	 */
	String currentDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is assigned before initViews and initPager because both look up their views
		// through it.
		rootView = inflater.inflate(R.layout.fragment_timer, container, false);
		initViews();
		initPager();
		return rootView;
	}

	public void initViews() {
		weekLabels = new ArrayList<TextView>();
		dateLabels = new ArrayList<TextView>();
		if (getArguments() != null) {
			timeRange = getArguments().getString("time");
		}
		currentDate = DateUtil.getToday().substring(5, 10);
		TouchItem timeSureBtn = new TouchItem();
		timeSureBtn.actionId = CommandNum.CMD_SALON_TIMER_SURE;
		setTitle(rootView, TITLE, true);
		
		// Tabs are added in the order 1 to 7, so the list index equals the day offset, which
		// highlightTab relies on.
		dayTabs = new ArrayList<RelativeLayout>();
		dayTab1 = (RelativeLayout) rootView.findViewById(R.id.tv_guid1);
		dayTab2 = (RelativeLayout) rootView.findViewById(R.id.tv_guid2);
		dayTab3 = (RelativeLayout) rootView.findViewById(R.id.tv_guid3);
		dayTab4 = (RelativeLayout) rootView.findViewById(R.id.tv_guid4);
		dayTab5 = (RelativeLayout) rootView.findViewById(R.id.tv_guid5);
		dayTab6 = (RelativeLayout) rootView.findViewById(R.id.tv_guid6);
		dayTab7 = (RelativeLayout) rootView.findViewById(R.id.tv_guid7);
		dayTabs.add(dayTab1);
		dayTabs.add(dayTab2);
		dayTabs.add(dayTab3);
		dayTabs.add(dayTab4);
		dayTabs.add(dayTab5);
		dayTabs.add(dayTab6);
		dayTabs.add(dayTab7);
		TimerGuideClickListener guideClickListener = new TimerGuideClickListener(this);
		dayTab1.setOnClickListener(guideClickListener);
		dayTab2.setOnClickListener(guideClickListener);
		dayTab3.setOnClickListener(guideClickListener);
		dayTab4.setOnClickListener(guideClickListener);
		dayTab5.setOnClickListener(guideClickListener);
		dayTab6.setOnClickListener(guideClickListener);
		dayTab7.setOnClickListener(guideClickListener);

		weekLabel1 = (TextView) rootView.findViewById(R.id.tv_guid1_01);
		weekLabels.add(weekLabel1);
		dateLabel1 = (TextView) rootView.findViewById(R.id.tv_guid1_02);
		dateLabels.add(dateLabel1);
		weekLabel2 = (TextView) rootView.findViewById(R.id.tv_guid2_01);
		weekLabels.add(weekLabel2);
		dateLabel2 = (TextView) rootView.findViewById(R.id.tv_guid2_02);
		dateLabels.add(dateLabel2);
		weekLabel3 = (TextView) rootView.findViewById(R.id.tv_guid3_01);
		weekLabels.add(weekLabel3);
		dateLabel3 = (TextView) rootView.findViewById(R.id.tv_guid3_02);
		dateLabels.add(dateLabel3);
		weekLabel4 = (TextView) rootView.findViewById(R.id.tv_guid4_01);
		weekLabels.add(weekLabel4);
		dateLabel4 = (TextView) rootView.findViewById(R.id.tv_guid4_02);
		dateLabels.add(dateLabel4);
		weekLabel5 = (TextView) rootView.findViewById(R.id.tv_guid5_01);
		weekLabels.add(weekLabel5);
		dateLabel5 = (TextView) rootView.findViewById(R.id.tv_guid5_02);
		dateLabels.add(dateLabel5);
		weekLabel6 = (TextView) rootView.findViewById(R.id.tv_guid6_01);
		weekLabels.add(weekLabel6);
		dateLabel6 = (TextView) rootView.findViewById(R.id.tv_guid6_02);
		dateLabels.add(dateLabel6);
		weekLabel7 = (TextView) rootView.findViewById(R.id.tv_guid7_01);
		weekLabels.add(weekLabel7);
		dateLabel7 = (TextView) rootView.findViewById(R.id.tv_guid7_02);
		dateLabels.add(dateLabel7);
		
		// Each date label shows the MM-dd of today plus its offset, using the same substring as
		// currentDate.
		String todayString = DateUtil.getToday();
		dateLabel1.setText(todayString.substring(5, 10));
		dateLabel2.setText(DateUtil.getDateAfter(1).substring(5, 10));
		dateLabel3.setText(DateUtil.getDateAfter(2).substring(5, 10));
		// Only tabs 4 to 7 get a week name from DateUtil.getWeekName; the first three week labels
		// keep the text from the layout.
		weekLabel4.setText(DateUtil.getWeekName(DateUtil.getDateAfter(3)));
		dateLabel4.setText(DateUtil.getDateAfter(3).substring(5, 10));
		weekLabel5.setText(DateUtil.getWeekName(DateUtil.getDateAfter(4)));
		dateLabel5.setText(DateUtil.getDateAfter(4).substring(5, 10));
		weekLabel6.setText(DateUtil.getWeekName(DateUtil.getDateAfter(5)));
		dateLabel6.setText(DateUtil.getDateAfter(5).substring(5, 10));
		weekLabel7.setText(DateUtil.getWeekName(DateUtil.getDateAfter(6)));
		dateLabel7.setText(DateUtil.getDateAfter(6).substring(5, 10));
		
		// 默认选中第一天
		highlightTab(currentTab);
	}
	
	public void initPager() {
		pager = (ViewPager) rootView.findViewById(R.id.viewpager);
		pager.setOffscreenPageLimit(0);
		// Each page gets the same day offset as its date and its position, so onValue can rebuild
		// the date from the id it receives.
		dayPage0 = new TimerPagechangeFragment();
		dayPage0.setDate(DateUtil.getDateAfter(0));
		dayPage0.setPosition(0);
		dayPage0.setTimeRange(timeRange);
		dayPage0.setListener(this);
		dayPage1 = new TimerPagechangeFragment();
		dayPage1.setDate(DateUtil.getDateAfter(1));
		dayPage1.setPosition(1);
		dayPage1.setTimeRange(timeRange);
		dayPage1.setListener(this);
		dayPage2 = new TimerPagechangeFragment();
		dayPage2.setDate(DateUtil.getDateAfter(2));
		dayPage2.setPosition(2);
		dayPage2.setTimeRange(timeRange);
		dayPage2.setListener(this);
		dayPage3 = new TimerPagechangeFragment();
		dayPage3.setDate(DateUtil.getDateAfter(3));
		dayPage3.setPosition(3);
		dayPage3.setTimeRange(timeRange);
		dayPage3.setListener(this);
		dayPage4 = new TimerPagechangeFragment();
		dayPage4.setDate(DateUtil.getDateAfter(4));
		dayPage4.setPosition(4);
		dayPage4.setTimeRange(timeRange);
		dayPage4.setListener(this);
		dayPage5 = new TimerPagechangeFragment();
		dayPage5.setDate(DateUtil.getDateAfter(5));
		dayPage5.setPosition(5);
		dayPage5.setTimeRange(timeRange);
		dayPage5.setListener(this);
		dayPage6 = new TimerPagechangeFragment();
		dayPage6.setDate(DateUtil.getDateAfter(6));
		dayPage6.setPosition(6);
		dayPage6.setTimeRange(timeRange);
		dayPage6.setListener(this);
		pager.setCurrentItem(0);
		ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity(), pager);
		// Pages are added in offset order, so pager index i shows day i and lines up with tab i.
		adapter.addFragment(dayPage0, null);
		adapter.addFragment(dayPage1, null);
		adapter.addFragment(dayPage2, null);
		adapter.addFragment(dayPage3, null);
		adapter.addFragment(dayPage4, null);
		adapter.addFragment(dayPage5, null);
		adapter.addFragment(dayPage6, null);
		adapter.setPageListener(new TimerPageChangeListener(this));
	}
	
	/**
	 * index must be 0 to 6, the size of dayTabs, or get throws. Every tab is deselected first and
	 * then one is selected, so exactly one tab ends up selected; its labels turn white and all the
	 * others gray.
	 */
	void highlightTab(int index) {
		for (RelativeLayout tab : dayTabs) {
			if (tab != null)
				tab.setSelected(false);
		}

		dayTabs.get(index).setSelected(true);
		for (int i = 0; i < weekLabels.size(); i++) {
			if (i != index) {
				dateLabels.get(i).setTextColor(Color.parseColor("#808080"));
				weekLabels.get(i).setTextColor(Color.parseColor("#808080"));
			} else {
				dateLabels.get(i).setTextColor(Color.parseColor("#ffffff"));
				weekLabels.get(i).setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * id is the day offset of the page that sent the value, so the result carries that page's
	 * date. Example: value "10:00:00" from page 1 gives tomorrow's yyyy-MM-dd 10:00:00.
	 */
	@Override
	public void onValue(int id, Object value) {
		selectedIndex = id;
		// value must be a String or the cast throws. The buffer only copies it before the date and
		// a space are put in front.
		StringBuffer buffer = new StringBuffer();
		buffer.append((String) value);
		notifyResult(2, DateUtil.getDateAfter(id) + " " + buffer.toString());
	}
}
