/*
 * Base for face-feature results: it records which feature produced the result, as one of the
 * REPORT_TYPE codes, plus a second-request flag. It parcels both so subclasses can call super
 * first and then append their own fields.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFaceResultBean implements Parcelable {
	public static final int REPORT_TYPE_AGECAMERA = 1;
	public static final int REPORT_TYPE_BABYPREDICT = 2;
	public static final int REPORT_TYPE_BEAUTYCONTEST = 3;
	public static final int REPORT_TYPE_ETHNICITY = 4;
	public static final int REPORT_TYPE_FUTUREPREDICTOR = 5;
	public static final int REPORT_TYPE_DAILY_FACE = 6;
	public static final int REPORT_TYPE_EXOTIC_BLEND = 7;
	public static final int REPORT_TYPE_GENDER_SWITCH = 14;
	public static final int REPORT_TYPE_PREVIOUS_LIFE = 15;
	public static final int REPORT_TYPE_REJUVENATION_SHUTTER = 16;
	/**
	 * Set by the constructor, but the Parcel constructor takes it from the stream instead, so
	 * setType or a parcel round trip can make it differ from the subclass's own code.
	 */
	private int mType;
	private boolean mIsSecondRequest;

	public BaseFaceResultBean(int type) {
		this.mType = type;
	}

	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public boolean isSecondRequest() {
		return mIsSecondRequest;
	}

	public void setIsSecondRequest(boolean mIsSecondRequest) {
		this.mIsSecondRequest = mIsSecondRequest;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the type as an int and the flag as one byte; subclasses rely on exactly these two
		// values coming before their own fields.
		dest.writeInt(this.mType);
		dest.writeByte(this.mIsSecondRequest ? (byte) 1 : (byte) 0);
	}

	protected BaseFaceResultBean(Parcel in) {
		this.mType = in.readInt();
		this.mIsSecondRequest = in.readByte() != 0;
	}

	public static final Parcelable.Creator<BaseFaceResultBean> CREATOR = new Parcelable.Creator<BaseFaceResultBean>() {
		@Override
		public BaseFaceResultBean createFromParcel(Parcel source) {
			return new BaseFaceResultBean(source);
		}

		@Override
		public BaseFaceResultBean[] newArray(int size) {
			return new BaseFaceResultBean[size];
		}
	};
}
