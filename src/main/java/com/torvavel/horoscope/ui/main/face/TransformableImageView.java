package com.torvavel.horoscope.ui.main.face;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torvavel.horoscope.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image view whose picture can be dragged with one finger and scaled and rotated with two.
 * transformMatrix is the single source of the picture's transform, and imageRect is its on-screen
 * bounds. Optional face rectangles are carried through the same gesture changes by faceMatrix.
 */
public class TransformableImageView extends AppCompatImageView {
    private static final String TAG = "TransformableImageView";

    /* Duration of the rebound animation */
    private int animDuration = 300;

    /* Maximum zoom ratio: default 2 times */
    private float maxScaleFactor = 2f;

    private float fixedScale = -1f;
    /* The base zoom value of the picture when the picture is not rotated. This value is zoomed to fit the view
	 * So that the picture can be fully displayed */
    private float fitScale = 1f;
    /* The base scaling value when the picture is rotated by 90 degrees, zooming to fit the view
	 * So that the picture can be fully displayed */
    private float rotatedFitScale = 1f;
    /* Matrix value of the current control */
    protected Matrix transformMatrix = new Matrix();
    /* Display area of the picture */
    protected RectF imageRect = new RectF();
    /* Enable zoom range limit */
    private boolean clampScaleEnabled = false;
    /* Turn on the rotation snap function: let the rotation angle snap to 0, 90, 180 or 270 degrees */
    private boolean snapRotationEnabled = false;
    /* Keep the picture within the range of the control. Do not allow the picture to be pulled out of the control. */
    private boolean keepInBoundsEnabled = false;
    /* Enable the rebound animation function when the zoom and rotation exceed the limit range */
    private boolean animateBackEnabled = false;
    /* Smooth drawing of the transformed bitmap */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /* Coordinates of fingers */
    private PointF lastPointer1 = new PointF();
    private PointF lastPointer2 = new PointF();
    private PointF curPointer1 = new PointF();
    private PointF curPointer2 = new PointF();
    /* Current zoom to the multiple of the original image */
    private float currentScale = 1;
    /* Whether scaling with two fingers */
    private boolean isScaling = false;
    /* touch event */
    protected PointF lastTouch = new PointF();
    private PointF centroid = new PointF();
    /* Whether dragging with one finger */
    protected boolean isDragging = false;
    /* finger vector */
    private PointF lastVector = new PointF();
    private PointF curVector = new PointF();
    /* Whether rotating with two fingers */
    private boolean isRotating = false;
    private boolean canRotateByFinger = true;
    /* Matrix animator */
    private MatrixAnimator matrixAnimator = new MatrixAnimator();
    /* The value of the matrix used for animation */
    private float[] beforeValues = new float[9];
    private float[] afterValues = new float[9];
    private Matrix faceMatrix;
    private RectF faceRect;
    private List<RectF> faceRectList;
    private boolean hasFaceRect;
    private boolean needFaceMapping;
    private FaceRectCallback faceRectCallback;
    /* Whether the matrix changed during the current gesture */
    protected boolean matrixChanged = false;
    private boolean layoutNotInit;
    /* Scaling center mode: 0 scales around the picture center, 1 around the starting position of the finger */
    private int scaleCenterMode = 0;
    private PointF scaleCenter = new PointF();
    /* Unit vector used to measure the rotation angle */
    private float[] unitVector = new float[]{1, 0};
    private boolean canTouch = true;
    private boolean backToStackTop;

