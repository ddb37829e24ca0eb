/*
 * Image view that clips everything it draws to a rounded rectangle covering the whole view.
 * onSizeChanged rebuilds the rectangle and the 5 dp corner radius for each new size, and draw
 * turns them into a clip path on every pass.
 */
package com.torvavel.horoscope.ui.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.mirerel.facesecret.ViewUtils.DensityUtils;

public class CropEdgeImageView extends AppCompatImageView {

    private RectF bounds;
    private float cornerRadius;


    public CropEdgeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropEdgeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds use the view's local coordinates, so (0,0) is its top-left corner whatever its
        // position in the parent.
        bounds = new RectF(0, 0, w, h);
        cornerRadius = DensityUtils.dpToPx(5.0f);
    }

    // Clips the drawing to a rounded rectangle
    @Override
    public void draw(Canvas canvas) {
        // A new path is built on every draw from the current bounds and radius.
        Path path = new Path();
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip is applied before super.draw, so the background and the image are both cut to
        // the rounded shape.
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
