/*
 * Carries a detected face for the age camera and moves it between Android components as a
 * Parcelable: the contour, a bounding box given as left/top/width/height and again as a string,
 * gender, ethnicity and a request id. The parent BaseFaceScanBean writes its fields first. This
 * class appends its own fields in a fixed order, and the Parcel constructor reads them back in
 * that same order.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

public class AgeCameraFaceBean extends BaseFaceScanBean implements Parcelable {

    private FaceContour faceContour;
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Held as a string alongside the numeric box; nothing here keeps the two in step.
     */
    private String rectangle;
    private String gender;
    private String ethnicity;

    public FaceContour getFaceContour() {
        return faceContour;
    }

    public void setFaceContour(FaceContour faceContour) {
        this.faceContour = faceContour;
    }

    public String getRectangle() {
        return rectangle;
    }

    public void setRectangle(String rectangle) {
        this.rectangle = rectangle;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Declared after its accessors, but serialized between rectangle and gender.
     */
    private String requestId;

    public AgeCameraFaceBean() {}



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first so the parent's fields come before ours; the Parcel constructor calls
        // super(in) first to match.
        super.writeToParcel(dest, flags);
        // A null contour is written as null and readParcelable returns null for it, so a missing
        // contour survives the round trip.
        dest.writeParcelable(this.faceContour, flags);
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.rectangle);
        dest.writeString(this.requestId);
        dest.writeString(this.gender);
        dest.writeString(this.ethnicity);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Swapping two strings, such as
     * requestId and gender, would not fail; each value would simply land in the wrong field.
     */
    protected AgeCameraFaceBean(Parcel in) {
        super(in);
        this.faceContour = in.readParcelable(FaceContour.class.getClassLoader());
        this.left = in.readInt();
        this.top = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.rectangle = in.readString();
        this.requestId = in.readString();
        this.gender = in.readString();
        this.ethnicity = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AgeCameraFaceBean> CREATOR = new Parcelable.Creator<AgeCameraFaceBean>() {
        @Override
        public AgeCameraFaceBean createFromParcel(Parcel source) {
            return new AgeCameraFaceBean(source);
        }

        @Override
        public AgeCameraFaceBean[] newArray(int size) {
            return new AgeCameraFaceBean[size];
        }
    };
}
