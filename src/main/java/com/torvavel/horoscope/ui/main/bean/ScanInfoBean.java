/*
 * Carries the details of one face scan between screens as a Parcelable: an action string, two
 * output paths, an int source code, the face rectangle, and a name and birthday. A Parcel is read
 * back by position. writeToParcel() and the Parcel constructor must therefore handle the fields in
 * exactly the same order, and a new field has to go at the same spot in both.
 */
package com.torvavel.horoscope.ui.main.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class ScanInfoBean implements Parcelable {

    private String action;
    private String outputPath;
    private String outputPathNonCircle;
    private int from;
    private RectF faceRect;

    private String faceName;
    private String birthday;

    /**
     * Empty constructor for callers that fill the bean through setters.
     */
    public ScanInfoBean() {

    }

    /**
     * Reads the fields in the order writeToParcel() writes them. Any mismatch shifts every later
     * field onto the wrong value.
     */
    protected ScanInfoBean(Parcel in) {
        action = in.readString();
        outputPath = in.readString();
        outputPathNonCircle = in.readString();
        from = in.readInt();
        // The RectF class loader is supplied so the rectangle can be unparcelled. A null faceRect
        // written by writeParcelable comes back as null.
        faceRect = in.readParcelable(RectF.class.getClassLoader());

        faceName = in.readString();
        birthday = in.readString();
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public RectF getFaceRect() {
        return faceRect;
    }

    public void setFaceRect(RectF faceRect) {
        this.faceRect = faceRect;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputPathNonCircle() {
        return outputPathNonCircle;
    }

    public void setOutputPathNonCircle(String outputPathNonCircle) {
        this.outputPathNonCircle = outputPathNonCircle;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeString(this.outputPath);
        dest.writeString(this.outputPathNonCircle);
        dest.writeInt(this.from);
        // The write flags are passed on to the nested RectF.
        dest.writeParcelable(this.faceRect, flags);

        dest.writeString(this.faceName);
        dest.writeString(this.birthday);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this creator. Android calls it to rebuild beans, and arrays
     * of them, from a Parcel.
     */
    public static final Creator<ScanInfoBean> CREATOR = new Creator<ScanInfoBean>() {
        @Override
        public ScanInfoBean createFromParcel(Parcel source) {
            return new ScanInfoBean(source);
        }

        @Override
        public ScanInfoBean[] newArray(int size) {
            return new ScanInfoBean[size];
        }
    };

    @Override
    public String toString() {
        // Debug text only. Nothing in this class reads it back.
        return "ScanInfoBean{" +
                "action='" + action + '\'' +
                ", outputPathYou='" + outputPath + '\'' +
                ", outputPathYouNonCircle='" + outputPathNonCircle + '\'' +
                ", from=" + from +
                ", faceRectYou=" + faceRect +
                ", faceName='" + faceName + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }
}
