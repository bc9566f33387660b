/*
 * Keeps TimerFragment's day pager in step with the selected time slot. Selecting a page highlights
 * its tab. Each time a day page is created, that page receives the stored slot if it is the
 * selected day, and -1 otherwise, so only one day shows a selection.
 */
package com.melvitia.iBeauty.salon;

import com.melvitia.iBeauty.salon.ui.ViewPagerAdapter;

class TimerPageChangeListener extends ViewPagerAdapter.PageListener {
	final TimerFragment owner;

	TimerPageChangeListener(TimerFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// Only the tab highlight changes; slot state is pushed when pages are created.
		owner.highlightTab(position);
	}

	@Override
	public void onPageInstantiated(int position) {
		// Nothing is updated until a selection exists. selectedSlot is read only when selectedIndex is
		// non-null.
		if (owner.selectedIndex != null)
			switch (position) {
			// Positions outside 0 to 6 are ignored.
			default:
				break;
			// On the selected day selectedSlot is restored (-1, no slot, while none is
			// kept); every other day gets -1, which clears its selection.
			case 0: 
				// Example: with selectedIndex 2 and selectedSlot 3, creating page 2 calls
				// onPositionChanged(3) and creating page 5 calls onPositionChanged(-1).
				if (owner.selectedIndex.intValue() == position)
					owner.dayPage0.onPositionChanged(owner.selectedSlot.intValue());
				else
					owner.dayPage0.onPositionChanged(-1);
				break;
			case 1:
				if (owner.selectedIndex.intValue() == position)
					owner.dayPage1.onPositionChanged(owner.selectedSlot.intValue());
				else
					owner.dayPage1.onPositionChanged(-1);
				break;
			case 2:
				if (owner.selectedIndex.intValue() == position)
					owner.dayPage2.onPositionChanged(owner.selectedSlot.intValue());
				else
					owner.dayPage2.onPositionChanged(-1);
				break;
			case 3:
				if (owner.selectedIndex.intValue() == position)
					owner.dayPage3.onPositionChanged(owner.selectedSlot.intValue());
				else
					owner.dayPage3.onPositionChanged(-1);
				break;
			case 4:
				if (owner.selectedIndex.intValue() == position)
					owner.dayPage4.onPositionChanged(owner.selectedSlot.intValue());
				else
					owner.dayPage4.onPositionChanged(-1);
				break;
			case 5:
				if (owner.selectedIndex.intValue() == position)
					owner.dayPage5.onPositionChanged(owner.selectedSlot.intValue());
				else
					owner.dayPage5.onPositionChanged(-1);
				break;
			case 6:
				if (owner.selectedIndex.intValue() == position)
					owner.dayPage6.onPositionChanged(owner.selectedSlot.intValue());
				else
					owner.dayPage6.onPositionChanged(-1);
				break;
			}
	}
}
