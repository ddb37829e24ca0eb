/*
 * Carries one float landmark coordinate pair across Parcel boundaries, written and read as two
 * floats, x first and then y.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One landmark point with float coordinates, as held by CommonFaceBean.
 */
public class FacePoint implements Parcelable {
    /**
     * Public fields with no setters; a point made by the no-arg constructor starts at 0, 0.
     */
    public float x;
    public float y;

    public FacePoint() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
    }

    /**
     * Reads x before y, the order writeToParcel uses; swapping one of the two orders would swap
     * the coordinates.
     */
    protected FacePoint(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
    }

    public static final Parcelable.Creator<FacePoint> CREATOR = new Parcelable.Creator<FacePoint>() {
        @Override
        public FacePoint createFromParcel(Parcel source) {
            return new FacePoint(source);
        }

        @Override
        public FacePoint[] newArray(int size) {
            return new FacePoint[size];
        }
    };
}
