/*
 * Holds the beauty contest outcome as twelve int scores on top of the shared face result base and
 * passes them between components as a Parcelable.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Beauty contest result (report type REPORT_TYPE_BEAUTYCONTEST): six scores for the user and six
 * for the rival.
 */
public class BeautyContestResultBean extends BaseFaceResultBean {
    public int eyeYou;
    public int faceYou;
    public int noseYou;
    public int mouthYou;
    public int skinYou;
    public int smileYou;
    public int eyeRival;
    public int faceRival;
    public int noseRival;
    public int mouthRival;
    public int skinRival;
    public int smileRival;

    public BeautyContestResultBean() {
        super(REPORT_TYPE_BEAUTYCONTEST);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // All twelve scores go into one int array: slots 0 to 5 hold the user's eye, face, nose,
        // mouth, skin and smile, and slots 6 to 11 hold the rival's in the same order.
        dest.writeIntArray(new int[]{eyeYou, faceYou, noseYou, mouthYou, skinYou, smileYou,
                eyeRival, faceRival, noseRival, mouthRival, skinRival, smileRival});
    }

    protected BeautyContestResultBean(Parcel in) {
        super(in);
        // writeToParcel always writes twelve entries, so the indexes below must keep matching that
        // layout; reordering either side swaps scores without any error.
        int[] v = in.createIntArray();
        eyeYou = v[0];
        faceYou = v[1];
        noseYou = v[2];
        mouthYou = v[3];
        skinYou = v[4];
        smileYou = v[5];
        eyeRival = v[6];
        faceRival = v[7];
        noseRival = v[8];
        mouthRival = v[9];
        skinRival = v[10];
        smileRival = v[11];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BeautyContestResultBean> CREATOR = new Parcelable.Creator<BeautyContestResultBean>() {
        @Override
        public BeautyContestResultBean createFromParcel(Parcel source) {
            return new BeautyContestResultBean(source);
        }

        @Override
        public BeautyContestResultBean[] newArray(int size) {
            return new BeautyContestResultBean[size];
        }
    };
}
