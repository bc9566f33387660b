package com.melvitia.iBeauty.utils.slider.Tricks;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * Creator callbacks that rebuild a SavedState from a parcel with the given class loader and
 * allocate typed arrays for it.
 */
final class ViewPagerEx$SavedState$1 implements ParcelableCompatCreatorCallbacks<ViewPagerEx.SavedState> {
	@Override
	public ViewPagerEx.SavedState createFromParcel(Parcel parcel, ClassLoader loader) {
		return new ViewPagerEx.SavedState(parcel, loader);
	}

	@Override
	public ViewPagerEx.SavedState[] newArray(int size) {
		return new ViewPagerEx.SavedState[size];
	}
}
