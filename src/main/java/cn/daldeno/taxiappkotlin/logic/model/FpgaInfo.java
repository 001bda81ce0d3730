/*
 * Carries a set of board readings, all kept as strings, and lets them be passed as an Android
 * Parcelable. writeToParcel and readFromParcel walk the fields in the same fixed order. CREATOR
 * rebuilds an instance by handing the parcel to the private constructor, which reads it through
 * readFromParcel.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FpgaInfo implements Parcelable {

    public String doorOpened;
    public String smoke;
    public String cardVoltage;
    public String externalVoltage1;
    public String externalVoltage2;
    public String temperature;
    public String humidity;
    public String version;
    public String x;
    public String y;
    public String width;
    public String height;

    public FpgaInfo() {
    }

    private FpgaInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order runs from version to smoke, differs from the declaration order, and must
        // match readFromParcel exactly. A field added to one method but not the other shifts every
        // later value.
        dest.writeString(version);
        dest.writeString(x);
        dest.writeString(y);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(humidity);
        dest.writeString(temperature);
        dest.writeString(cardVoltage);
        dest.writeString(externalVoltage1);
        dest.writeString(externalVoltage2);
        dest.writeString(doorOpened);
        dest.writeString(smoke);
    }

    public void readFromParcel(Parcel source) {
        version = source.readString();
        x = source.readString();
        y = source.readString();
        width = source.readString();
        height = source.readString();
        humidity = source.readString();
        temperature = source.readString();
        cardVoltage = source.readString();
        externalVoltage1 = source.readString();
        externalVoltage2 = source.readString();
        doorOpened = source.readString();
        smoke = source.readString();
    }

    public static final Creator<FpgaInfo> CREATOR = new Creator<FpgaInfo>() {
        @Override
        public FpgaInfo createFromParcel(Parcel source) {
            return new FpgaInfo(source);
        }

        @Override
        public FpgaInfo[] newArray(int size) {
            return new FpgaInfo[size];
        }
    };
}
