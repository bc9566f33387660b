/*
 * Rebuilds TagGroupView.SavedState objects from a Parcel during state restore by passing the
 * parcel to the SavedState constructor; newArray returns arrays with null entries.
 */
package com.melvitia.iBeauty.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<TagGroupView.SavedState> {
    SavedStateCreator() {
    }

    @Override
    public TagGroupView.SavedState createFromParcel(Parcel parcel) {
        return new TagGroupView.SavedState(parcel);
    }

    @Override
    public TagGroupView.SavedState[] newArray(int size) {
        return new TagGroupView.SavedState[size];
    }
}
