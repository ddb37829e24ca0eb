// Stand-in for the com.ox GPUImage port (outside code no registry serves): the base filter. No GL
// here; each filter works on the CPU and returns a new ARGB_8888 bitmap of the input's size.
package com.ox.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** The identity filter: an unchanged copy of the input. */
    Bitmap apply(Bitmap input) {
        return input.copy(Bitmap.Config.ARGB_8888, true);
    }
}
