/*
 * Parcelable value object holding a latitude, a longitude and an address, filled either from a
 * BDLocation or through the setters. writeToParcel and CREATOR must keep the same field order
 * (latitude, longitude, then address), because the parcel is read back by position.
 */
package com.dravivan.commonlibs.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.location.BDLocation;

/**
 * 一个位置: 纬度, 经度, 地址
 */
public class ThirdLocation implements Parcelable {

    private double latitude;
    private double longitude;
    private String address;

    public ThirdLocation() {
    }

    /**
     * Copies the three values at construction, so later changes to the BDLocation are not
     * reflected here.
     */
    public ThirdLocation(BDLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        address = location.getAddrStr();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
    }

    public static final Creator<ThirdLocation> CREATOR = new Creator<ThirdLocation>() {
        @Override
        public ThirdLocation createFromParcel(Parcel source) {
            // Uses the no-arg constructor and assigns the fields directly, reading them in the
            // order writeToParcel wrote them.
            ThirdLocation location = new ThirdLocation();
            location.latitude = source.readDouble();
            location.longitude = source.readDouble();
            location.address = source.readString();
            return location;
        }

        @Override
        public ThirdLocation[] newArray(int size) {
            return new ThirdLocation[size];
        }
    };
}
