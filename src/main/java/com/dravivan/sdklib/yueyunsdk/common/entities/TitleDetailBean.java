/*
 * Parcelable question data. The Parcel constructor reads id, type, titleDescribe and optionsArray
 * in exactly the order writeToParcel writes them, so the two methods must change together or
 * fields will be read into the wrong slots. CREATOR is the static hook Android uses to rebuild
 * single instances and arrays from a Parcel.
 */
package com.dravivan.sdklib.yueyunsdk.common.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 发布内容中的一道题目：id、类型(0单选、1多选、2投票器)、题干和选项；以JSON(Gson)存入草稿。
 */
public class TitleDetailBean implements Parcelable {
    private String id;
    private int type;
    private String titleDescribe;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with the list that
     * createStringArrayList returns.
     */
    private ArrayList<String> optionsArray = new ArrayList<>();

    public TitleDetailBean() {
    }

    protected TitleDetailBean(Parcel in) {
        id = in.readString();
        type = in.readInt();
        titleDescribe = in.readString();
        optionsArray = in.createStringArrayList();
    }

    public static final Creator<TitleDetailBean> CREATOR = new Creator<TitleDetailBean>() {
        @Override
        public TitleDetailBean createFromParcel(Parcel in) {
            return new TitleDetailBean(in);
        }

        @Override
        public TitleDetailBean[] newArray(int size) {
            return new TitleDetailBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitleDescribe() {
        return titleDescribe;
    }

    /**
     * Returns the live list, so a caller that adds or removes options changes this bean.
     */
    public ArrayList<String> getOptionsArray() {
        return optionsArray;
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(titleDescribe);
        dest.writeStringList(optionsArray);
    }
}