    public TransformableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initView();
    }

    public TransformableImageView(Context context) {
        this(context, null);
    }

    public TransformableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // The integer indices are positions in the R.styleable.TransformableImageView array,
            // so they must follow that array's attribute order.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TransformableImageView);
            maxScaleFactor = a.getFloat(0, 2.0f);
            fixedScale = a.getFloat(1, -1f);
            animDuration = a.getInteger(6, 300);
            clampScaleEnabled = a.getBoolean(4, false);
            snapRotationEnabled = a.getBoolean(3, false);
            keepInBoundsEnabled = a.getBoolean(5, false);
            // When the view is inflated with attributes, the rebound animation defaults to on;
            // when built in code, the field default leaves it off.
            animateBackEnabled = a.getBoolean(2, true);
            scaleCenterMode = a.getInt(7, 0);
            a.recycle();
        }
    }

    private void initView() {
        setScaleType(ScaleType.MATRIX);
        matrixAnimator.setDuration(animDuration);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skip re-fitting the picture once when returning to the top of the back stack
        if (backToStackTop) {
            backToStackTop = false;
            return;
        }
        // Skip re-fitting the picture once when requested by the owner
        if (layoutNotInit) {
            layoutNotInit = false;
            return;
        }
        fitToView();
    }

    /* Put the picture in the center of the control, apply to fit scaling, initialize matrix and call setImageMatrix() to apply */
    private void fitToView() {
        transformMatrix.reset();
        updateImageRect();
        // Scale that makes the whole picture fit, upright and turned 90 degrees. For a 1080x1920
        // view and a 2160x1080 picture, fitScale = min(0.5, 1.78) = 0.5 and rotatedFitScale =
        // min(0.89, 1) = 0.89.
        fitScale = Math.min((float) getWidth() / imageRect.width(), (float) getHeight() / imageRect.height());
        rotatedFitScale = Math.min((float) getHeight() / imageRect.width(), (float) getWidth() / imageRect.height());

        currentScale = fitScale;

        transformMatrix.postScale(fitScale, fitScale, imageRect.centerX(), imageRect.centerY());
        // imageRect must be remapped after scaling so that the centring translation uses the
        // scaled bounds, not the original ones.
        updateImageRect();
        transformMatrix.postTranslate(
                (getRight() - getLeft()) / 2 - imageRect.centerX(),
                (getBottom() - getTop()) / 2 - imageRect.centerY());
        applyMatrix();

        // fixedScale replaces only the lower limits used by clampScale; the picture shown here
        // still uses the computed fit and currentScale.
        if (fixedScale != -1) {
            fitScale = fixedScale;
            rotatedFitScale = fixedScale;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) return false;
        // Computed before the switch, so on a down event the centroid already includes the new
        // pointer.
        computeCentroid(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Save the starting position
                lastTouch.set(centroid);
                matrixChanged = false;
                matrixAnimator.cancel();
                isRotating = false;
                isScaling = false;
                isDragging = false;
                // Each down resets all modes, so a third finger leaves none of drag, scale or
                // rotate active.
                if (event.getPointerCount() == 2) {
                    // two fingers,  (rotation and scaling, but not translation)
                    isScaling = true;
                    lastPointer1.set(event.getX(0), event.getY(0));
                    lastPointer2.set(event.getX(1), event.getY(1));

                    isRotating = true;
                    lastVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                } else if (event.getPointerCount() == 1) {
                    // one finger
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The order matters: the snapped angle decides which fit limit clampScale uses,
                // and keepInBounds needs the final size.
                if (snapRotationEnabled || clampScaleEnabled || keepInBoundsEnabled) {
                    // Retain the starting state of values
                    transformMatrix.getValues(beforeValues);

                    // Apply the limited range conditions
                    if (snapRotationEnabled) snapRotation();
                    if (clampScaleEnabled) clampScale();
                    if (keepInBoundsEnabled) keepInBounds();
                    // faceMatrix took the same corrections, so the face rectangles follow them.
                    if (hasFaceRect) needFaceMapping = true;

                    //Save the final state of the value
                    transformMatrix.getValues(afterValues);

                    if (animateBackEnabled) {
                        matrixAnimator.animateTo(beforeValues, afterValues);
                        // Stops any rebound still running before starting a new one from the
                        // current values.
                        matrixAnimator.cancel();
                        matrixAnimator.start();
                    } else {
                        applyMatrix();
                    }
                }
                // fall through
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the whole gesture; a finger left on screen does not drag
                // until a new down event.
                isScaling = false;
                isDragging = false;
                isRotating = false;
                if (hasFaceRect && faceRectCallback != null) faceRectCallback.onMatrixChanged();
                break;
            case MotionEvent.ACTION_MOVE:
                if (hasFaceRect) {
                    needFaceMapping = true;
                }
                if (isDragging) {
                    translateBy(centroid);
                }
                if (isScaling) {
                    scaleByFingers(event);
                }
                if (isRotating) {
                    rotateByFingers(event);
                }
                // Remember that this gesture changed the matrix
                if (!getImageMatrix().equals(transformMatrix)) {
                    // Valid only because applyMatrix has not yet run for this move, so the view
                    // still holds the previous matrix.
                    matrixChanged = true;
                }
                // Apply matrix
                if (isDragging || isScaling || isRotating) {
                    applyMatrix();
                }
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    /* Rotate around the center point */
    private void rotateByFingers(MotionEvent event) {
        if (!canRotateByFinger) return;
        // Only reached after a two-pointer down; every move until a pointer goes up carries at
        // least two pointers.
        curVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        //Get rotation degrees
        float degrees = angleBetween(lastVector, curVector);
        transformMatrix.postRotate(degrees, imageRect.centerX(), imageRect.centerY());
        // faceMatrix receives the same post-operations so that the face rectangles can be mapped
        // by the change since the last apply.
        if (!(faceMatrix == null || !hasFaceRect)) faceMatrix.postRotate(degrees, imageRect.centerX(), imageRect.centerY());
        lastVector.set(curVector);
    }

    /* Angle in degrees from vector vc1 to vector vc2 */
    private float angleBetween(PointF vc1, PointF vc2) {
        double theta1 = Math.atan2(vc1.y, vc1.x);
        double theta2 = Math.atan2(vc2.y, vc2.x);
        // Screen y grows downward, so a positive result is clockwise on screen. For example, (1,0)
        // to (0,1) gives 90.
        return (float) Math.toDegrees((theta2 - theta1));
    }

    /* Drag */
    protected void translateBy(PointF curpointer) {
        // lastTouch is reset on every down event, so a change in pointer count never causes a
        // jump.
        float deltaX = curpointer.x - lastTouch.x;
        float deltaY = curpointer.y - lastTouch.y;
        transformMatrix.postTranslate(deltaX, deltaY);
        if ((faceMatrix != null && hasFaceRect)) faceMatrix.postTranslate(deltaX, deltaY);
        lastTouch.set(curpointer);
    }

    private PointF computeCentroid(MotionEvent event) {
        centroid.set(0, 0);
        final int count = event.getPointerCount();
        // A MotionEvent always carries at least one pointer, so count is never zero.
        for (int i = 0; i < count; i++) {
            centroid.x += event.getX(i);
            centroid.y += event.getY(i);
        }
        centroid.x /= count;
        centroid.y /= count;
        return centroid;
    }

    /* Determine the center of zoom */
    private PointF getScaleCenter() {
        // Any other mode leaves scaleCenter at its previous value.
        switch (scaleCenterMode) {
            case 0: // center point
                scaleCenter.set(imageRect.centerX(), imageRect.centerY());
                break;
            case 1: // fixed point
                // During a pinch, translateBy is not called, so lastTouch stays at the two-finger
                // centroid from the pointer-down.
                scaleCenter.set(lastTouch.x, lastTouch.y);
                break;
        }
        return scaleCenter;
    }

    /* scaling */
    private void scaleByFingers(MotionEvent event) {
        PointF scaleCenter = getScaleCenter();
        curPointer1.set(event.getX(0), event.getY(0));
        curPointer2.set(event.getX(1), event.getY(1));
        float scale = distance(curPointer1, curPointer2) / distance(lastPointer1, lastPointer2);
        // fitToView seeds currentScale with fitScale, so this is the scale relative to the
        // original picture, not to the fitted one.
        currentScale *= scale;
        transformMatrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y);
        if (!(faceMatrix == null || !hasFaceRect)) faceMatrix.postScale(scale, scale, scaleCenter.x, scaleCenter.y);
        lastPointer1.set(curPointer1);
        lastPointer2.set(curPointer2);
    }

    /* Calculate the distance between two points */
    private float distance(PointF p1, PointF p2) {
        float x = p2.x - p1.x;
        float y = p2.y - p1.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /* Snap to nearest 90 degrees */
    private void snapRotation() {
        // Get the rotation angle
        float rotateDegree = getCurrentRotateDegree();
        float absDegree = Math.abs(rotateDegree);

        float newDegree;
        // getCurrentRotateDegree returns a value in (-180, 180]. For -100, absDegree is 100,
        // newDegree becomes -90, and the post-rotation is +10.
        if (absDegree > 45 && absDegree <= 135) {
            newDegree = 90;
        } else if (absDegree > 135 && absDegree <= 225) {
            newDegree = 180;
        } else if (absDegree > 225 && absDegree <= 315) {
            newDegree = 270;
        } else {
            newDegree = 0;
        }
        newDegree = rotateDegree < 0 ? -newDegree : newDegree;

        transformMatrix.postRotate(newDegree - rotateDegree, imageRect.centerX(), imageRect.centerY());
        if (!(faceMatrix == null || !hasFaceRect)) faceMatrix.postRotate(newDegree - rotateDegree, imageRect.centerX(), imageRect.centerY());
    }

    /* Current rotation angle */
    private float getCurrentRotateDegree() {
        // mapVectors writes its result in place, so the unit vector must be restored before every
        // call.
        unitVector[0] = 1;
        unitVector[1] = 0;
        transformMatrix.mapVectors(unitVector);
        // Only the linear part is mapped, so translation does not affect the angle, and uniform
        // scale does not either.
        return (float) Math.toDegrees(Math.atan2(unitVector[1], unitVector[0]));
    }

    /* Clamp the zoom into the allowed range */
    private void clampScale() {
        PointF scaleCenter = getScaleCenter();
        float newScale = 1f;
        int rotationQuadrant = getRotationQuadrant();
        // The factor brings currentScale onto the limit. With fitScale 0.5 and currentScale 0.4,
        // newScale is 1.25; a newScale of 1 leaves the matrix as it is.
        if (rotationQuadrant == 0 && currentScale < fitScale) {
            newScale = fitScale / currentScale;
        } else if (rotationQuadrant == 1 && currentScale < rotatedFitScale) {
            newScale = rotatedFitScale / currentScale;
        } else if (currentScale > maxScaleFactor) {
            newScale = maxScaleFactor / currentScale;
        }
        transformMatrix.postScale(newScale, newScale, scaleCenter.x, scaleCenter.y);
        if (!(faceMatrix == null || !hasFaceRect)) faceMatrix.postScale(newScale, newScale, scaleCenter.x, scaleCenter.y);
        currentScale *= newScale;
    }

    /* Get the current picture rotation quadrant: 0-no rotation, 1-rotation */
    private int getRotationQuadrant() {
        float rotateDegree = Math.abs(getCurrentRotateDegree());
        if (rotateDegree > 45 && rotateDegree <= 135) {
            return 1;
        }
        return 0;
    }

    /* Keep in scope */
    private void keepInBounds() {
        // clampScale and snapRotation change the matrix without remapping, so imageRect must be
        // refreshed here.
        updateImageRect();
        float deltaX = 0;
        float deltaY = 0;
        // horizontal
        if (imageRect.width() > getWidth()) {
            // A picture wider than the view may not show a gap at either edge. With left at 100,
            // it moves by -100.
            if (imageRect.left > 0) {
                deltaX = -imageRect.left;
            } else if (imageRect.right < getWidth()) {
                deltaX = getWidth() - imageRect.right;
            }
        } else {
            // A picture narrower than the view is centred on that axis.
            deltaX = getWidth() / 2 - imageRect.centerX();
        }
        // vertical
        if (imageRect.height() > getHeight()) {
            if (imageRect.top > 0) {
                deltaY = -imageRect.top;
            } else if (imageRect.bottom < getHeight()) {
                deltaY = getHeight() - imageRect.bottom;
            }
        } else {
            deltaY = getHeight() / 2 - imageRect.centerY();
        }
        transformMatrix.postTranslate(deltaX, deltaY);
        if ((faceMatrix != null && hasFaceRect)) faceMatrix.postTranslate(deltaX, deltaY);
    }

    /* Apply the matrix change */
    protected void applyMatrix() {
        // imageRect is refreshed before the matrix is set, so later pivots use the new bounds.
        updateImageRect();
        updateFaceRects();
        setImageMatrix(transformMatrix);
    }

    private void updateFaceRects() {
        if (needFaceMapping) {
            needFaceMapping = false;
            if (faceRect != null) {
                // mapRect stores the axis-aligned box around the mapped corners, in place. After a
                // rotation that is not a multiple of 90 degrees, the stored rectangle is that
                // enclosing box.
                faceMatrix.mapRect(faceRect, faceRect);
                if (faceRectCallback != null) faceRectCallback.onFaceRectChanged(faceRect.left, faceRect.top, faceRect.right, faceRect.bottom);
            }
            if (faceRectList != null) {
                for (RectF temp : faceRectList) {
                    faceMatrix.mapRect(temp, temp);
                }
                if (faceRectCallback != null) faceRectCallback.onFaceRectListChanged(faceRectList);
            }
            // Resetting leaves faceMatrix holding only changes made after this mapping, which
            // prevents applying one change twice.
            faceMatrix.reset();
        }
    }

    /* Map the drawable bounds through the current matrix into imageRect */
    private void updateImageRect() {
        if (getDrawable() != null) {
            imageRect.set(getDrawable().getBounds());
            transformMatrix.mapRect(imageRect, imageRect);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop the animation when the view is detached
        matrixAnimator.cancel();
    }

    public void setmMaxScaleFactor(float mMaxScaleFactor) {
        this.maxScaleFactor = mMaxScaleFactor;
    }

    public void setCanRotateByFinger(boolean canRotateByFinger) {
        this.canRotateByFinger = canRotateByFinger;
    }

    public void rotate(float degrees) {
        transformMatrix.postRotate(degrees, imageRect.centerX(), imageRect.centerY());
        applyMatrix();
    }

    public void rotateWithFace(float degrees, boolean rotateFaceRect) {
        if (!rotateFaceRect) {
            rotate(degrees);
            return;
        }
        transformMatrix.postRotate(degrees, imageRect.centerX(), imageRect.centerY());
        needFaceMapping = true;
        if (faceMatrix == null) faceMatrix = new Matrix();
        faceMatrix.reset();
        faceMatrix.postRotate(degrees, imageRect.centerX(), imageRect.centerY());
        applyMatrix();
        if (faceRectCallback != null) faceRectCallback.onMatrixChanged();
    }

    /**
     * Returns the live field, not a copy. Changes made through it show only after the next
     * applyMatrix.
     */
    public Matrix getTransformableMatrix() {
        return transformMatrix;
    }

    public void setBackToStackTop(boolean backToStackTop) {
        this.backToStackTop = backToStackTop;
    }

    public void setFaceRect(Rect face) {
        // The rectangle is copied into a RectF. Clearing the list keeps only one of the single
        // rectangle or the list active.
        this.faceRect = new RectF(face);
        hasFaceRect = true;
        this.faceMatrix = new Matrix();
        faceRectList = null;
    }

    public void setFaceRectList(List<Rect> list) {
        // Each Rect is copied, so later changes to the caller's rectangles do not affect the
        // stored ones.
        faceRectList = new ArrayList<>();
        for (Rect rect : list) {
            faceRectList.add(new RectF(rect));
        }
        faceMatrix = new Matrix();
        hasFaceRect = true;
        faceRect = null;
    }

    void setFaceRectCallback(FaceRectCallback faceRectCallback) {
        this.faceRectCallback = faceRectCallback;
    }

    public void setLayoutNotInit(boolean layoutNotInit) {
        this.layoutNotInit = layoutNotInit;
    }

    /* Animates the matrix between two sets of values */
    private class MatrixAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        private float[] fromValues;
        private float[] toValues;
        private float[] tmpValues = new float[9];

        MatrixAnimator() {
            super();
            setFloatValues(0f, 1f);
            addUpdateListener(this);
        }

        /* Set the start and end values before starting the animation */
        void animateTo(final float[] vs, final float[] vs2) {
            // Must be called before start; the update callback does nothing while either array is
            // null.
            fromValues = vs;
            toValues = vs2;
            addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // On end, the exact target values are set so the final matrix does not depend
                    // on the last interpolated frame.
                    transformMatrix.setValues(vs2);
                    applyMatrix();
                }
            });
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (fromValues == null || toValues == null || tmpValues == null) return;
            for (int i = 0; i < 9; i++) {
                // v runs from 0 to 1 through the animator's interpolator, and each of the nine
                // matrix values is blended linearly.
                float v = (Float) animation.getAnimatedValue();
                tmpValues[i] = fromValues[i] + (toValues[i] - fromValues[i]) * v;
            }
            transformMatrix.setValues(tmpValues);
            applyMatrix();
        }
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Called when a gesture's pointer goes up and after rotateWithFace. Rectangle callbacks fire
     * from applyMatrix once the rectangles are remapped.
     */
    interface FaceRectCallback {
        void onMatrixChanged();

        void onFaceRectChanged(float left, float top, float right, float bottom);

        void onFaceRectListChanged(List<RectF> rectFList);
    }
}
