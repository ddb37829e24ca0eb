// Stand-in for the com.ox GPUImage port (outside code no registry serves): applies its filters in
// the order they were added; an empty group returns a copy of the input.
package com.ox.gpuimage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    Bitmap apply(Bitmap input) {
        Bitmap current = super.apply(input);
        for (GPUImageFilter filter : filters) {
            Bitmap next = filter.apply(current);
            current.recycle();
            current = next;
        }
        return current;
    }
}
