/*
 * Holds a baby-prediction response and tags itself with REPORT_TYPE_BABYPREDICT (2). The image
 * arrives as Base64 in pic; savePic decodes it, saves it as a timestamp-named JPEG in a .baby
 * folder and records the path. The nested BabyBean carries the data payload. writeToParcel and the
 * Parcel constructor move every field in one matching order, after the base type and flag.
 */
package com.torvavel.horoscope.bean.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.torvavel.horoscope.util.NumberUtils;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.ImageUtils;

import java.io.File;

public class BabyPredicResultBean extends BaseFaceResultBean {

	public String pic;
	public String picFilePath;
	private int code;
	private boolean success;
	private BabyBean data;
	private String message;
	/**
	 * Computed once at class initialization from AppContext, so every save uses this one folder.
	 */
	private static final String IMG_TMP_FLODER = ImageUtils.getFolder(AppContext.getContext(), ".baby", false);
	public BabyPredicResultBean() {
		super(REPORT_TYPE_BABYPREDICT);
	}


	public String savePic() {
		// Null or empty pic returns null; a successful earlier save leaves pic as "", so calling
		// again also returns null.
		if (TextUtils.isEmpty(this.pic)) {
			return null;
		}
		byte[] decode = Base64.decode(this.pic, Base64.DEFAULT);
		Bitmap bmp = BitmapFactory.decodeByteArray(decode, 0, decode.length);
		// A save at 12345 ms since the epoch is written as <folder>/12345.jpg, so two saves in the
		// same millisecond get the same name.
		String save_Path = IMG_TMP_FLODER + File.separator + System.currentTimeMillis() + ".jpg";
		// The path is recorded and pic emptied only on success, which also keeps the large Base64
		// string out of later parcels. On failure the previous picFilePath, possibly null, is
		// returned.
		if (NumberUtils.saveBitmap(bmp,save_Path)) {
			this.picFilePath = save_Path;
			this.pic = "";
		}
		return this.picFilePath;
	}


	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public BabyBean getData() {
		return data;
	}

	public void setData(BabyBean data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public static class BabyBean implements Parcelable {
		private String pic;
		private int sex;

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public BabyBean() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.pic);
			dest.writeInt(this.sex);
		}

		protected BabyBean(Parcel in) {
			this.pic = in.readString();
			this.sex = in.readInt();
		}

		public static final Parcelable.Creator<BabyBean> CREATOR = new Parcelable.Creator<BabyBean>() {
			@Override
			public BabyBean createFromParcel(Parcel source) {
				return new BabyBean(source);
			}

			@Override
			public BabyBean[] newArray(int size) {
				return new BabyBean[size];
			}
		};
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.pic);
		dest.writeString(this.picFilePath);
		dest.writeInt(this.code);
		// The boolean is packed as one byte, and the reader treats any nonzero byte as true.
		dest.writeByte(this.success ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.data, flags);
		dest.writeString(this.message);
	}

	protected BabyPredicResultBean(Parcel in) {
		super(in);
		this.pic = in.readString();
		this.picFilePath = in.readString();
		this.code = in.readInt();
		this.success = in.readByte() != 0;
		// BabyBean's class loader is passed so the nested Parcelable can be found when
		// unparcelling; a null data value written above reads back as null.
		this.data = in.readParcelable(BabyBean.class.getClassLoader());
		this.message = in.readString();
	}

	public static final Parcelable.Creator<BabyPredicResultBean> CREATOR = new Parcelable.Creator<BabyPredicResultBean>() {
		@Override
		public BabyPredicResultBean createFromParcel(Parcel source) {
			return new BabyPredicResultBean(source);
		}

		@Override
		public BabyPredicResultBean[] newArray(int size) {
			return new BabyPredicResultBean[size];
		}
	};

    @Override
    public int describeContents() {
        return 0;
    }
}
