// Stand-in for the com.ox GPUImage port's AdjustGPUImageView (outside code no registry serves): a
// plain view that hands back the filtered bitmap on request (CPU only, no GL surface).
package com.ox.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdjustGPUImageView extends FrameLayout {

    public AdjustGPUImageView(Context context) {
        super(context);
    }

    public AdjustGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The input run through the filter, the same size as the input; null if it is recycled. */
    public Bitmap getCurrentBitmap(Bitmap bitmap, GPUImageFilter filter) {
        return GPUImage.getBitmapForFilter(bitmap, filter);
    }
}
