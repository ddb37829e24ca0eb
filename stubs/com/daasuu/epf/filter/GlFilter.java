// Stand-in for ExoPlayerFilter's GlFilter (outside code no registry serves): the type of a
// filter an EPlayerView can hold. The stand-in view does no GL drawing, so it has no shader; a
// filter draws over the video through draw(Canvas), which the view calls on every frame.
package com.daasuu.epf.filter;

import android.graphics.Canvas;

public class GlFilter {

    /** Draws this filter's overlay onto the view's canvas, above the video. */
    public void draw(Canvas canvas) {
    }
}
