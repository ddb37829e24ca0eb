/*
 * Transparent custom view that keeps an ordered list of DecorationItem objects and paints them in
 * insertion order, with later items over earlier ones. On-screen drawing is off until
 * setCanDraw(true). getDecoration renders the same list into a new bitmap the size of the view.
 * onSizeChanged records that size, so getDecoration needs a completed layout pass first. When the
 * view is detached, each item is asked to release its context.
 */
package com.torvavel.horoscope.ui.oldify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OldifyDecorationContainer extends View {

    private RectF bounds;
    private Paint paint;
    private List<DecorationItem> decorations;

    private boolean canDraw;

    public OldifyDecorationContainer(Context context) {
        this(context, null);
    }

    public OldifyDecorationContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OldifyDecorationContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        decorations = new ArrayList<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds stays null until the first size change, and getDecoration reads it without a
        // check.
        bounds = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decorations == null || decorations.size() == 0) return;
        // canDraw starts false, so nothing is painted on screen until setCanDraw(true) is called.
        if (!canDraw) return;
        for (DecorationItem item : decorations) {
            item.draw(canvas, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (decorations != null && decorations.size() > 0) {
            for (DecorationItem item : decorations) {
                item.release();
            }
        }
    }

    public void clear() {
        if (decorations == null) {
            decorations = new ArrayList<>();
        }
        // No redraw is requested here, so the old items stay visible until the view is next
        // invalidated.
        decorations.clear();
    }

    /**
     * Moves the item so that its top left is at (x, y), then adds it.
     */
    public void addDecoration(DecorationItem item, float x, float y) {
        item.moveTo(x, y);
        // This does not invalidate the view either; the caller must trigger a redraw.
        decorations.add(item);
    }

    public Bitmap getDecoration() {
        if (decorations == null || decorations.size() == 0) return null;
        // ARGB_4444 takes 2 bytes per pixel, so a 1080x1920 view needs 4,147,200 bytes; fractional
        // sizes are truncated by the int casts.
        Bitmap bitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        for (DecorationItem item : decorations) {
            // This path ignores canDraw, so an export works even while on-screen drawing is off.
            item.draw(canvas, paint);
        }
        return bitmap;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }
}
