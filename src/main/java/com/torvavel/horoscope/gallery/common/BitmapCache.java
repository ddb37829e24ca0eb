/*
 * Keeps one shared instance that holds bitmaps for the gallery. getPreviewGif decodes a drawable
 * resource through the application context the first time it is asked for, and again after the
 * bitmap has been recycled or released. release drops every reference, so the next getPreviewGif
 * call decodes afresh.
 */
package com.torvavel.horoscope.gallery.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvavel.horoscope.R;
import com.mirerel.facesecret.ContextHolder.AppContext;

public class BitmapCache {
    private Bitmap releasedBitmapTwo;
    private Bitmap releasedBitmapThree;
    private Bitmap releasedBitmapFour;
    private Bitmap releasedBitmapFive;
    private Bitmap releasedBitmapNine;
    private Bitmap releasedBitmapSeven;
    private Bitmap previewGif;
    private Bitmap releasedBitmapSix;
    private Bitmap releasedBitmapOne;

    private static BitmapCache instance;

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        // The instance is created on the first call and returned on every later call.
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;

    }

    public Bitmap getPreviewGif() {
        // A recycled bitmap can no longer be drawn, so it is decoded again rather than handed out.
        if (previewGif == null || previewGif.isRecycled()) {
            previewGif = BitmapFactory.decodeResource(AppContext.getInstance().getResources(), R.drawable.preview_iocn_gif);
        }
        return previewGif;
    }

    /**
     * Only the references are cleared and nothing is recycled, so views already showing one of
     * these bitmaps keep drawing it.
     */
    public void release() {

        releasedBitmapSix = null;
        releasedBitmapTwo = null;
        releasedBitmapSeven = null;
        releasedBitmapFive = null;
        releasedBitmapFour = null;
        releasedBitmapThree = null;
        releasedBitmapNine = null;
        previewGif = null;
        releasedBitmapOne = null;
    }

}
