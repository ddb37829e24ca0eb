/*
 * Draws a box of fixed size and color to the left of the text, optionally filled with a drawable,
 * and shifts the text right by the box width. Size, color, left margin, drawable and vertical mode
 * come from XML attributes. With centerVertical, which defaults to true, the box is centered on
 * the view height stored in measuredHeight; otherwise it is centered on one line height.
 * measuredHeight is captured after the first global layout and updated in onSizeChanged.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.torvavel.horoscope.R;

public class FontTextDrawableView extends FontTextView {

    private Drawable drawable;

    private Paint bgPaint;

    private int drawableBgColor;

    private int drawableWidth;

    private int drawableHeight;

    private Rect drawRect;

    /**
     * View height used for vertical centering. It is 0 until the first layout or size change.
     */
    private int measuredHeight;

    private int drawableMarginLeft;

    private boolean centerVertical;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        if (this.drawable != null) {
            // Detaches the old drawable's callback before replacing it. drawRect keeps the size
            // set in initPaint.
            this.drawable.setCallback(null);
        }
        this.drawable = drawable;
        requestLayout();
        invalidate();
    }

    public int getDrawableBgColor() {
        return drawableBgColor;
    }

    public void setDrawableBgColor(int drawableBgColor) {
        // The stored color is replaced only while the current value is not -1; the paint always
        // takes the stored value.
        if (this.drawableBgColor != -1) {
            this.drawableBgColor = drawableBgColor;
        }
        bgPaint.setColor(this.drawableBgColor);
        requestLayout();
        invalidate();
    }

    public FontTextDrawableView(Context context) {
        this(context, null);
    }

    public FontTextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaint();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextDrawableView);

        // Width and height default to 0, which means no box is drawn; centerVertical defaults to
        // true.
        this.drawable = typedArray.getDrawable(3);
        this.drawableBgColor = typedArray.getColor(0, 0);
        this.drawableWidth = typedArray.getDimensionPixelSize(4, 0);
        this.drawableHeight = typedArray.getDimensionPixelSize(1, 0);
        this.drawableMarginLeft = typedArray.getDimensionPixelSize(2,0);
        this.centerVertical = typedArray.getBoolean(5, true);
        typedArray.recycle();
    }

    private void initPaint() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(drawableBgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        // drawRect exists only when both sizes are nonzero, and drawBackground checks the same
        // condition before using it.
        if (hasDrawableArea()) {
            drawRect = new Rect(0, 0, drawableWidth, drawableHeight);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The height is captured after the first global layout and again on every size change.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so it captures the height only once; later changes
                // come through onSizeChanged.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                measuredHeight = getMeasuredHeight();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas moves to the box origin. For example, with measuredHeight 100 and
        // drawableHeight 40 it moves down 30, the box is drawn at 0..40, and the second translate
        // moves up 30 again.
        if (centerVertical) {
            canvas.translate(getPaddingLeft() + drawableMarginLeft, (measuredHeight - drawableHeight) / 2);
        } else {
            canvas.translate(getPaddingLeft() + drawableMarginLeft, (getLineHeight() - drawableHeight) / 2);
        }
        drawBackground(canvas);

        if (centerVertical) {
            canvas.translate(drawableWidth, -(measuredHeight - drawableHeight) / 2);
        } else {
            // Without centering, subtracting the line spacing extra leaves a net downward shift of
            // about half that extra for the text. For example, line height 50, box 30 and extra 10
            // give down 10, then up 5.
            canvas.translate(drawableWidth, -(getLineHeight() - drawableHeight - getLineSpacingExtra()) / 2);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measuredHeight = h;
        if (hasDrawableArea() && this.drawable != null) {
            updateDrawableBounds();
        }
    }

    private void drawBackground(Canvas canvas) {
        if (hasDrawableArea()) {
            canvas.drawRect(drawRect, bgPaint);
            if (drawable != null) {
                // A BitmapDrawable is drawn from its bitmap; any other Drawable draws itself.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    canvas.drawBitmap(bitmap, null, drawRect, null);
                } else {
                    drawable.setBounds(drawRect);
                    drawable.draw(canvas);
                }
            }
        }
    }


    public boolean hasDrawableArea() {
        return drawableWidth != 0 && drawableHeight != 0;
    }

    private void updateDrawableBounds() {
        // Centers the box on the middle line of the text. For example, 3 lines of 40 px give a
        // start of -60 + 20 = -40 and a bottom of -40 + drawableHeight.
        int start = -getLineCount() * getLineHeight() / 2 + getLineHeight() / 2;
        int left = 0;
        int right = drawableWidth;
        int bottom = start + drawableHeight;
        drawable.setBounds(left, start, right, bottom);
    }


}
