// Stand-in for the com.ox component library's RoundImageView (outside code no registry serves):
// an ImageView whose drawing is clipped to a rounded rectangle, with one radius for every corner
// or eight radii (x, y per corner, clockwise from top-left).
package com.ox.component.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.util.Arrays;

public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float[] radii = new float[8];

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The same corner radius, in pixels, for all four corners. */
    public void setRadius(float radius) {
        Arrays.fill(radii, radius);
        updatePath();
    }

    /** Eight radii in pixels: x and y for top-left, top-right, bottom-right, bottom-left. */
    public void setRadius(float[] cornerRadii) {
        Arrays.fill(radii, 0f);
        System.arraycopy(cornerRadii, 0, radii, 0, Math.min(cornerRadii.length, radii.length));
        updatePath();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
    }

    private void updatePath() {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        if (!rect.isEmpty()) {
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
