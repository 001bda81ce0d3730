/*
 * Carries one board's status readings, all as strings, across process boundaries as a Parcelable.
 * writeToParcel and readFromParcel handle the twelve fields in the same fixed order. CREATOR
 * rebuilds instances through the private Parcel constructor.
 */
package com.dordador.joey.aidlset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>文件描述： Fpga 板卡信息Bean</p>
 */
public class FpgaInfomation implements Parcelable {
    /**
     * 版本号
     */
    public String version;
    /**
     * 屏坐标X
     */
    public String x;
    /**
     * 屏坐标Y
     */
    public String y;
    /**
     * 屏宽度
     */
    public String width;
    /**
     * 屏高度
     */
    public String height;
    /**
     * 湿度
     */
    public String humidity;
    /**
     * 温度
     */
    public String temperature;
    /**
     * FPGA电压
     */
    public String cardVoltage;
    /**
     * 外接电压1
     */
    public String externalVoltage1;
    /**
     * 外接电压2
     */
    public String externalVoltage2;
    /**
     * 门是开着还是关着
     */
    public String doorOpened;
    /**
     * 是否有烟雾
     */
    public String smoke;

    /**
     * The Parcel machinery uses this to unmarshal single objects and arrays of this type, such as
     * the list that getFpgaInfomation returns.
     */
    public static final Parcelable.Creator<FpgaInfomation> CREATOR = new Parcelable.Creator<FpgaInfomation>() {

        @Override
        public FpgaInfomation createFromParcel(android.os.Parcel source) {

            return new FpgaInfomation(source);
        }

        @Override
        public FpgaInfomation[] newArray(int size) {

            return new FpgaInfomation[size];
        }

    };

    /**
     * Delegates to readFromParcel, so the read order is kept in one place.
     */
    private FpgaInfomation(android.os.Parcel in) {
        this.readFromParcel(in);
    }

    public FpgaInfomation() {
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The write order here is the wire format. readFromParcel must read the same fields in the
        // same sequence, so a field added or moved in one method must be changed in the other too.
        // writeString accepts null, so unset fields travel as null.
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

    /**
     * Public, so an existing object can be refilled. It assumes the parcel was written by
     * writeToParcel and is positioned at the start of this object.
     */
    public void readFromParcel(android.os.Parcel src) {
        version = src.readString();
        x = src.readString();
        y = src.readString();
        width = src.readString();
        height = src.readString();
        humidity = src.readString();
        temperature = src.readString();
        cardVoltage = src.readString();
        externalVoltage1 = src.readString();
        externalVoltage2 = src.readString();
        doorOpened = src.readString();
        smoke = src.readString();
    }

}
