/*
 * Draws a polygon radar chart: concentric rings, spokes, two lines of text at each vertex, a
 * filled region for the data and a number in the middle. onSizeChanged sets the centre and outer
 * radius, count sets angleStep, and every draw helper reads these shared fields. Axis i sits at
 * angle angleStep*i, measured clockwise from straight up, using x = centerX + sin·r and y =
 * centerY − cos·r. Nothing is drawn until setValues supplies sub-labels, and both values and
 * subLabels need at least count entries.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torvavel.horoscope.R;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;

public class RadarView extends View {
    /**
     * Number of axes and polygon corners; angleStep must be recomputed whenever this changes,
     * which the constructor and setCount do.
     */
    private int count = 6;
    private int layerCount = 4;
    /**
     * Outer ring radius in pixels; it stays 0 until the first onSizeChanged.
     */
    private float radius;
    private float angleStep;

    private Paint gridPaint;
    private Paint axisPaint;
    private Paint labelPaint;
    private Paint centerPaint;
    private Paint regionPaint;

    /**
     * Indexed by axis number, in step with labels and subLabels.
     */
    private ArrayList<Double> values = new ArrayList<>();
    private String[] labels = new String[]{"Love", "Health", "Wealth", "Family", "Career", "Marriage"};
    private ArrayList<String> subLabels = new ArrayList<>();
    private String centerText = "30";

    private int centerX;
    private int centerY;

    /**
     * Pixel spacing used to push label text away from the vertex; it is multiplied by 3 or 4 for
     * the top and bottom labels.
     */
    private final int labelOffset = DensityUtils.dpToPx(6.0F);
    private final int lineGap = DensityUtils.dpToPx(6.0F);

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the default count of 6 this is π/3, about 1.047 rad, so the six axes are 60° apart.
        angleStep = (float) (Math.PI * 2 / count);

        gridPaint = new Paint();
        gridPaint.setColor(ContextCompat.getColor(context, R.color.radar_line));
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(4);

        axisPaint = new Paint();
        axisPaint.setColor(ContextCompat.getColor(context, R.color.radar_line));
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(2);

        labelPaint = new Paint();
        labelPaint.setColor(ContextCompat.getColor(context, R.color.radar_text_normal));
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setTextSize(DensityUtils.spToPx(14.0F));

        centerPaint = new Paint();
        centerPaint.setColor(ContextCompat.getColor(context, R.color.radar_text_all));
        centerPaint.setAntiAlias(true);
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setFakeBoldText(true);
        centerPaint.setTextSize(DensityUtils.spToPx(30.0F));

        regionPaint = new Paint();
        regionPaint.setColor(ContextCompat.getColor(context, R.color.radar_region));
        regionPaint.setStyle(Paint.Style.FILL);
        regionPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Math.min(h, w) / 2 is integer division before the 0.6 factor, so a 601×800 view gives
        // 300 × 0.6 = 180 px, the same as 600×800.
        radius = (Math.min(h, w) / 2 * 0.6f);
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty sub-label list means setValues has not been called, so the whole chart,
        // including the centre text, is skipped.
        if (subLabels.size() == 0) {
            return;
        }
        // The order sets the stacking: grid and spokes first, the data fill over them, and the
        // centre number last so it stays on top.
        drawGrid(canvas);
        drawAxes(canvas);
        drawLabels(canvas);
        drawRegion(canvas);
        drawCenterText(canvas);
    }

    private void drawCenterText(Canvas canvas) {
        if (!TextUtils.isEmpty(centerText)) {
            Rect centerTextRect = new Rect();
            centerPaint.getTextBounds(centerText, 0, centerText.length(), centerTextRect);
            float textHeight = centerTextRect.bottom - centerTextRect.top;
            centerPaint.setTextAlign(Paint.Align.CENTER);
            // The baseline is half the glyph height below centre, so the text sits roughly centred
            // on the middle point.
            canvas.drawText(centerText, centerX, centerY + (textHeight / 2), centerPaint);
        }
    }

    private void drawGrid(Canvas canvas) {
        Path path = new Path();
        // Ring spacing: with radius 180 and 4 layers, the rings are at 45, 90, 135 and 180 px.
        float r = radius / layerCount;
        for (int layerIndex = 1; layerIndex <= layerCount; layerIndex++) {
            float curR = r * layerIndex;
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    // sin(0)=0 and cos(0)=1, so the first corner is placed straight above the
                    // centre without the trig call.
                    path.moveTo(centerX, centerY - curR);
                } else {
                    float x = (float) (centerX + Math.sin(angleStep * i) * curR);
                    float y = (float) (centerY - Math.cos(angleStep * i) * curR);
                    path.lineTo(x, y);
                }
            }
            path.close();
            canvas.drawPath(path, gridPaint);
        }
    }

    private void drawAxes(Canvas canvas) {

        // Spokes start at the innermost ring rather than the centre, which leaves the middle clear
        // for the centre number.
        float r = radius / layerCount; // 每个半径
        for (int i = 0; i < count; i++) {
            float x = (float) (centerX + Math.sin(angleStep * i) * r);
            float y = (float) (centerY - Math.cos(angleStep * i) * r);
            canvas.drawLine(x, y, (float) (centerX + Math.sin(angleStep * i) * radius),
                    (float) (centerY - Math.cos(angleStep * i) * radius), axisPaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        float top = 0;
        for (int i = 0; i < count; i++) {
            // Label anchors sit 12 raw pixels beyond the outer ring on each axis.
            float x = (float) (centerX + Math.sin(angleStep * i) * (radius + 12));
            float y = (float) (centerY - Math.cos(angleStep * i) * (radius + 12));
            // Stores the x of the top vertex so later axes with the same x, i.e. the bottom
            // vertex, can be recognised.
            if (i == 0) {
                top = x;
            }
            // The top axis: label and sub-label are centred horizontally and lifted 4 offsets
            // above the anchor.
            if (angleStep * i == 0) {
                String label = labels[i];
                Rect rect = new Rect();
                labelPaint.getTextBounds(label, 0, label.length(), rect);
                float h = rect.bottom - rect.top;
                labelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(labels[i], x, y - (labelOffset * 4), labelPaint);
                canvas.drawText(subLabels.get(i), x, y - (labelOffset * 4) + h + lineGap, labelPaint);
                // Alignment goes back to LEFT because the side branches below place text by its
                // left edge and subtract widths themselves.
                labelPaint.setTextAlign(Paint.Align.LEFT);

            } else if (i != 0 && x == top || i == 3) {
                String label = labels[i];
                Rect rect = new Rect();
                labelPaint.getTextBounds(label, 0, label.length(), rect);
                float h = rect.bottom - rect.top;
                labelPaint.setTextAlign(Paint.Align.CENTER);

                canvas.drawText(labels[i], x, y + (labelOffset * 3), labelPaint);
                canvas.drawText(subLabels.get(i), x, y + (labelOffset * 3) + h + lineGap, labelPaint);
                labelPaint.setTextAlign(Paint.Align.LEFT);
            } else if (angleStep * i > 0 && angleStep * i < Math.PI / 2) {
                String label = labels[i];
                Rect rect = new Rect();
                labelPaint.getTextBounds(label, 0, label.length(), rect);
                float w = labelPaint.measureText(label);
                float h = rect.bottom - rect.top;
                canvas.drawText(labels[i], x + labelOffset, y - labelOffset, labelPaint);

                label = subLabels.get(i);
                rect = new Rect();
                labelPaint.getTextBounds(label, 0, label.length(), rect);
                float subW = labelPaint.measureText(label);
                // Adding w/2 − subW/2 centres the sub-label under the label; for example w=40 and
                // subW=20 shift it 10 px to the right.
                canvas.drawText(label, x + labelOffset + (w / 2) - subW / 2, y - labelOffset + h + lineGap, labelPaint);
            } else if (angleStep * i >= Math.PI / 2 && angleStep * i < Math.PI) {
                String label = labels[i];
                Rect rect = new Rect();
                labelPaint.getTextBounds(label, 0, label.length(), rect);
                float h = rect.bottom - rect.top;
                float w = labelPaint.measureText(label);
                canvas.drawText(label, x + labelOffset, y + h + labelOffset, labelPaint);

                label = subLabels.get(i);
                rect = new Rect();
                labelPaint.getTextBounds(label, 0, label.length(), rect);
                float subH = rect.bottom - rect.top;
                float subW = labelPaint.measureText(label);
                canvas.drawText(label, x + labelOffset + (w / 2) - subW / 2, y + subH + labelOffset + h + lineGap, labelPaint);

            } else if (angleStep * i >= Math.PI && angleStep * i < 3 * Math.PI / 2) {
                String label = labels[i];
                Rect rect = new Rect();
                labelPaint.getTextBounds(label, 0, label.length(), rect);
                float w = labelPaint.measureText(label);
                float h = rect.bottom - rect.top;
                canvas.drawText(label, x - w - labelOffset, y + h + labelOffset, labelPaint);

                label = subLabels.get(i);
                rect = new Rect();
                labelPaint.getTextBounds(label, 0, label.length(), rect);
                float subW = labelPaint.measureText(label);
                float subH = rect.bottom - rect.top;
                canvas.drawText(label, x - w - labelOffset + (w / 2) - subW / 2, y + h + labelOffset + subH + lineGap, labelPaint);
            } else if (angleStep * i >= 3 * Math.PI / 2 && angleStep * i < 2 * Math.PI) {
                String label = labels[i];
                Rect rect = new Rect();
                labelPaint.getTextBounds(label, 0, label.length(), rect);
                float w = labelPaint.measureText(label);
                float h = rect.bottom - rect.top;
                // Upper-left quadrant: x moves left by the label width, so the text ends at the
                // anchor and the sub-label centring below measures from that new left edge.
                x = x - w;
                canvas.drawText(label, x - labelOffset, y - labelOffset, labelPaint);

                label = subLabels.get(i);
                float subW = labelPaint.measureText(label);
                canvas.drawText(label, x - labelOffset + (w / 2) - subW / 2, y - labelOffset + h + lineGap, labelPaint);
            }
        }
    }

    private void drawRegion(Canvas canvas) {
        Path path = new Path();
        float r = radius / layerCount; // 每个半径
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                // Each value maps onto the band between the inner ring and the outer ring: with
                // radius 180 and r 45, a value of 0 lands at 45 px, 1 at 180 px, and 0.5 at 45 +
                // 135 × 0.5 = 112.5 px.
                path.moveTo(centerX, (float) (centerY - r - (radius - r) * values.get(i)));
            } else {
                float x = (float) (centerX + Math.sin(angleStep * i) * (r + (radius - r) * values.get(i)));
                float y = (float) (centerY - Math.cos(angleStep * i) * (r + (radius - r) * values.get(i)));
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, regionPaint);
    }

    public void setCount(int count) {
        this.count = count;
        // Redrawing alone is not enough; the angle between axes must follow the new count.
        angleStep = (float) (Math.PI * 2 / count);
        invalidate();
    }

    /**
     * Ring spacing is derived from layerCount at draw time, so a redraw is all that is needed.
     */
    public void setLayerCount(int layerCount) {
        this.layerCount = layerCount;
        invalidate();
    }

    /**
     * Stores the caller's lists themselves, so later changes to them show up on the next redraw.
     */
    public void setValues(ArrayList<Double> values, ArrayList<String> subLabels) {
        this.values = values;
        this.subLabels = subLabels;
        invalidate();
    }
}
