/*
 * Transparent overlay view that strokes face outlines on top of whatever sits beneath it.
 * Construction reads the color and stroke width from XML attributes and builds one shared
 * anti-aliased stroke Paint from them. The setters copy in a single rectangle, a list of
 * rectangles or a path and raise canDraw, and onDraw then strokes every non-null piece with that
 * same Paint. setCanDraw(false) hides everything without dropping the stored shapes.
 */
package com.torvavel.horoscope.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torvavel.horoscope.R;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 画人脸框
 */
public class FaceRectView extends View {

    public static final String TAG = "FaceRectView";
    private int color;
    private Paint paint;
    private Rect faceRect;

    private List<Rect> faceRects;

    private int viewWidth;
    private int viewHeight;

    private float strokeWidth;
    private List<PointF> points;

    private float pointRadius;
    private Path path;
    private boolean canDraw;

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first, because initPaint copies color and strokeWidth into the
        // Paint.
        readAttributes(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FaceRectView);
        // Styleable index 0 is the stroke color, falling back to 0xffff0000 (opaque red). Index 1
        // is the stroke width in pixels, falling back to 0.5dp converted to pixels.
        color = typedArray.getColor(0, 0xffff0000);
        strokeWidth = typedArray.getDimensionPixelSize(1,
                DensityUtils.dpToPx(.5f));
        typedArray.recycle();

        //设置背景颜色为透明
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        pointRadius = DensityUtils.dpToPx(2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until a setter or setCanDraw(true) runs, nothing is drawn even if shapes are stored.
        if(!canDraw){
            return;
        }
        if (faceRect != null) {
            canvas.drawRect(faceRect, paint);
        }

        if (faceRects != null) {
            for (Rect rect : faceRects) {
                canvas.drawRect(rect, paint);
            }
        }

        if (points != null) {
            paint.setStyle(Paint.Style.STROKE);
            for (PointF point : points) {
                canvas.drawCircle(point.x, point.y, pointRadius, paint);
            }
        }

        if (path != null) {
            canvas.drawPath(path, paint);
        }

    }

    /**
     * Unlike the other setters, this stores the path by reference and does not call invalidate, so
     * the path shows up on the next redraw.
     */
    public void setPath(Path path) {
        this.path = path;
        canDraw = true;
    }

    public void setFaceRect(Rect faceRect) {
        this.faceRect = new Rect(faceRect);
        canDraw = true;
        invalidate();
    }

    public void setFaceListRect(List<Rect> faceRects) {
        this.faceRects = new ArrayList<>();
        for (Rect rect : faceRects) {
            this.faceRects.add(new Rect(rect));
        }
        canDraw = true;
        invalidate();
    }

    /**
     * 设置是否绘制人脸框
     */
    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        invalidate();
    }
}
