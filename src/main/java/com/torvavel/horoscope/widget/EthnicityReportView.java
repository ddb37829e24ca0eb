/*
 * Draws a polygon chart centered in the view: a background bitmap, a filled polygon whose vertices
 * lie on fixed directions, and a percentage with a caption beside each vertex. setData supplies
 * two parallel lists: fractional values that set how far out each vertex lies, and percentage
 * strings that are printed; both must be set before the first draw. onDraw moves the origin to the
 * view center. drawBackground must run first, because it measures the bitmap and sets the radius
 * and diagonal distances that the polygon and labels read. The data picks one of three layouts:
 * two triangles built on indices 1, 3 and 5 or 6, or a pentagon built on indices 0 to 4.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.List;

public class EthnicityReportView extends View {
    private Paint labelPaint;
    private Paint numberPaint;
    private Paint linePaint;
    private Paint bitmapPaint;
    private Paint pathPaint;

    /**
     * Radius of the inner circle in whole pixels. A value of 0 puts a vertex on this circle rather
     * than at the center.
     */
    private float firstCircleRadius;
    /**
     * Strings printed with a percent sign, parallel to values. Both lists need at least six
     * entries, and seven when index 5 is empty or zero, because indices 5 and 6 are read to choose
     * the layout.
     */
    private List<String> percentages;
    private List<Double> values;
    private String[] labels;
    /**
     * Half the view size in pixels. onDraw translates the canvas here, so later coordinates are
     * relative to the view center.
     */
    private float centerX;
    private float centerY;


    private float radius;   // half the width of the background bitmap
    private float diagonalOffset; // diagonal span between the inner circle and the background edge
    private float diagonalInset;    // diagonal offset of the inner circle from the center

    // points of the polygon
    private PointF upperLeftPoint;
    private PointF topPoint;
    private PointF upperRightPoint;
    private PointF lowerRightPoint;
    private PointF centerPoint;
    private PointF lowerLeftPoint;
    private Path polygonPath;

    public EthnicityReportView(Context context) {
        this(context, null);
    }

    public EthnicityReportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EthnicityReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        firstCircleRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.analyzer_first_circle_radius);
        labelPaint = new Paint();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(ContextCompat.getColor(getContext(), R.color.rating_view_text_color));
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setTextSize(DensityUtils.spToPx(12));
        labelPaint.setTypeface(FontManager.avenirMedium);
        numberPaint = new Paint();
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setColor(ContextCompat.getColor(getContext(), R.color.rating_view_num_color));
        numberPaint.setAntiAlias(true);
        numberPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        numberPaint.setTextSize(DensityUtils.spToPx(16));
        numberPaint.setTypeface(FontManager.avenirHeavy);
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.rating_view_line_color));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(4));
        pathPaint = new Paint();
        pathPaint.setColor(ContextCompat.getColor(getContext(), R.color.rating_view_path_color));
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bitmapPaint = new Paint();
        bitmapPaint.setColor(ContextCompat.getColor(getContext(), R.color.rating_view_line_color));
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        upperLeftPoint = new PointF();
        topPoint = new PointF();
        upperRightPoint = new PointF();
        lowerRightPoint = new PointF();
        centerPoint = new PointF();
        lowerLeftPoint = new PointF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before the float store, so an odd width of 301 gives 150, not
        // 150.5.
        centerX = w / 2;
        centerY = h / 2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every coordinate drawn after this is relative to the view center, with y growing
        // downward.
        canvas.translate(centerX, centerY);
        // Order matters: drawBackground sets radius, diagonalOffset and diagonalInset, which
        // drawPolygon and drawLabels read in the same pass.
        drawBackground(canvas);
        drawPolygon(canvas);
        drawPlaceholder(canvas);
        drawLabels(canvas);
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        // The bitmap is decoded on every draw, and its width alone sets the chart size,
        // independent of the view size.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.bg_analyze);
        radius = src.getWidth() / 2f;
        // sin(π/4) ≈ 0.7071 turns a distance along the 45° diagonal into equal x and y offsets.
        // With a 400px bitmap (radius 200) and firstCircleRadius 40, diagonalOffset ≈ 0.7071 × 160
        // ≈ 113.1 and diagonalInset ≈ 28.3.
        diagonalOffset = (float) Math.sin(Math.PI / 4d) * (radius - firstCircleRadius);
        diagonalInset = (float) Math.sin(Math.PI / 4d) * firstCircleRadius;
        // Shifts by half the bitmap so its center lands on the origin. The surrounding save and
        // restore undo the shift, so later drawing keeps the view-center origin.
        canvas.translate(-radius, -radius);
        canvas.drawBitmap(src, 0, 0, bitmapPaint);
        canvas.restore();
    }

    /**
     * Rebuilds the path on every draw from the current values. Diagonal vertices use the same
     * magnitude on both axes, so a value of 0.5 puts the lower-right vertex at 0.5 × 113.1 + 28.3
     * ≈ 84.9 on each axis, with the signs picking the quadrant.
     */
    private void drawPolygon(Canvas canvas) {
        polygonPath = new Path();
        // Each value places its point between the inner circle (0) and the bitmap edge (1). With
        // the numbers above, a top value of 0.5 gives y = -(0.5 × 160 + 40) = -120. Only an exact
        // positive zero, whose text is "0.0", falls through to the next layout. The list needs
        // index 5, and index 6 as well when 5 is zero. In both three-axis layouts, the index-1
        // point lies straight up.
        if (!TextUtils.equals(values.get(5).toString(), "0.0")) {
            // 3 labels
            topPoint.set(0, -values.get(1).floatValue() * (radius - firstCircleRadius) - firstCircleRadius);
            lowerRightPoint.set(values.get(3).floatValue() * diagonalOffset + diagonalInset,
                    values.get(3).floatValue() * diagonalOffset + diagonalInset);
            lowerLeftPoint.set(-values.get(5).floatValue() * diagonalOffset - diagonalInset,
                    values.get(5).floatValue() * diagonalOffset + diagonalInset);
            // The triangle is traced clockwise from the top vertex, and close() adds the edge back
            // to the top.
            polygonPath.moveTo(topPoint.x, topPoint.y);
            polygonPath.lineTo(lowerRightPoint.x, lowerRightPoint.y);
            polygonPath.lineTo(lowerLeftPoint.x, lowerLeftPoint.y);
            polygonPath.close();
        } else if (!TextUtils.equals(values.get(6).toString(), "0.0")) {
            // 3 labels
            topPoint.set(0, -values.get(1).floatValue() * (radius - firstCircleRadius) - firstCircleRadius);
            lowerRightPoint.set(values.get(3).floatValue() * diagonalOffset + diagonalInset,
                    values.get(3).floatValue() * diagonalOffset + diagonalInset);
            lowerLeftPoint.set(-values.get(6).floatValue() * diagonalOffset - diagonalInset,
                    values.get(6).floatValue() * diagonalOffset + diagonalInset);
            polygonPath.moveTo(topPoint.x, topPoint.y);
            polygonPath.lineTo(lowerRightPoint.x, lowerRightPoint.y);
            polygonPath.lineTo(lowerLeftPoint.x, lowerLeftPoint.y);
            polygonPath.close();
        } else {
            // 5 labels
            upperLeftPoint.set(-values.get(0).floatValue() * diagonalOffset - diagonalInset,
                    -values.get(0).floatValue() * diagonalOffset - diagonalInset);
            topPoint.set(0, -values.get(1).floatValue() * (radius - firstCircleRadius) - firstCircleRadius);
            upperRightPoint.set(values.get(2).floatValue() * diagonalOffset + diagonalInset,
                    -values.get(2).floatValue() * diagonalOffset - diagonalInset);
            lowerRightPoint.set(values.get(3).floatValue() * diagonalOffset + diagonalInset,
                    values.get(3).floatValue() * diagonalOffset + diagonalInset);
            lowerLeftPoint.set(-values.get(4).floatValue() * diagonalOffset - diagonalInset,
                    values.get(4).floatValue() * diagonalOffset + diagonalInset);
            // The pentagon is traced clockwise from the upper-left vertex through top,
            // upper-right, lower-right and lower-left, one vertex per index 0 to 4.
            polygonPath.moveTo(upperLeftPoint.x, upperLeftPoint.y);
            polygonPath.lineTo(topPoint.x, topPoint.y);
            polygonPath.lineTo(upperRightPoint.x, upperRightPoint.y);
            polygonPath.lineTo(lowerRightPoint.x, lowerRightPoint.y);
            polygonPath.lineTo(lowerLeftPoint.x, lowerLeftPoint.y);
            polygonPath.close();
        }
        // The outline is stroked first with the 4dp linePaint, then pathPaint is drawn over it and
        // covers the inner half of that line.
        canvas.drawPath(polygonPath, linePaint);
        canvas.drawPath(polygonPath, pathPaint);
    }

    private void drawPlaceholder(Canvas canvas) {
        DensityUtils.dpToPx(3);
    }

    private void drawLabels(Canvas canvas) {
        // Labels choose their layout from empty percentage strings, separately from the "0.0" test
        // on values in drawPolygon. The data must make both tests agree, or the text and the
        // polygon will use different layouts.
        if (!TextUtils.isEmpty(percentages.get(5))) {
            // This array needs at least three entries, and the last branch needs five. Here the
            // entries map to top, lower right and lower left, in that order.
            labels = getContext().getResources().getStringArray(R.array.ethnicity_arab);
            // The top number's baseline sits 38dp above the bitmap's top edge and its caption 16dp
            // above it. With CENTER alignment, x = 0 centers both.
            canvas.drawText(percentages.get(1) + "%", 0, -radius - DensityUtils.dpToPx(38), numberPaint);
            canvas.drawText(labels[0], 0, -radius - DensityUtils.dpToPx(16), labelPaint);
            // Side entries are centered 10dp beyond the bitmap edge at y = 0.7 × radius (140 for
            // radius 200), with the caption 22dp below its number.
            canvas.drawText(percentages.get(3) + "%", radius + DensityUtils.dpToPx(10), radius * 0.7f, numberPaint);
            canvas.drawText(labels[1], radius + DensityUtils.dpToPx(10), radius * 0.7f + DensityUtils.dpToPx(22), labelPaint);
            canvas.drawText(percentages.get(5) + "%", -radius - DensityUtils.dpToPx(10), radius * 0.7f, numberPaint);
            canvas.drawText(labels[2], -radius - DensityUtils.dpToPx(10), radius * 0.7f + DensityUtils.dpToPx(22), labelPaint);
        } else if (!TextUtils.isEmpty(percentages.get(6))) {
            labels = getContext().getResources().getStringArray(R.array.ethnicity_indian);
            canvas.drawText(percentages.get(1) + "%", 0, -radius - DensityUtils.dpToPx(38), numberPaint);
            canvas.drawText(labels[0], 0, -radius - DensityUtils.dpToPx(16), labelPaint);
            canvas.drawText(percentages.get(3) + "%", radius + DensityUtils.dpToPx(10), radius * 0.7f, numberPaint);
            canvas.drawText(labels[1], radius + DensityUtils.dpToPx(10), radius * 0.7f + DensityUtils.dpToPx(22), labelPaint);
            canvas.drawText(percentages.get(6) + "%", -radius - DensityUtils.dpToPx(10), radius * 0.7f, numberPaint);
            canvas.drawText(labels[2], -radius - DensityUtils.dpToPx(10), radius * 0.7f + DensityUtils.dpToPx(22), labelPaint);
        } else {
            labels = getContext().getResources().getStringArray(R.array.ethnicity_five);
            // Upper entries use -0.7 × radius, mirroring the lower entries above the center.
            canvas.drawText(percentages.get(0) + "%", -radius - DensityUtils.dpToPx(10), radius * -0.7f, numberPaint);
            canvas.drawText(labels[0], -radius - DensityUtils.dpToPx(10), radius * -0.7f + DensityUtils.dpToPx(22), labelPaint);
            canvas.drawText(percentages.get(1) + "%", 0, -radius - DensityUtils.dpToPx(38), numberPaint);
            canvas.drawText(labels[1], 0, -radius - DensityUtils.dpToPx(16), labelPaint);
            canvas.drawText(percentages.get(2) + "%", radius + DensityUtils.dpToPx(10), radius * -0.7f, numberPaint);
            canvas.drawText(labels[2], radius + DensityUtils.dpToPx(10), radius * -0.7f + DensityUtils.dpToPx(22), labelPaint);
            canvas.drawText(percentages.get(3) + "%", radius + DensityUtils.dpToPx(10), radius * 0.7f, numberPaint);
            canvas.drawText(labels[3], radius + DensityUtils.dpToPx(10), radius * 0.7f + DensityUtils.dpToPx(22), labelPaint);
            canvas.drawText(percentages.get(4) + "%", -radius - DensityUtils.dpToPx(10), radius * 0.7f, numberPaint);
            canvas.drawText(labels[4], -radius - DensityUtils.dpToPx(10), radius * 0.7f + DensityUtils.dpToPx(22), labelPaint);
        }
    }


    /**
     * Keeps the lists themselves rather than copies, so later changes to them show on the next
     * redraw. invalidate only schedules that redraw.
     */
    public void setData(List<String> percentages, List<Double> values) {
        this.percentages = percentages;
        this.values = values;
        invalidate();
    }
}
