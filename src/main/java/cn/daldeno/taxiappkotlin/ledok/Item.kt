/*
 * Describes one item by id, type, name, an integer time and a mutable path, and lets it be passed
 * in a Bundle or Intent through Parcelable.
 */
package cn.daldeno.taxiappkotlin.ledok

import android.os.Parcel
import android.os.Parcelable

data class Item(
    val itemId: String,// 用于标识实体
    val type: String,// 用于标识该文件的类型
    val name: String,
    val time: Int,
    var path: String,
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string in the parcel
     * throws at the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeInt(time)
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Item> {
        override fun createFromParcel(parcel: Parcel): Item {
            return Item(parcel)
        }

        override fun newArray(size: Int): Array<Item?> {
            return arrayOfNulls(size)
        }
    }

}
