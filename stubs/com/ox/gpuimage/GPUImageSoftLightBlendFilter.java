// Stand-in for the com.ox GPUImage port (outside code no registry serves): soft-light blend of a
// second bitmap, scaled to the input, over the input, weighted by the second bitmap's alpha.
package com.ox.gpuimage;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {

    @Override
    int blend(int base, int overlay) {
        int r = softLight((base >> 16) & 0xff, (overlay >> 16) & 0xff);
        int g = softLight((base >> 8) & 0xff, (overlay >> 8) & 0xff);
        int b = softLight(base & 0xff, overlay & 0xff);
        int blended = (base & 0xff000000) | (r << 16) | (g << 8) | b;
        return mix(base, blended, ((overlay >>> 24) & 0xff) / 255f);
    }

    /** Soft light of one channel: (1 - 2b) a^2 + 2 b a, on 0..1 values. */
    private static int softLight(int baseChannel, int overlayChannel) {
        float a = baseChannel / 255f;
        float b = overlayChannel / 255f;
        float v = (1 - 2 * b) * a * a + 2 * b * a;
        return Math.max(0, Math.min(255, Math.round(v * 255)));
    }
}
