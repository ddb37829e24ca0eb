/*
 * Draws an optional image inset by the stroke width and, over it, a stroke traced along part of a
 * square path. onDraw rebuilds the path on every draw from the current size, measures its total
 * length with PathMeasure and copies the first progress percent of that length into segment.
 * Corner rounding changes only the path's shape, so a percentage maps to the same fraction of the
 * length.
 */
package com.torvavel.horoscope.widget.squareProgressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * An image framed by a square progress outline. The outline starts at the middle of the top edge
 * and runs clockwise; at 100 it closes all the way round, at 0 nothing of it is drawn.
 */
public class SquareProgressBar extends View {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final Path segment = new Path();
    private final PathMeasure measure = new PathMeasure();
    private final RectF bounds = new RectF();

    private Drawable image;
    private float progress;
    private float strokeWidth;
    private boolean roundedCorners;
    private float cornerRadius;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default stroke is 10dp converted to pixels, whereas setWidth later takes raw pixels.
        strokeWidth = 10 * getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        // Round caps round off both ends of a partial outline.
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setColor(0xFFFFFFFF);
    }

    public void setImage(int drawableRes) {
        image = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    /**
     * Width of the outline in pixels; the image sits inside it.
     */
    public void setWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    /**
     * Rounds the outline's corners with radius (pixels) when round is true.
     */
    public void setRoundedCorners(boolean round, float radius) {
        roundedCorners = round;
        cornerRadius = radius;
        invalidate();
    }

    /**
     * Progress from 0 to 100; values outside are clamped.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so insetting by half of it keeps the stroke inside
        // the view; the image is inset by the full stroke so the outline does not cover it.
        float half = strokeWidth / 2f;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        if (image != null) {
            image.setBounds((int) strokeWidth, (int) strokeWidth,
                    (int) (getWidth() - strokeWidth), (int) (getHeight() - strokeWidth));
            image.draw(canvas);
        }
        if (progress <= 0f) {
            return;
        }
        // The radius is capped at half the shorter side, the most a corner arc can take.
        float radius = roundedCorners ? Math.min(cornerRadius, Math.min(bounds.width(), bounds.height()) / 2f) : 0f;
        buildOutline(radius);
        measure.setPath(outline, false);
        float length = measure.getLength();
        segment.reset();
        // For a 200 px square with a 10 px stroke, bounds run from 5 to 195 and the path is 760
        // long. Progress 25 takes 190 of it: from the top middle to the right corner, then halfway
        // down the right edge.
        measure.getSegment(0f, length * progress / 100f, segment, true);
        outlinePaint.setStrokeWidth(strokeWidth);
        canvas.drawPath(segment, outlinePaint);
    }

    /**
     * Clockwise outline from the middle of the top edge back to it.
     */
    private void buildOutline(float r) {
        outline.reset();
        // Starting at the middle of the top edge puts both the start and the end of the progress
        // there.
        outline.moveTo(bounds.centerX(), bounds.top);
        outline.lineTo(bounds.right - r, bounds.top);
        // Each arc uses the corner's 2r box; a +90 degree sweep runs clockwise on screen, and
        // arcTo joins the arc to the previous line.
        if (r > 0) {
            outline.arcTo(new RectF(bounds.right - 2 * r, bounds.top, bounds.right, bounds.top + 2 * r), -90, 90);
        }
        outline.lineTo(bounds.right, bounds.bottom - r);
        if (r > 0) {
            outline.arcTo(new RectF(bounds.right - 2 * r, bounds.bottom - 2 * r, bounds.right, bounds.bottom), 0, 90);
        }
        outline.lineTo(bounds.left + r, bounds.bottom);
        if (r > 0) {
            outline.arcTo(new RectF(bounds.left, bounds.bottom - 2 * r, bounds.left + 2 * r, bounds.bottom), 90, 90);
        }
        outline.lineTo(bounds.left, bounds.top + r);
        if (r > 0) {
            outline.arcTo(new RectF(bounds.left, bounds.top, bounds.left + 2 * r, bounds.top + 2 * r), 180, 90);
        }
        // The path ends back at its start with a line rather than close, and it is measured open,
        // so 100 percent reaches exactly the start point.
        outline.lineTo(bounds.centerX(), bounds.top);
    }
}
