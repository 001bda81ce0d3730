/*
 * Parcelable type with no fields, so writing adds nothing to the parcel and reading consumes
 * nothing.
 */
package com.dordador.contract.model

import android.os.Parcel
import android.os.Parcelable

class TaskToKeepScreenOn() : Parcelable {
    constructor(parcel: Parcel) : this() {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    /**
     * The CREATOR name is what Android's Parcelable machinery looks up. newArray returns an
     * all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<TaskToKeepScreenOn> {
        override fun createFromParcel(parcel: Parcel): TaskToKeepScreenOn {
            return TaskToKeepScreenOn(parcel)
        }

        override fun newArray(size: Int): Array<TaskToKeepScreenOn?> {
            return arrayOfNulls(size)
        }
    }
}
