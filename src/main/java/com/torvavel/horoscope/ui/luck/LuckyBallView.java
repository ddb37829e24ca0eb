/*
 * Draws six lucky numbers on ball bitmaps, one ball per cell of a two-column, three-row grid
 * spread over the view. Each ball gets a random offset within its cell at construction, so
 * positions stay the same across redraws but differ between view instances. LuckActivity supplies
 * the numbers through setLuckNumberList, which triggers a redraw, and sets the ball image and text
 * color through the other setters.
 */
package com.torvavel.horoscope.ui.luck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LuckyBallView extends View {
    /**
     * Six random offset pairs, each built from two nextFloat values in [0, 1); ball i reads entry
     * i.
     */
    private List<ScratchPoint> balls = new ArrayList<>();
    private Bitmap ballBitmap;
    private int ballRes = R.drawable.ic_color_black;
    private int ballRadius;
    private int viewWidth;
    private int viewHeight;
    private int ballSpacingX;
    private int ballSpacingY;

    private TextPaint textPaint;
    private Paint ballPaint;
    private int textColor;
    private Rect textBounds;

    private List<Integer> luckNumbers;
    public LuckyBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBalls();
    }

    private void initBalls() {
        initPaints();
        textBounds = new Rect();
        ballBitmap = BitmapFactory.decodeResource(getResources(), ballRes);
        // The radius comes from the default bitmap's width and is not recomputed when
        // setLuckBallRes swaps the image.
        ballRadius = ballBitmap.getWidth() / 2;
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            ScratchPoint scratchPoint = new ScratchPoint(random.nextFloat(), random.nextFloat());
            balls.add(scratchPoint);
        }
    }

    private void initPaints() {
        ballPaint = new Paint();
        textColor = getResources().getColor(R.color.white);
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(DensityUtils.spToPx(14.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(FontManager.avenirHeavy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // This is the free room for a ball's top-left corner within its cell: half the width (two
        // columns) or a third of the height (three rows), minus the ball's diameter. For example,
        // width 600 and radius 50 give 300 - 100 = 200.
        ballSpacingX = viewWidth / 2 - 2 * ballRadius;
        ballSpacingY = (viewHeight) / 3 - 2 * ballRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Needs luckNumbers set with at least six entries before the first draw.
        for (int i = 0; i < 6; i++) {
            String numberString = String.valueOf(luckNumbers.get(i));
            ScratchPoint scratchPoint = balls.get(i);
            int x;
            if (i % 2 == 0) {
                x = (int) (ballSpacingX * scratchPoint.getX());
            } else {
                x = viewWidth / 2 + (int) (ballSpacingX * scratchPoint.getX());
            }
            // Row i/2 starts one third of the height further down per row. With width 600, height
            // 900 and radius 50, ball 3 at offsets 0.5 lands at x = 300 + 100 = 400 and y = 100 +
            // 300 = 400.
            int y = (int) (ballSpacingY * scratchPoint.getY()) + i / 2 * viewHeight / 3;
            canvas.drawBitmap(ballBitmap, x, y, ballPaint);
            textPaint.getTextBounds(numberString, 0, numberString.length(), textBounds);
            // Align.CENTER centers the text horizontally on the ball's middle. Adding half the
            // text-bounds height to the center y places the baseline so the digits sit vertically
            // centered.
            canvas.drawText(numberString, x + ballRadius, y + ballRadius + textBounds.height() / 2, textPaint);
        }
    }

    public void setLuckNumberList (List<Integer> luckNumbers) {
        // The list is kept by reference, so later changes to the caller's list appear on the next
        // draw.
        this.luckNumbers = luckNumbers;
        postInvalidate();
    }

    public void setLuckBallRes (int colorRes) {
        this.ballRes = colorRes;
        // No redraw is requested here; the new image appears on the next draw, such as the one
        // posted by setLuckNumberList.
        ballBitmap = BitmapFactory.decodeResource(getResources(), ballRes);
    }

    public void setTextColor(int color) {
        // Like setLuckBallRes, this takes effect only on the next draw.
        textPaint.setColor(color);
    }
}
