/*
 * Holds an aged-face response whose image arrives as Base64 in data. savePic decodes it to a
 * bitmap, writes it to a file chosen by the age value and records that path. Setters fill the
 * response fields, and setOriginalPath must be called before saving an age-0 result.
 */
package com.torvavel.horoscope.bean.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.torvavel.horoscope.util.NumberUtils;
import com.torvavel.horoscope.util.StorageUtils;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.ImageUtils;

import java.io.File;

public class AgeResultBean {

	private String data;
	private String message;
	public String picFilePath;

	public String savePic() {
		// Null or empty data returns null at once. After a successful save data is "", so a second
		// call also returns null rather than the stored path.
		if (TextUtils.isEmpty(this.data)) {
			return null;
		}
		byte[] decode = Base64.decode(this.data, Base64.DEFAULT);
		Bitmap bmp = BitmapFactory.decodeByteArray(decode, 0, decode.length);
		String save_Path = getEffectSavePath(getAge());
		// On success the path is recorded and data is cleared to drop the Base64 copy; on failure
		// picFilePath keeps its previous value, and that value is returned.
		if (NumberUtils.saveBitmap(bmp,save_Path)) {
			this.picFilePath = save_Path;
			this.data = "";
		}
		return this.picFilePath;
	}

	// age 0 keeps the original photo's path
	private String getEffectSavePath(int age) {
		// For example, age 70 maps to effect_70.jpg under TEMP_PHOTO_DIR; any age other than 0,
		// 50, 70 or 90 yields null.
		switch (age) {
		case 0:
			return originalPath;
		case 50:
			return StorageUtils.TEMP_PHOTO_DIR + File.separator + "effect_50.jpg";
		case 70:
			return StorageUtils.TEMP_PHOTO_DIR + File.separator + "effect_70.jpg";
		case 90:
            return StorageUtils.TEMP_PHOTO_DIR + File.separator + "effect_90.jpg";
		default:
			break;
		}
		return null;
	}

	public String getPicFilePath() {
		return this.picFilePath;
	}

	private String originalPath;
	private static final String IMG_TMP_FLODER = ImageUtils.getFolder(AppContext.getContext(), ".age", false);

	private int age;

    private String code;

    private boolean success;

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public int getAge() {
		return this.age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setPicFilePath(String picFilePath) {
		this.picFilePath = picFilePath;
	}



    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
