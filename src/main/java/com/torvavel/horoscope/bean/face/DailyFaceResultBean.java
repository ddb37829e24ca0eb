/*
 * Gathers the daily face report: seven int scores, four text verdicts for sex, hustle, vibe and
 * success, lists of suited and unsuited items, and the name, birthday and image path added on the
 * device. Fields are public and some also have setters named with a Score suffix, for example
 * setCharmScore writes charm and setSkinScore writes skin, so setters and direct field access
 * reach the same storage.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Daily face result (report type REPORT_TYPE_DAILY_FACE). Parsed from the faceReport reply and also
 * stored as JSON in prefs; name, birthday and image path are filled in locally.
 */
public class DailyFaceResultBean extends BaseFaceResultBean {
    public int charm;
    public int skin;
    public int smile;
    public int sexScore;
    public int hustleScore;
    public int vibeScore;
    public int successScore;
    public String sex;
    public String hustle;
    public String vibe;
    public String success;
    public List<String> suitable;
    public List<String> notSuitable;
    public String faceReportName;
    public String faceReportBirthday;
    public String imgPath;

    /**
     * Fresh beans get the daily face type here; a bean rebuilt from a Parcel gets its type back
     * from super(in) instead.
     */
    public DailyFaceResultBean() {
        super(REPORT_TYPE_DAILY_FACE);
    }

    public String getFaceReportName() {
        return faceReportName;
    }

    public void setFaceReportName(String faceReportName) {
        this.faceReportName = faceReportName;
    }

    public void setFaceReportBirthday(String faceReportBirthday) {
        this.faceReportBirthday = faceReportBirthday;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getCharmScore() {
        return charm;
    }

    public void setCharmScore(int charm) {
        this.charm = charm;
    }

    public void setSkinScore(int skin) {
        this.skin = skin;
    }

    public void setSmileScore(int smile) {
        this.smile = smile;
    }

    public void setSexScore(int sexScore) {
        this.sexScore = sexScore;
    }

    public void setHustleScore(int hustleScore) {
        this.hustleScore = hustleScore;
    }

    public void setVibeScore(int vibeScore) {
        this.vibeScore = vibeScore;
    }

    public int getSuccessScore() {
        return successScore;
    }

    public void setSuccessScore(int successScore) {
        this.successScore = successScore;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is part of the format: the base writes first, then seven ints, four strings, two
        // string lists and three strings. The Parcel constructor reads them back in exactly that
        // sequence, so a field inserted on only one side shifts every later value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.charm);
        dest.writeInt(this.skin);
        dest.writeInt(this.smile);
        dest.writeInt(this.sexScore);
        dest.writeInt(this.hustleScore);
        dest.writeInt(this.vibeScore);
        dest.writeInt(this.successScore);
        dest.writeString(this.sex);
        dest.writeString(this.hustle);
        dest.writeString(this.vibe);
        dest.writeString(this.success);
        // A null list is written as a length of -1 and comes back from createStringArrayList as
        // null, so a missing suitable or notSuitable list stays missing after the trip.
        dest.writeStringList(this.suitable);
        dest.writeStringList(this.notSuitable);
        dest.writeString(this.faceReportName);
        dest.writeString(this.faceReportBirthday);
        dest.writeString(this.imgPath);
    }

    protected DailyFaceResultBean(Parcel in) {
        super(in);
        this.charm = in.readInt();
        this.skin = in.readInt();
        this.smile = in.readInt();
        this.sexScore = in.readInt();
        this.hustleScore = in.readInt();
        this.vibeScore = in.readInt();
        this.successScore = in.readInt();
        this.sex = in.readString();
        this.hustle = in.readString();
        this.vibe = in.readString();
        this.success = in.readString();
        this.suitable = in.createStringArrayList();
        this.notSuitable = in.createStringArrayList();
        // The locally added name, birthday and path travel in the same Parcel, so the receiving
        // side gets them together with the scores.
        this.faceReportName = in.readString();
        this.faceReportBirthday = in.readString();
        this.imgPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DailyFaceResultBean> CREATOR = new Parcelable.Creator<DailyFaceResultBean>() {
        @Override
        public DailyFaceResultBean createFromParcel(Parcel source) {
            return new DailyFaceResultBean(source);
        }

        @Override
        public DailyFaceResultBean[] newArray(int size) {
            return new DailyFaceResultBean[size];
        }
    };
}
