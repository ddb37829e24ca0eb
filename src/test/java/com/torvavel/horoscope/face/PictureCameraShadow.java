/*
 * Makes Camera.takePicture run at once under Robolectric. The shutter callback fires first, then
 * the JPEG callback receives the bytes held in picture. The raw callback is never called.
 */
package com.torvavel.horoscope.face;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, whose shutter delivers the JPEG bytes the test puts in front of it. */
@Implements(Camera.class)
public class PictureCameraShadow extends ShadowCamera {
    /**
     * One array shared by every camera in the process. It stays empty until a test assigns it
     * before a capture.
     */
    static byte[] picture = new byte[0];

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture, camera);
        }
    }
}
