/*
 * Draws a translucent mask over the whole view with a round hole in the middle, plus a tip line
 * below the hole. Sizes are fixed in onSizeChanged: the circle's radius is 0.7111111 of half the
 * width, centred in the view, and getClipRect gives the circle's bounding square. The paint and
 * tip text are prepared in onFinishInflate, which onDraw needs first.
 */
package com.torvavel.horoscope.ui.main.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.torvavel.horoscope.R;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

/**
 * Adjust图片时显示的View
 */
public class FaceAdjustMaskView extends View {

    private Paint paint;
    private RectF maskRect;
    private Path circlePath;
    private Rect textBounds;
    private String tipText;
    private float radius;
    private float viewWidth, viewHeight;
    private float centerX, centerY;
    /**
     * The tip is drawn only while this keeps its default value; any other value passed to setEntry
     * hides it.
     */
    private String entry= "ENTRY_PAGE_ADJUST_PHOTO";
    private Rect clipRect;

    public FaceAdjustMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FaceAdjustMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipText = getResources().getString(R.string.adjust_tip);
        textBounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtils.spToPx(12f));
        paint.setTextAlign(Paint.Align.LEFT);
        // The text is measured once here; its width centres the tip horizontally in onDraw.
        paint.getTextBounds(tipText, 0, tipText.length(), textBounds);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskRect = new RectF(0, 0, w, h);
        // For w = 1080 the radius is 540 * 0.7111111, about 384 px.
        radius = w / 2.0f * 0.7111111f;
        // w / 2 is integer division, so an odd width puts the centre half a pixel left.
        centerX = w / 2;
        centerY = h / 2.0f;
        circlePath = new Path();
        circlePath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // The square that bounds the circle: from (centerX - radius, centerY - radius), 2 * radius
        // on each side, truncated to ints.
        clipRect = new Rect((int) (centerX - radius), (int) (centerY - radius), (int) (centerX - radius + radius * 2),
                (int) (centerY - radius + radius * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        paint.setColor(getResources().getColor(R.color.preview_mock));
        // Clipping out the circle leaves only the area outside it drawable, so the filled rect becomes
        // a mask with a round hole.
        canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
        canvas.drawRect(maskRect, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        if (entry.equals("ENTRY_PAGE_ADJUST_PHOTO")){
            // tip sits halfway between the circle's bottom edge and the view's bottom
            canvas.drawText(tipText,
                    viewWidth / 2 - textBounds.width() / 2,
                    centerY + radius + (viewHeight / 2 - radius) / 2,
                    paint);
        }
    }

    public Rect getClipRect() {
        return clipRect;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }
}
