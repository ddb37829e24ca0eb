// Stand-in for the com.ox GPUImage port (outside code no registry serves): a filter that combines
// the input with a second bitmap, pixel by pixel on the CPU.
package com.ox.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    protected Bitmap secondBitmap;

    public void setBitmap(Bitmap bitmap) {
        secondBitmap = bitmap;
    }

    @Override
    Bitmap apply(Bitmap input) {
        Bitmap output = super.apply(input);
        if (secondBitmap == null || secondBitmap.isRecycled()) {
            return output;
        }
        int w = output.getWidth();
        int h = output.getHeight();
        int[] base = new int[w * h];
        output.getPixels(base, 0, w, 0, 0, w, h);
        int[] overlay = overlayPixels(w, h);
        for (int i = 0; i < base.length; i++) {
            base[i] = blend(base[i], overlay == null ? 0 : overlay[i]);
        }
        output.setPixels(base, 0, w, 0, 0, w, h);
        return output;
    }

    /** The second bitmap scaled to w x h, or null when a subclass reads it another way. */
    int[] overlayPixels(int w, int h) {
        Bitmap scaled = Bitmap.createScaledBitmap(secondBitmap, w, h, true);
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    /** Draws the overlay over the base by the overlay's alpha. */
    int blend(int base, int overlay) {
        return mix(base, overlay, ((overlay >>> 24) & 0xff) / 255f);
    }

    static int mix(int from, int to, float t) {
        int a = (from >>> 24) & 0xff;
        int r = Math.round(((from >> 16) & 0xff) * (1 - t) + ((to >> 16) & 0xff) * t);
        int g = Math.round(((from >> 8) & 0xff) * (1 - t) + ((to >> 8) & 0xff) * t);
        int b = Math.round((from & 0xff) * (1 - t) + (to & 0xff) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
