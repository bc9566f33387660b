package com.melvitia.iBeauty.utils.slider.Tricks;

import java.util.Comparator;

/**
 * Orders items by ascending position; subtraction is exact only while positions stay far from int
 * limits.
 */
final class ViewPagerEx$1 implements Comparator<ViewPagerEx.ItemInfo> {
	@Override
	public int compare(ViewPagerEx.ItemInfo lhs, ViewPagerEx.ItemInfo rhs) {
		return lhs.position - rhs.position;
	}
}
