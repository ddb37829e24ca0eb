package com.torvavel.horoscope.widget;

import android.graphics.Matrix;

/**
 * Works out the transform that places a video of one size inside a view of another size. A
 * TextureView stretches its content to the whole view, so the matrix undoes that stretch.
 */
public class ScaleManager {

    public enum ScaleType {
        /**
         * Stretch to fill the view exactly.
         */
        FIT_XY,
        /**
         * Keep the aspect ratio and show the whole video, centred.
         */
        FIT_CENTER
    }

    private final int viewWidth;
    private final int viewHeight;
    private final int videoWidth;
    private final int videoHeight;

    public ScaleManager(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * The matrix for a TextureView showing the video, or null when a size is still unknown.
     */
    public Matrix getScaleMatrix(ScaleType scaleType) {
        if (viewWidth <= 0 || viewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (scaleType == ScaleType.FIT_XY) {
            return matrix;
        }
        float fitX = (float) viewWidth / videoWidth;
        float fitY = (float) viewHeight / videoHeight;
        float scale = Math.min(fitX, fitY);
        // The content is already stretched to the view, so scale relative to that.
        float sx = videoWidth * scale / viewWidth;
        float sy = videoHeight * scale / viewHeight;
        matrix.setScale(sx, sy, viewWidth / 2f, viewHeight / 2f);
        return matrix;
    }
}
