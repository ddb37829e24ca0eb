/*
 * Draws a circular progress indicator: a plain background ring, a gradient arc whose sweep follows
 * progressNum out of 100, an optional bitmap icon, a description string, and the progress number
 * as text. Styled attributes are read once in the constructor and copied into paints.
 * onSizeChanged then fixes the ring geometry and the gradient from the view width, and onDraw
 * paints the layers in a fixed order. setProgressNum changes the view at runtime; it refreshes the
 * cached text bounds before asking for a redraw.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

public class CircularProgressbarView extends View {
    private int ringWidth;
    private Paint ringPaint;
    private int backgroundColor;
    private int radius;
    private int center;
    private RectF arcRect;

    private int strokeWidth;
    private Paint progressPaint;
    private int startColor;
    private int endColor;

    private Paint numberPaint;
    private int numberColor;
    private int numberTextSize;
    private float progressNum;
    private Rect textBounds;
    private String progressText;
    /**
     * Computed once when the class loads. It sets the gap between the description baseline and the
     * center, and it shifts the gradient start to the left.
     */
    private static float textOffset = DensityUtils.dpToPx(10);

    private Drawable icon;

    private Paint describePaint;
    private String describeText;
    private int describeColor;
    private int describeTextSize;

    public float getProgressNum() {
        return progressNum;
    }

    /**
     * Stores the value and its text form (75 becomes "75.0"). It then remeasures that text so
     * drawProgressNumber can keep it centered before the redraw.
     */
    public void setProgressNum(float progressNum) {
        this.progressNum = progressNum;
        this.progressText = String.valueOf(progressNum);
        numberPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        requestLayout();
        invalidate();
    }

    public CircularProgressbarView(Context context) {
        this(context, null);
    }

    public CircularProgressbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressbarView);
        // Indices are positions in the CircularProgressbarView styleable array. The fallbacks here
        // and below are raw pixels, not dp.
        ringWidth = typedArray.getDimensionPixelSize(10,8);
        strokeWidth = typedArray.getDimensionPixelSize(0,10);

        backgroundColor = typedArray.getColor(4, getResources().getColor(R.color.circle_progress_background));

        startColor = typedArray.getColor(6, getResources().getColor(R.color.circle_progress_start_color));
        endColor = typedArray.getColor(5, getResources().getColor(R.color.circle_progress_end_color));

        progressNum = typedArray.getFloat(7, 0);
        numberColor = typedArray.getColor(8, getResources().getColor(R.color.circle_progress_num_color));
        numberTextSize = typedArray.getDimensionPixelSize(9, 20);

        icon = typedArray.getDrawable(11);

        describeText = typedArray.getString(1);
        describeColor = typedArray.getColor(2, getResources().getColor(R.color.circle_progress_describe_color));
        describeTextSize = typedArray.getDimensionPixelSize(3, 12);

        // Runs after every attribute is read, because the paints copy the widths, colors and sizes
        // from these fields.
        initPaints();
        typedArray.recycle();
    }

    private void initPaints() {
        // ring
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(backgroundColor);

        //  progress
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);


        describePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        describePaint.setColor(describeColor);
        describePaint.setTextSize(describeTextSize);
        describePaint.setTypeface(FontManager.avenirHeavy);


        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(numberColor);
        numberPaint.setTextSize(numberTextSize);
        numberPaint.setTypeface(FontManager.avenirHeavy);

        textBounds = new Rect();
        progressText = String.valueOf(progressNum);
        numberPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width sets the geometry. For width 200, no padding and ringWidth 8, radius is
        // 100 - 8 = 92 and center is 100, used for both x and y.
        radius = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - ringWidth;
        center = getWidth() / 2;

        arcRect = new RectF(center - radius, center - radius, center + radius, center + radius);

        // The gradient runs from (width - ringWidth - textOffset, center / 2) to (0, 1.5 × center)
        // and clamps to the end colors beyond that line. With width 200, ringWidth 8 and a 10px
        // offset, it spans (182, 50) to (0, 150).
        LinearGradient linearGradient = new LinearGradient(getWidth() - ringWidth-textOffset, center * 1f / 2f,
                0, 1.5f * center, startColor, endColor, Shader.TileMode.CLAMP);

        progressPaint.setShader(linearGradient);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background ring is drawn first so the arc is painted over it; the texts come last
        // and sit on top.
        drawBackgroundRing(canvas);

        drawProgressArc(canvas);
        drawIcon(canvas);
        drawDescribe(canvas);
        drawProgressNumber(canvas);
    }

    private void drawProgressNumber(Canvas canvas) {
        // Subtracting half the text width centers the number on x. Adding its height puts the
        // glyph box just below the center line.
        canvas.drawText(progressText, center - textBounds.width() / 2f,textBounds.height() + center, numberPaint);
    }

    private void drawDescribe(Canvas canvas) {
        // describeText must be set in XML, since drawText needs a string. With the default left
        // alignment, the text starts at the center and its baseline sits textOffset above it.
        canvas.drawText(describeText, center, center - textOffset, describePaint);
    }

    //draw progress
    private void drawProgressArc(Canvas canvas) {
        // Starts at 270 degrees, the top of the circle, and sweeps clockwise. Progress 25 gives 25
        // / 100 × 360 = 90 degrees, a quarter turn.
        canvas.drawArc(arcRect, 270, progressNum / 100 * 360, false, progressPaint);
    }

    //draw background ring
    private void drawBackgroundRing(Canvas canvas) {
        canvas.drawCircle(center, center, radius, ringPaint);
    }

    //draw icon
    private void drawIcon(Canvas canvas) {
        // The icon must be a BitmapDrawable for the cast to work. Its bitmap is placed with its
        // lower-right corner at the center.
        if (icon != null)
            canvas.drawBitmap(((BitmapDrawable) icon).getBitmap(), center - ((BitmapDrawable) icon).getBitmap().getWidth(), center - ((BitmapDrawable) icon).getBitmap().getHeight(), null);
    }
}
