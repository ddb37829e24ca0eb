/*
 * A custom view that draws a four-score rating chart. It shows a background image centred in the
 * view, a filled quadrilateral whose corners lie on the image's diagonals at distances set by the
 * scores, a star on each corner, and a number and label beside each corner. setScores must supply
 * at least four scores and four number texts before the first draw, since onDraw reads indexes 0
 * to 3 of both lists. onDraw moves the origin to the centre computed in onSizeChanged.
 * drawBackground must run first because it sets halfIconSize and pointScale, which the polygon and
 * labels use.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;

public class RatingView extends View{

    private Paint linePaint;
    private Paint fillPaint;
    private Paint numPaint;
    private Paint labelPaint;
    private Paint bitmapPaint;
    /**
     * Index 0 is the top-left corner (love), 1 bottom-left (money), 2 top-right (career) and 3
     * bottom-right (health), matching drawLabels.
     */
    private ArrayList<Double> scores;
    private ArrayList<String> numberTexts;
    private float centerX;
    private float centerY;
    private float halfIconSize;
    /**
     * Offset along each axis for a score of 1; set in drawBackground.
     */
    private float pointScale;
    /**
     * Corner points are reused across draws, filled by drawPolygon and then read by drawStars.
     */
    private PointF topLeftPoint;
    private PointF bottomLeftPoint;
    private PointF topRightPoint;
    private PointF bottomRightPoint;
    private Path polygonPath;

    public RatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints(){
        labelPaint = new Paint();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(ContextCompat.getColor(getContext(), R.color.rating_view_text_color));
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(DensityUtils.spToPx(12));
        labelPaint.setTypeface(FontManager.merriweatherRegular);

        numPaint = new Paint();
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setColor(ContextCompat.getColor(getContext(), R.color.rating_view_num_color));
        numPaint.setAntiAlias(true);
        numPaint.setStyle(Paint.Style.STROKE);
        numPaint.setTextSize(DensityUtils.spToPx(16));
        numPaint.setTypeface(FontManager.avenirHeavy);

        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.rating_view_line_color));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(1));

        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.rating_view_path_color));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();

        topLeftPoint    = new PointF();
        bottomLeftPoint = new PointF();
        topRightPoint   = new PointF();
        bottomRightPoint= new PointF();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division truncates, so a width of 301 gives a centre of 150.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All later drawing uses coordinates relative to the view centre.
        canvas.translate(centerX, centerY);
        drawBackground(canvas);
        drawPolygon(canvas);
        drawStars(canvas);
        drawLabels(canvas);
    }

    private void drawBackground(Canvas canvas){
        // save and restore undo the offset below, so later steps still draw around the centre.
        canvas.save();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_ratings_chart);
        halfIconSize = bitmap.getWidth() / 2f;
        // sin(45°) puts a score of 1 on the diagonal exactly halfIconSize from the centre. With a
        // 200 px wide image, halfIconSize is 100 and pointScale is about 70.71, so a score of 0.5
        // puts the top-left corner at about (-35.36, -35.36).
        pointScale = (float) Math.sin(Math.PI / 4) * halfIconSize;
        // Shifts the origin so the image's centre lands on the view centre.
        canvas.translate(-halfIconSize, -halfIconSize);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
    }

    private void drawPolygon(Canvas canvas){
        polygonPath = new Path();
        // Each score is scaled along its diagonal; the signs pick the quadrant, with negative y
        // above the centre.
        topLeftPoint.set(-scores.get(0).floatValue() * pointScale, -scores.get(0).floatValue() * pointScale);
        bottomLeftPoint.set(-scores.get(1).floatValue() * pointScale, scores.get(1).floatValue() * pointScale);
        topRightPoint.set(scores.get(2).floatValue() * pointScale, -scores.get(2).floatValue() * pointScale);
        bottomRightPoint.set(scores.get(3).floatValue() * pointScale, scores.get(3).floatValue() * pointScale);
        // Points are joined top-left, bottom-left, bottom-right, top-right, going round the shape
        // so the edges do not cross.
        polygonPath.moveTo(topLeftPoint.x, topLeftPoint.y);
        polygonPath.lineTo(bottomLeftPoint.x, bottomLeftPoint.y);
        polygonPath.lineTo(bottomRightPoint.x, bottomRightPoint.y);
        polygonPath.lineTo(topRightPoint.x, topRightPoint.y);
        polygonPath.close();
        // Fill first and outline second, so the line stays visible over the fill.
        canvas.drawPath(polygonPath, fillPaint);
        canvas.drawPath(polygonPath, linePaint);
    }

    private void drawStars(Canvas canvas){
        Bitmap starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ratings_star_small);
        // Subtracting half the star's width centres each star on its corner.
        int iconRadius = starBitmap.getWidth() / 2;
        canvas.drawBitmap(starBitmap, topLeftPoint.x - iconRadius, topLeftPoint.y - iconRadius, bitmapPaint);
        canvas.drawBitmap(starBitmap, bottomLeftPoint.x - iconRadius, bottomLeftPoint.y - iconRadius, bitmapPaint);
        canvas.drawBitmap(starBitmap, topRightPoint.x - iconRadius, topRightPoint.y - iconRadius, bitmapPaint);
        canvas.drawBitmap(starBitmap, bottomRightPoint.x - iconRadius, bottomRightPoint.y - iconRadius, bitmapPaint);
    }

    private void drawLabels(Canvas canvas){
        // Text is centred on x. Each number sits above its label, on the left for indexes 0 and 1
        // and on the right for 2 and 3, offset from the image edges by fixed dp amounts.
        canvas.drawText(numberTexts.get(0), -DensityUtils.dpToPx(12) - halfIconSize, -halfIconSize - DensityUtils.dpToPx(5), numPaint);
        canvas.drawText(getContext().getString(R.string.love), -DensityUtils.dpToPx(12) - halfIconSize, -halfIconSize + DensityUtils.dpToPx(17), labelPaint);
        canvas.drawText(numberTexts.get(1), -DensityUtils.dpToPx(17) - halfIconSize, halfIconSize - DensityUtils.dpToPx(48), numPaint);
        canvas.drawText(getContext().getString(R.string.money), -DensityUtils.dpToPx(17) - halfIconSize, halfIconSize - DensityUtils.dpToPx(26), labelPaint);
        canvas.drawText(numberTexts.get(2), DensityUtils.dpToPx(12) + halfIconSize, -halfIconSize - DensityUtils.dpToPx(5), numPaint);
        canvas.drawText(getContext().getString(R.string.career), DensityUtils.dpToPx(12) + halfIconSize, -halfIconSize + DensityUtils.dpToPx(17), labelPaint);
        canvas.drawText(numberTexts.get(3), DensityUtils.dpToPx(17) + halfIconSize, halfIconSize - DensityUtils.dpToPx(48), numPaint);
        canvas.drawText(getContext().getString(R.string.health), DensityUtils.dpToPx(17) + halfIconSize, halfIconSize - DensityUtils.dpToPx(26), labelPaint);
    }

    /**
     * Stores the given lists as they are; invalidate schedules a redraw that uses them.
     */
    public void setScores(ArrayList<Double> scores, ArrayList<String> numberTexts) {
        this.scores = scores;
        this.numberTexts = numberTexts;
        invalidate();
    }

}
