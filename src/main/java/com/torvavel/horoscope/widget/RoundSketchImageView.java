/*
 * Clips a SketchImageView to a rounded rectangle whose corner radius is set through setRadius.
 * onSizeChanged builds the clip path only when the radius is non-zero, and draw applies it between
 * save and restore so the clip does not leak to later drawing.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import me.xiaopan.sketch.SketchImageView;

public class RoundSketchImageView extends SketchImageView {

    private Path clipPath;
    private RectF roundRect;
    private int radius;
    private Paint paint;

    public RoundSketchImageView(Context context) {
        this(context, null);
    }

    public RoundSketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Only stores the value; the path is rebuilt on the next size change, so call this before
     * layout for it to take effect.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep the clip limited to this view's own drawing.
        canvas.save();
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a radius of 0 no path is built and draw stays unclipped.
        if (radius != 0) {
            // The path and rect are created once and reused on later resizes.
            if (clipPath == null) {
                clipPath = new Path();
                roundRect = new RectF();
            }
            clipPath.reset();
            roundRect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(roundRect, radius, radius, Path.Direction.CW);
        }
    }
}
