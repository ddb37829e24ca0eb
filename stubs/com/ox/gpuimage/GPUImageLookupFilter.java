// Stand-in for the com.ox GPUImage port (outside code no registry serves): colour lookup through a
// square 8 x 8 tile lookup table (the usual 512 x 512 layout of 64 blue slices), on the CPU.
package com.ox.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

    private int[] table;
    private int tableSize;

    @Override
    int[] overlayPixels(int w, int h) {
        tableSize = Math.min(secondBitmap.getWidth(), secondBitmap.getHeight());
        table = new int[tableSize * tableSize];
        secondBitmap.getPixels(table, 0, tableSize, 0, 0, tableSize, tableSize);
        return null;
    }

    @Override
    int blend(int base, int unused) {
        int tile = tableSize / 8;
        if (tile == 0) {
            return base;
        }
        int r = (base >> 16) & 0xff;
        int g = (base >> 8) & 0xff;
        float blue = (base & 0xff) / 255f * 63f;
        int slice1 = (int) Math.floor(blue);
        int slice2 = Math.min(63, slice1 + 1);
        int c1 = sample(slice1, r, g, tile);
        int c2 = sample(slice2, r, g, tile);
        return (base & 0xff000000) | (mix(c1, c2, blue - slice1) & 0x00ffffff);
    }

    private int sample(int slice, int r, int g, int tile) {
        int x = (slice % 8) * tile + r * (tile - 1) / 255;
        int y = (slice / 8) * tile + g * (tile - 1) / 255;
        return table[y * tableSize + x];
    }
}
