/*
 * Carries the five future-prediction strings between screens as a Parcelable: the superclass part
 * is written first and then the strings in a fixed order, which the Parcel constructor reads back
 * the same way.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Future prediction (report type REPORT_TYPE_FUTUREPREDICTOR): marriage ages such as "23,25,29",
 * children, job, wealth and happiness, as the strings the server sends.
 */
public class FuturePredictorResultBean extends BaseFaceResultBean {
    public String age;
    public String baby;
    public String job;
    public String rich;
    public String happy;

    public FuturePredictorResultBean() {
        // Fixes the report type through the superclass constructor; FaceReportActivity casts to
        // this class only when getType() reports REPORT_TYPE_FUTUREPREDICTOR.
        super(REPORT_TYPE_FUTUREPREDICTOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Any of the strings may be null; writeString and readString carry null through unchanged.
        dest.writeString(this.age);
        dest.writeString(this.baby);
        dest.writeString(this.job);
        dest.writeString(this.rich);
        dest.writeString(this.happy);
    }

    protected FuturePredictorResultBean(Parcel in) {
        // super(in) has to read the base part before the five strings, in the order they were
        // written.
        super(in);
        this.age = in.readString();
        this.baby = in.readString();
        this.job = in.readString();
        this.rich = in.readString();
        this.happy = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FuturePredictorResultBean> CREATOR = new Parcelable.Creator<FuturePredictorResultBean>() {
        @Override
        public FuturePredictorResultBean createFromParcel(Parcel source) {
            return new FuturePredictorResultBean(source);
        }

        @Override
        public FuturePredictorResultBean[] newArray(int size) {
            return new FuturePredictorResultBean[size];
        }
    };
}
