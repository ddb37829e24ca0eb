/*
 * Image helpers: a size test against a kilobyte limit, and a lookup of the rotation implied by a
 * file's EXIF orientation tag.
 */
package com.mirerel.facesecret.compress;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ImageUtils {
    // Returns true when no limit is set, or when the file exists and is larger than maxSize KB
    public static boolean isWithinSize(String filePath, int maxSize) {
        if (maxSize > 0) {
            File file = new File(filePath);
            // maxSize << 10 converts kilobytes to bytes. For example, 200 becomes 204800, so a
            // 300000-byte file returns true.
            return file.exists() && file.length() > (maxSize << 10);
        }
        return true;
    }

    public static int getExifRotation(File imageFile) {
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees. A missing tag reads as
            // 0 and, like an unreadable file, yields no rotation.
            switch (exif.getAttributeInt("Orientation", 0)) {
                case 3:
                    return 180;
                case 6:
                    return 90;
                case 8:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
