/*
 * Extends the recording legacy canvas so that each drawBitmap overload also writes real pixels.
 * Every override first lets the parent record the call. It then maps the destination rectangle
 * back onto the source and copies the nearest source pixel into the canvas's target bitmap, which
 * is read from the parent's private field by reflection.
 */
package com.torvavel.horoscope.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;

/**
 * Robolectric's legacy canvas (the one that runs on every platform) only records draw calls. The
 * face pipeline redraws the photo before it is posted, so this canvas also copies the drawn
 * bitmap's pixels into the target (nearest pixel), keeping the photo the stand-in service sees.
 */
@Implements(value = Canvas.class, isInAndroidSdk = false)
public class PixelCanvasShadow extends ShadowLegacyCanvas {

    /**
     * Any reflection failure yields null, which makes copy skip the pixel work while the recorded
     * call still stands.
     */
    private Bitmap target() {
        try {
            Field field = ShadowLegacyCanvas.class.getDeclaredField("targetBitmap");
            field.setAccessible(true);
            return (Bitmap) field.get(this);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private void copy(Bitmap source, Rect src, float left, float top, float right, float bottom) {
        Bitmap target = target();
        // setPixel throws on an immutable bitmap, so only a mutable target is written.
        if (target == null || source == null || !target.isMutable()) {
            return;
        }
        Rect from = src != null ? src : new Rect(0, 0, source.getWidth(), source.getHeight());
        float width = right - left;
        float height = bottom - top;
        // An empty or inverted destination draws nothing, and this check keeps the divisions below
        // from using a zero width or height.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Rows and columns are clipped to the target. The start truncates and the end rounds up,
        // so a destination from 0.5 to 3.2 covers pixels 0 through 3.
        for (int y = Math.max(0, (int) top); y < Math.min(target.getHeight(), (int) Math.ceil(bottom)); y++) {
            for (int x = Math.max(0, (int) left); x < Math.min(target.getWidth(), (int) Math.ceil(right)); x++) {
                // Each target pixel centre is mapped into the source rectangle. For a 10-wide
                // source drawn into 20 pixels from left 0, x = 5 gives 5.5 * 10 / 20 = 2.75, which
                // is source column 2.
                int sx = from.left + (int) ((x + 0.5f - left) * from.width() / width);
                int sy = from.top + (int) ((y + 0.5f - top) * from.height() / height);
                if (sx >= 0 && sy >= 0 && sx < source.getWidth() && sy < source.getHeight()) {
                    target.setPixel(x, y, source.getPixel(sx, sy));
                }
            }
        }
    }

    @Implementation
    @Override
    protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        super.drawBitmap(bitmap, left, top, paint);
        copy(bitmap, null, left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Implementation
    @Override
    protected void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        super.drawBitmap(bitmap, src, dst, paint);
        copy(bitmap, src, dst.left, dst.top, dst.right, dst.bottom);
    }

    @Implementation
    @Override
    protected void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        super.drawBitmap(bitmap, src, dst, paint);
        copy(bitmap, src, dst.left, dst.top, dst.right, dst.bottom);
    }
}
