// Stand-in for the com.ox GPUImage port (outside code no registry serves): runs a filter over a
// bitmap and returns the result (CPU only, same size as the input).
package com.ox.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    /** Null when the input is missing or recycled. */
    public static Bitmap getBitmapForFilter(Bitmap bitmap, GPUImageFilter filter) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return filter.apply(bitmap);
    }
}
