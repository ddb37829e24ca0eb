/*
 * Holds the report's photo paths and the uploaded image key, and parcels them as one string list
 * followed by one string.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The photos a report is about (paths, the user's first) and the server key of the uploaded image.
 */
public class ScanInfo implements Parcelable {
    private List<String> imgList;
    private String imgKey;

    public ScanInfo() {
    }

    /**
     * Keeps the given list itself, not a copy; imgKey stays null until setImgKey.
     */
    public ScanInfo(List<String> imgList) {
        this.imgList = imgList;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written with a length of -1, and createStringArrayList reads that back as
        // null.
        dest.writeStringList(this.imgList);
        dest.writeString(this.imgKey);
    }

    protected ScanInfo(Parcel in) {
        // Reads the list before the key, the order writeToParcel uses.
        this.imgList = in.createStringArrayList();
        this.imgKey = in.readString();
    }

    public static final Parcelable.Creator<ScanInfo> CREATOR = new Parcelable.Creator<ScanInfo>() {
        @Override
        public ScanInfo createFromParcel(Parcel source) {
            return new ScanInfo(source);
        }

        @Override
        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };
}
