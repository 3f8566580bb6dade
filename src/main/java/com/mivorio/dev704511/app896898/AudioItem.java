/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR reads nothing back,
 * returning a new empty instance. The private constructor leaves CREATOR as the only way to create
 * one.
 */
package com.mivorio.dev704511.app896898;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    private AudioItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
