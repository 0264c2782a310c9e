/*
 * Parcelable value object describing one map marker: its location, image path, text, time, a type
 * code and an id. ThirdMapActivity reads these through the getters to place markers and fill
 * popups.
 */
package com.dravivan.commonlibs.location;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdMapMarker implements Parcelable {

    private ThirdLocation mLoc;
    private String mBitmapPath;
    private String mText;
    private String mTime;
    private int mType;
    private String mId;

    /**
     * Type codes read by the map popup; photo, audio and video get their own display, and any
     * other value is shown like TYPE_OTHER.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_OTHER = 4;

    /**
     * Every field starts null and the type starts at 0, which matches none of the type constants.
     */
    public ThirdMapMarker(){

    }

    public ThirdLocation getmLoc() {
        return mLoc;
    }

    public void setmLoc(ThirdLocation mLoc) {
        this.mLoc = mLoc;
    }

    public String getmBitmapPath() {
        return mBitmapPath;
    }

    public void setmBitmapPath(String mBitmapPath) {
        this.mBitmapPath = mBitmapPath;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel exactly: location, image path, text, time,
        // type, then id.
        dest.writeParcelable(mLoc, flags);
        dest.writeString(mBitmapPath);
        dest.writeString(mText);
        dest.writeString(mTime);
        dest.writeInt(mType);
        dest.writeString(mId);
    }

    public static final Parcelable.Creator<ThirdMapMarker> CREATOR = new Creator<ThirdMapMarker>() {

        @Override
        public ThirdMapMarker[] newArray(int size) {
            return new ThirdMapMarker[size];
        }

        @Override
        public ThirdMapMarker createFromParcel(Parcel source) {
            ThirdMapMarker rm = new ThirdMapMarker();
            // ThirdLocation's class loader is passed so the nested parcelable can be rebuilt.
            rm.mLoc = source.readParcelable(ThirdLocation.class.getClassLoader());
            rm.mBitmapPath = source.readString();
            rm.mText = source.readString();
            rm.mTime = source.readString();
            rm.mType = source.readInt();
            rm.mId = source.readString();
            return rm;
        }
    };
}
