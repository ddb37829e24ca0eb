/*
 * Shows its image cropped to a circle, with an optional ring border on top. onSizeChanged builds
 * the circular clip path and the border rectangle. onDraw clips to the circle, draws the image
 * into an offscreen layer, multiplies the circle shape into it and composites it back, then
 * strokes the border. The border colour and width come from styled attributes, and a width of zero
 * skips the border entirely.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.torvavel.horoscope.R;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

public class RoundImageView extends AppCompatImageView {

    private Paint maskPaint;
    private Paint borderPaint;
    private Path clipPath = new Path();
    private RectF borderRect;
    private int borderWidth;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // Index 0 is read as a colour resource id, not a colour value; it defaults to the white
        // resource and is resolved later through getResources.
        int borderColor = ta.getResourceId(0, R.color.white);
        // Index 1 is the border width in pixels, defaulting to 4dp.
        borderWidth = ta.getDimensionPixelSize(1, DensityUtils.dpToPx(4.0F));
        ta.recycle();

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);
        // A white fill under MULTIPLY leaves the image colours inside the circle unchanged.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        // borderPaint is created only for a positive width; onDraw checks the same condition
        // before using it.
        if (borderWidth > 0) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(getResources().getColor(borderColor));
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The circle's radius comes from the width alone and is shrunk by 2 px, so a non-square
        // view is cropped to a circle as wide as the view.
        clipPath.addCircle(w / 2f, h / 2f, w / 2f - 2, Path.Direction.CCW);
        borderRect = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This clip is set before saveLayer and is never restored, so it still applies to the
        // border drawn after the layer.
        canvas.clipPath(clipPath);
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(clipPath, maskPaint);
        // Restoring to sc composites the layer back, so the border below is drawn over the
        // finished image.
        canvas.restoreToCount(sc);
        if (borderWidth > 0) {
            // A full 360° arc inside the padded rect draws the ring; half the stroke lies outside
            // the rect and is trimmed by the circular clip.
            canvas.drawArc(borderRect, 0, 360, false, borderPaint);
        }
    }
}
