/*
 * Wraps the legacy android.hardware.Camera in a SurfaceView. startCameraPreview picks the front
 * camera, or camera 0 when none faces front, opens it and starts the preview, while the holder
 * callbacks attach or drop the surface. Two flags tie the parts together: surfaceReady decides
 * whether resumePreview can attach the display, and previewing gates pausePreview and takePicture.
 * After a picture the caller must call resumePreview again. Once the surface is destroyed the
 * camera is released and has to be reopened through startCameraPreview or switchCamera.
 */
package com.torvavel.horoscope.ui.main.face;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The face-scan camera: shows the legacy camera's preview on a surface and takes the picture.
 * The front camera is used first.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    /**
     * Stays -1 until a camera opens; isFrontCamera returns false while it is -1.
     */
    private int cameraId = -1;
    /**
     * True only between a successful startPreview and the next stop, release or picture.
     */
    private boolean previewing;
    private boolean flashOn;
    private boolean surfaceReady;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for its own surface callbacks, which set surfaceReady.
        getHolder().addCallback(this);
    }

    /** Opens the front camera (or the first one) and starts its preview. */
    public void startCameraPreview() {
        openCamera(findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT));
    }

    /**
     * Returns the first camera facing the given way. With no match it falls back to camera 0, or
     * to -1 when the device has no camera; for example, a device with only two back cameras asked
     * for front gives 0.
     */
    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private void openCamera(int id) {
        // Releases any open camera first, since one camera can only be opened once at a time; this
        // also resets previewing.
        releaseCamera();
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
            cameraId = id;
            flashOn = false;
            resumePreview();
        } catch (RuntimeException e) {
            camera = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    public boolean isCameraOpen() {
        return camera != null;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void resumePreview() {
        if (camera == null) {
            return;
        }
        try {
            // Without a ready surface the preview starts with no display; surfaceCreated calls
            // this method again later to attach it.
            if (surfaceReady) {
                camera.setPreviewDisplay(getHolder());
            }
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            previewing = false;
        }
    }

    public void pausePreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void triggerAutoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // Fixed-focus cameras have no auto focus.
            }
        }
    }

    public void takePicture(Camera.PictureCallback callback) {
        // Does nothing unless previewing. The legacy camera stops its preview to take the picture,
        // so the flag drops and the caller must call resumePreview before the next shot.
        if (camera != null && previewing) {
            camera.takePicture(null, null, callback);
            previewing = false;
        }
    }

    public boolean isFrontCamera() {
        if (cameraId < 0) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Turns the torch on or off; returns whether it is on now. */
    public boolean toggleFlash() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        // The flag flips before setParameters and flips back if the camera rejects the mode, so
        // the returned value matches the mode last applied.
        flashOn = !flashOn;
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            flashOn = !flashOn;
        }
        return flashOn;
    }

    public void switchCamera() {
        // Chooses the opposite facing; because of findCamera's fallback, a device with a single
        // camera reopens that same camera.
        int facing = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        openCamera(findCamera(facing));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Covers a camera opened before its surface existed: the preview is restarted now with the
        // display attached.
        if (camera != null) {
            resumePreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Releasing here frees the camera when the view goes away; the view needs
        // startCameraPreview again afterwards.
        releaseCamera();
    }
}
