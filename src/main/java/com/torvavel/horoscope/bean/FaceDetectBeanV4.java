/*
 * Carries one detected face, with a code, gender and ethnicity strings and a FaceContour of
 * landmarks, on top of the shared face result base, and moves between components as a Parcelable.
 */
package com.torvavel.horoscope.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvavel.horoscope.bean.face.BaseFaceResultBean;
import com.torvavel.horoscope.bean.face.FaceContour;

/**
 * One face from the v4 detect layout ("faces" array with attributes and named landmarks). It is
 * also the result bean of the gender switch (14), previous life (15) and rejuvenation (16)
 * reports; the caller sets the type.
 */
public class FaceDetectBeanV4 extends BaseFaceResultBean {
    public int code;
    public String gender;
    public String ethnicity;
    private FaceContour landMark;

    /**
     * Used when a bean is built from scratch; the Parcel constructor instead restores the report
     * type through super(in).
     */
    public FaceDetectBeanV4() {
        super(REPORT_TYPE_GENDER_SWITCH);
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

    public FaceContour getLandMark() {
        return landMark;
    }

    public void setLandMark(FaceContour landMark) {
        this.landMark = landMark;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and the subclass fields follow in a fixed order. The Parcel
        // constructor reads them back in exactly this order, so a new field must be added at the
        // same spot in both.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.gender);
        dest.writeString(this.ethnicity);
        // writeParcelable records a null marker, so a bean without landmarks round-trips with
        // landMark still null.
        dest.writeParcelable(this.landMark, flags);
    }

    protected FaceDetectBeanV4(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.gender = in.readString();
        this.ethnicity = in.readString();
        this.landMark = in.readParcelable(FaceContour.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FaceDetectBeanV4> CREATOR = new Parcelable.Creator<FaceDetectBeanV4>() {
        @Override
        public FaceDetectBeanV4 createFromParcel(Parcel source) {
            return new FaceDetectBeanV4(source);
        }

        @Override
        public FaceDetectBeanV4[] newArray(int size) {
            return new FaceDetectBeanV4[size];
        }
    };
}
