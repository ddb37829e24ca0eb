/*
 * Custom view that draws maxRating star bitmaps in a row, centred horizontally and top-aligned,
 * each full, half or empty according to rating. onMeasure stores the measured size and recomputes
 * the star size through setMaxRating. onDraw places the stars from those stored values.
 */
package com.renrato.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.b1.b2.b3.R;

public class RatingBar extends View {
    private int starSpacing = 4;
    private int maxRating = 5;
    private int starSize;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Takes maxRating's initial value, so a new bar shows 5 full stars.
     */
    private float rating = maxRating;
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;
    private Bitmap fullStarBitmap;

    private Bitmap halfStarBitmap;

    private Bitmap emptyStarBitmap;
    private Rect srcRect;
    private Rect dstRect;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        // 绘制时启用抗锯齿和位图过滤

        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        fullStarBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.commercialize_ad_star);
        halfStarBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.commercialize_star_half);
        emptyStarBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.commercialize_star_blank);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Reuses setMaxRating because the star-size formula lives there.
        setMaxRating(maxRating);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 源图像区域
        srcRect = new Rect(0, 0, fullStarBitmap.getWidth(), fullStarBitmap.getHeight());
        // 目标绘制区域
        dstRect = new Rect(0, 0, starSize, starSize);

        // 设置抗锯齿的绘制过滤器
        canvas.setDrawFilter(drawFilter);

        // Centres the row by halving the width left after all stars and gaps. E.g. width 100,
        // starSize 16, 5 stars, spacing 4 gives (100 - 80 - 16) / 2 = 2, so stars start at x = 2,
        // 22, 42, 62 and 82.
        dstRect.left = (measuredWidth - starSize * maxRating - starSpacing
                * (maxRating - 1)) / 2;
        dstRect.right = dstRect.left + starSize;

        for (int i = 0; i < maxRating; i++) {
            if (i > 0) {
                dstRect.left = dstRect.right + starSpacing;
                dstRect.right = dstRect.left + starSize;
            }
            // Star i is half when rating is in [i + 0.5, i + 1), full from i + 1 and empty below i
            // + 0.5. E.g. 3.7 gives stars 0-2 full, 3 half and 4 empty, while 3.4 leaves star 3
            // empty. The full-star bitmap's bounds serve as the source rect for all three.
            if (i + 0.5f <= rating) {
                if (i + 1 > rating) {
                    canvas.drawBitmap(halfStarBitmap, srcRect, dstRect, paint);
                } else {
                    canvas.drawBitmap(fullStarBitmap, srcRect, dstRect, paint);
                }
            } else {
                canvas.drawBitmap(emptyStarBitmap, srcRect, dstRect, paint);
            }
        }
    }

    public void setRating(float rating) {
        this.rating = rating;
        // postInvalidate queues the redraw, so this may be called off the UI thread.
        postInvalidate();
    }

    /**
     * Only recomputes the size; the new count shows on the next draw. starSize is the largest
     * square that fits the count and gaps in the width, capped by the height; e.g. width 100,
     * height 30, 5 stars gives (100 - 16) / 5 = 16.
     */
    public void setMaxRating(int rating) {
        maxRating = rating;
        starSize = Math.min((measuredWidth - (maxRating - 1) * starSpacing)
                / maxRating, measuredHeight);
    }
}
