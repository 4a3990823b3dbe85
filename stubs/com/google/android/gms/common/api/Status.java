// Stand-in for the sign-in library's result status: k is the status code, <= 0 is success.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * There is no equals here, so statuses with the same code differ, unlike the library's Status,
 * which compares its fields.
 */
public final class Status implements Parcelable {
    public static final Status o = new Status(0);
    public static final Status q = new Status(13);
    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
    public final int k;

    public Status(int k) {
        this.k = k;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(k);
    }
}
