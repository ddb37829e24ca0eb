/*
 * Holds one decoration bitmap, decoded from a resource, together with the four corners of its
 * placement. The constructor decodes the resource once to record the corners and keeps a copy only
 * through a weak reference. draw decodes the resource again whenever that copy has been collected
 * or recycled. moveTo shifts all four corners by the same offset, so the item keeps its size.
 */
package com.torvavel.horoscope.ui.oldify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class DecorationItem {

    private Context context;

    private Matrix matrix;
    private WeakReference<Bitmap> bitmapRef;
    private int resId = -1;
    // corners of the bitmap: top left, top right, bottom right, bottom left
    private float[] points;

    public DecorationItem(Context context, int resId) {
        super();
        this.context = context;
        this.resId = resId;
        init();
    }

    private void init() {
        matrix = new Matrix();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        points = new float[]{0f, 0f, bitmap.getWidth(), 0f, bitmap.getWidth(), bitmap.getHeight(), 0f, bitmap.getHeight()};
        // The copy is held only weakly, so it may be collected as soon as memory is needed;
        // recycling the decoded original is fine because the corners are already stored.
        bitmapRef = new WeakReference<>(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()));
        bitmap.recycle();
    }

    private Bitmap loadBitmap() {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    private void setPoints(float[] mPoints) {
        points = Arrays.copyOf(mPoints, mPoints.length);
    }

    public void draw(Canvas canvas, Paint paint) {
        Bitmap bitmap = bitmapRef.get();
        // Covers both a collected copy and one recycled elsewhere; the resource is decoded again
        // and weakly held again.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = loadBitmap();
            bitmapRef = new WeakReference<>(bitmap);
        }
        // Only the top-left corner is used when drawing, and the bitmap is drawn unscaled at that
        // point.
        canvas.drawBitmap(bitmap, points[0], points[1], paint);
    }

    public void moveTo(float x, float y) {
        float nx = points[0];
        float ny = points[1];
        float[] dsts = new float[8];
        matrix.reset();
        // For example, top left (10,20) and moveTo(50,50) give a translation of (40,30), so a top
        // right of (110,20) becomes (150,50).
        matrix.setTranslate(x - nx, y - ny);
        matrix.mapPoints(dsts, points);
        setPoints(dsts);
    }

    public void release() {
        // Switches to the application context, so the item can still decode its resource without
        // holding the original context.
        context = context.getApplicationContext();
    }
}
