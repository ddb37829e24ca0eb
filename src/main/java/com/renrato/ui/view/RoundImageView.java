/*
 * An image view that paints its drawable through a bitmap shader, stretched to the view's size and
 * clipped to a rounded rectangle or a circle. Style attributes are read once at construction.
 * onDraw relies on the rectangle that onSizeChanged creates. Single corners are made sharp by
 * painting image-filled squares over them. Top-left-only or top-right-only rounding works by
 * pushing the rectangle past the other edges. Any exception thrown while drawing is swallowed.
 */
package com.renrato.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.b1.b2.b3.R;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

public class RoundImageView extends AppCompatImageView {

    /**
     * This matrix is reused on every draw to scale the shader from bitmap size to view size.
     */
    private Matrix matrix;
    /**
     * Anti-aliased paint whose shader is replaced on each draw. The rounded shape, the circle and
     * the corner squares all fill with it.
     */
    private Paint paint;

    private float radius;
    private RectF bounds;

    /**
     * When set, the matching corner is covered by a radius-sized square of the image, so it looks
     * sharp.
     */
    private boolean topRightSquare;
    private boolean bottomRightSquare;
    private boolean bottomLeftSquare;
    private boolean topLeftSquare;
    /**
     * These flags stretch the rectangle 20px past the right and bottom edges, or the left and
     * bottom edges. The other rounded corners then fall outside the view.
     */
    private boolean topLeftRoundOnly;

    private boolean topRightRoundOnly;
    /**
     * When set, a circle is drawn and the corner flags are ignored.
     */
    private boolean circle;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        bottomRightSquare = a.getBoolean(R.styleable.RoundImageView_lockBottomRightNotRound, false);
        bottomLeftSquare = a.getBoolean(R.styleable.RoundImageView_lockBottomLeftNotRound, false);
        topLeftSquare = a.getBoolean(R.styleable.RoundImageView_lockTopLeftNotRound, false);
        topRightSquare = a.getBoolean(R.styleable.RoundImageView_lockTopRightNotRound, false);

        topLeftRoundOnly = a.getBoolean(R.styleable.RoundImageView_lockTopLeftRoundOnly, false);
        topRightRoundOnly = a.getBoolean(R.styleable.RoundImageView_lockTopRightRoundOnly, false);
        circle = a.getBoolean(R.styleable.RoundImageView_lockIsCircle, false);

        // The 7dp default is set first, so getDimension returns it when the radius attribute is
        // absent.
        radius = DensityUtils.dpToPx(getContext(), 7.0F);
        radius = a.getDimension(R.styleable.RoundImageView_lockRoundRadius, radius);

        // A TypedArray must be recycled after use.
        a.recycle();
        matrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * A value of 0 means no fallback. A nonzero resource is drawn whenever no drawable is set.
     */
    private int defaultImageResource;

    public void setDefaultImageResource(int resId) {
        defaultImageResource = resId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();

            if (drawable == null && defaultImageResource != 0) {
                drawable = getContext().getResources().getDrawable(defaultImageResource);
            }

            if (drawable == null) {
                return;
            }

            // The shader is rebuilt every frame. For drawables that are not bitmaps, this means
            // rendering them into a new bitmap each time.
            setUpShader(drawable);

            if (circle) {
                // The centre is the middle of the view and the radius is half the width minus 4px.
                // For example, a 100x60 view gets radius 46 centred at (50,30), so height does not
                // limit it.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, paint);
                return;
            }

            // The rectangle is reset every frame because the flags below enlarge it.
            bounds.set(0, 0, getWidth(), getHeight());
            // For example, in a 200x100 view the rectangle becomes 0,0,220,120, so only the
            // top-left corner stays rounded inside the view.
            if (topLeftRoundOnly) {
                bounds.bottom += 20f;
                bounds.right += 20f;
            }

            if (topRightRoundOnly) {
                bounds.bottom += 20f;
                bounds.left -= 20f;
            }

            canvas.drawRoundRect(bounds, radius, radius, paint);

            if (topLeftSquare) {
                canvas.drawRect(0, 0, radius, radius, paint);
            }
            if (topRightSquare) {
                canvas.drawRect(getWidth() - radius, 0, getWidth(), radius, paint);
            }
            if (bottomLeftSquare) {
                canvas.drawRect(0, getHeight() - radius, radius, getHeight(), paint);
            }
            if (bottomRightSquare) {
                canvas.drawRect(getWidth() - radius, getHeight() - radius, getWidth(), getHeight(), paint);
            }
        } catch (Exception e) {
            if (DebugFlags.isEnabled()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }


    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size. Nine-patches use the view's size once the view has one.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        if (drawable instanceof NinePatchDrawable) {
            if (getWidth() != 0 && getHeight() != 0) {
                w = getWidth();
                h = getHeight();
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private void setUpShader(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = toBitmap(drawable);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // The two axes scale independently, so the aspect ratio is not kept. For example, a
        // 400x400 bitmap in a 200x100 view scales by 0.5 and 0.25.
        float scale = getWidth() * 1.0f / bitmap.getWidth();
        float scaleHeight = getHeight() * 1.0f / bitmap.getHeight();
        matrix.setScale(scale, scaleHeight);

        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    /**
     * This does not invalidate the view. The new radius shows at the next draw.
     */
    public void setRadius(int radius1) {
        this.radius = radius1;
    }
}
