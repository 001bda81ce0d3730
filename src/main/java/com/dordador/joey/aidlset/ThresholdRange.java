/*
 * Holds an upper and a lower float limit for an alarm reading and marshals them across processes
 * as a Parcelable, using the same CREATOR and constructor pattern as the board info bean.
 */
package com.dordador.joey.aidlset;

import android.os.Parcel;
import android.os.Parcelable;

public class ThresholdRange implements Parcelable {
    public float ceiling;
    public float floor;

    public static final Parcelable.Creator<ThresholdRange> CREATOR = new Parcelable.Creator<ThresholdRange>() {

        @Override
        public ThresholdRange createFromParcel(android.os.Parcel source) {

            return new ThresholdRange(source);
        }

        @Override
        public ThresholdRange[] newArray(int size) {

            return new ThresholdRange[size];
        }

    };

    private ThresholdRange(android.os.Parcel in) {
        this.readFromParcel(in);
    }

    public ThresholdRange() {
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // ceiling is written before floor, and readFromParcel reads them in the same order.
        // Swapping the order on only one side would quietly exchange the two limits.
        dest.writeFloat(ceiling);
        dest.writeFloat(floor);
    }

    public void readFromParcel(android.os.Parcel src) {
        ceiling = src.readFloat();
        floor = src.readFloat();
    }
}
