/*
 * An ImageSpan that centres its drawable on the text line. getSize rewrites the line's font
 * metrics around the drawable's height, and draw translates the canvas to the matching vertical
 * position. Both steps add verticalOffset.
 */
package com.torvavel.horoscope.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.mirerel.facesecret.ContextHolder;
import com.mirerel.facesecret.ViewUtils;

public class CenteredImageSpan extends ImageSpan {


    /**
     * Pixel shift added to the metrics in getSize and to the draw position in draw; it can be
     * changed after construction with setVerticalOffset.
     */
    private int verticalOffset = 0;


    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
        initVerticalOffset();
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    private void initVerticalOffset() {
        // Minus 4dp in pixels, so by default draw places the image 4dp higher. ContextHolder must
        // already have a context when the span is built.
        verticalOffset = -ViewUtils.DensityUtils.dpToPx(ContextHolder.AppContext.getContext(), 4.0F);
    }

    /**
     * The width reported is the drawable's right bound. Example: font height 40, drawable height
     * 30, offset -8 gives half1 10 and half2 15, so bottom = 15 - 10 - 8 = -3 and top = -(15 + 10
     * - 8) = -17.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect drawableRect = getDrawable().getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = drawableRect.bottom - drawableRect.top;

            int half1 = fontHeight / 4;
            int half2 = drHeight / 2;

            int bottom = half2 - half1 + verticalOffset;
            int top = -(half2 + half1 + verticalOffset);
            fm.ascent = fm.top = top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }

        return drawableRect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY = 0;
        // Centres the drawable in the line box, then shifts it. Example: top 0, bottom 40,
        // drawable bottom 30, offset -8 gives (40 - 0 - 30) / 2 + 0 - 8 = -3.
        transY = (bottom - top - b.getBounds().bottom) / 2 + top + verticalOffset;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
