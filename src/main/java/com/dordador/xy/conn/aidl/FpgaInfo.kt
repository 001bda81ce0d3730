/*
 * Empty Parcelable in the AIDL package whose instances carry no data.
 */
package com.dordador.xy.conn.aidl

import android.os.Parcel
import android.os.Parcelable

class FpgaInfo() : Parcelable {
    constructor(parcel: Parcel) : this() {

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The nullable dest is never touched, so a round trip always yields a fresh empty FpgaInfo.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<FpgaInfo> {
        override fun createFromParcel(parcel: Parcel): FpgaInfo {
            return FpgaInfo(parcel)
        }

        override fun newArray(size: Int): Array<FpgaInfo?> {
            return arrayOfNulls(size)
        }
    }
}
