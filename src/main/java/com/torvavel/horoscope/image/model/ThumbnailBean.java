/*
 * Holds one image entry and lets it pass between Android components as a Parcelable. The Parcel
 * constructor must read fields in the same order that writeToParcel writes them, and CREATOR calls
 * that constructor to rebuild a bean. Only path, modifiedTime, selected, uri, index and type are
 * written, so status and size come back as 0 after a round trip.
 */
package com.torvavel.horoscope.image.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ThumbnailBean implements Parcelable {


    private String path;
    private long modifiedTime;
    private boolean selected = false;
    private int index = 0;
    private int type = 0;
    private Uri uri;
    private int status = 0;
    private long size;

    public ThumbnailBean() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Reads in the exact order writeToParcel writes: string, long, int, string, int, int. Any
     * mismatch would shift every later value.
     */
    public ThumbnailBean(Parcel in) {
        path = in.readString();
        modifiedTime = in.readLong();
        // selected travels as 1 or 0, so any other int reads back as false.
        selected = in.readInt() == 1;
        uri = Uri.parse(in.readString());
        index = in.readInt();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(modifiedTime);
        dest.writeInt(selected ? 1 : 0);
        // The uri is sent as its string form and rebuilt with Uri.parse when read.
        dest.writeString(uri.toString());
        dest.writeInt(index);
        dest.writeInt(type);
    }

    /**
     * Android uses CREATOR to rebuild a bean, or an array of beans, from a Parcel. newArray only
     * allocates the array, so every slot starts as null.
     */
    public static final Creator<ThumbnailBean> CREATOR = new Creator<ThumbnailBean>() {

        @Override
        public ThumbnailBean createFromParcel(Parcel source) {
            return new ThumbnailBean(source);
        }

        @Override
        public ThumbnailBean[] newArray(int size) {
            return new ThumbnailBean[size];
        }
    };

}
