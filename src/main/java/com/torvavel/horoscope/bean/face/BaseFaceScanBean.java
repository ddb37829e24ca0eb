/*
 * Base for face-scan beans that hold a second-request flag, a key and a numeric code. These are
 * parcelled in that order so subclasses can call super and then append their own fields.
 */
package com.torvavel.horoscope.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseFaceScanBean implements Parcelable {

	private boolean isSecondRequest;
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isSecondRequest() {
		return isSecondRequest;
	}

	public void setIsSecondRequest(boolean secondRequest) {
		isSecondRequest = secondRequest;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag goes out as an int, 1 or 0, rather than a byte. The reader treats only 1 as
		// true, so any other int read at this point yields false.
		dest.writeInt(this.isSecondRequest ? 1 :0);
		dest.writeString(this.key);
		dest.writeInt(this.code);

	}

	public BaseFaceScanBean() {
	}

	protected BaseFaceScanBean(Parcel in) {
		this.isSecondRequest = in.readInt() == 1;
		this.key = in.readString();
		this.code = in.readInt();
	}

	public static final Parcelable.Creator<BaseFaceScanBean> CREATOR = new Parcelable.Creator<BaseFaceScanBean>() {
		@Override
		public BaseFaceScanBean createFromParcel(Parcel source) {
			return new BaseFaceScanBean(source);
		}

		@Override
		public BaseFaceScanBean[] newArray(int size) {
			return new BaseFaceScanBean[size];
		}
	};
}
