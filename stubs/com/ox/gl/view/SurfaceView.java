// Stand-in for the com.ox GL view library's SurfaceView (outside code no registry serves): a plain
// view with no GL context; requestRender only schedules a redraw.
package com.ox.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceView extends View implements ISurface {

    /** Told by a renderer when it has a new frame to show. */
    public interface RenderListener {
        void requestRender();
    }

    public SurfaceView(Context context) {
        super(context);
    }

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void requestRender() {
        postInvalidate();
    }
}
