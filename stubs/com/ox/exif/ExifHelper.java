// Stand-in for the com.ox ExifHelper (outside code no registry serves): reads a JPEG's EXIF
// orientation with android.media.ExifInterface.
package com.ox.exif;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class ExifHelper {

    private ExifHelper() {
    }

    /** Clockwise rotation in degrees (0, 90, 180 or 270) that the EXIF orientation asks for. */
    public static int getRotationDegree(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
