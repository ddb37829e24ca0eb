/*
 * Carries only a FaceContour of landmarks on top of the shared face result base and moves between
 * components as a Parcelable. With no setter, landMark is assigned in this file only by the Parcel
 * constructor.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ethnicity result holding only the face landmarks, report type REPORT_TYPE_ETHNICITY.
 */
public class EthnicityResultBean extends BaseFaceResultBean {
    private FaceContour landMark;

    public EthnicityResultBean() {
        super(REPORT_TYPE_ETHNICITY);
    }

    public FaceContour getLandMark() {
        return landMark;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields and read back after super(in); a null landMark is written
        // as a null marker and restored as null.
        dest.writeParcelable(this.landMark, flags);
    }

    protected EthnicityResultBean(Parcel in) {
        super(in);
        this.landMark = in.readParcelable(FaceContour.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EthnicityResultBean> CREATOR = new Parcelable.Creator<EthnicityResultBean>() {
        @Override
        public EthnicityResultBean createFromParcel(Parcel source) {
            return new EthnicityResultBean(source);
        }

        @Override
        public EthnicityResultBean[] newArray(int size) {
            return new EthnicityResultBean[size];
        }
    };
}
