/*
 * Switches the booking day. Each of the seven guide tabs (tv_guid1 to tv_guid7) moves the pager to
 * page 0 to 6, records that index in currentTab, and sets currentDate to the day that many days
 * after today.
 */
package com.melvitia.iBeauty.salon;

import android.view.View;

import com.melvitia.iBeauty.R;
import com.melvitia.libary.util.DateUtil;

class TimerGuideClickListener implements View.OnClickListener {
	final TimerFragment owner;
	
	TimerGuideClickListener(TimerFragment fragment) {
		owner = fragment;
	}
	
	public void onClick(View view) {
		// substring(5, 10) keeps the month-day part of the date
		switch (view.getId()) {
		case R.id.tv_guid1:
			owner.pager.setCurrentItem(0);
			owner.currentTab = 0;
			// Assuming a "yyyy-MM-dd" form, characters 5 to 9 give "MM-dd".
			owner.currentDate = DateUtil.getToday().substring(5, 10);
			break;
		case R.id.tv_guid2:
			owner.pager.setCurrentItem(1);
			owner.currentTab = 1;
			owner.currentDate = DateUtil.getDateAfter(1).substring(5, 10);
			break;
		case R.id.tv_guid3:
			owner.pager.setCurrentItem(2);
			owner.currentTab = 2;
			owner.currentDate = DateUtil.getDateAfter(2).substring(5, 10);
			break;
		case R.id.tv_guid4:
			owner.pager.setCurrentItem(3);
			owner.currentTab = 3;
			owner.currentDate = DateUtil.getDateAfter(3).substring(5, 10);
			break;
		case R.id.tv_guid5:
			owner.pager.setCurrentItem(4);
			owner.currentTab = 4;
			owner.currentDate = DateUtil.getDateAfter(4).substring(5, 10);
			break;
		case R.id.tv_guid6:
			owner.pager.setCurrentItem(5);
			owner.currentTab = 5;
			owner.currentDate = DateUtil.getDateAfter(5).substring(5, 10);
			break;
		case R.id.tv_guid7:
			owner.pager.setCurrentItem(6);
			owner.currentTab = 6;
			owner.currentDate = DateUtil.getDateAfter(6).substring(5, 10);
			break;
		}
	}
}
