/*
 * Draws an animated book: a page stack that tilts in 3D, then a corner that curls over and over,
 * with a child TextView drawn on top as the answer. The constructor scales both page bitmaps to a
 * third of the screen width. onSizeChanged fixes the page geometry once. Each dispatchDraw
 * rebuilds the fold from curlPoint through computeFold and updatePaths, draws the tilted pages in
 * drawPage and, only when rotationY is exactly -180, the curl in drawFold. The matrix field is
 * shared scratch for the camera transforms, so each step that reads it must follow the step that
 * set it.
 */
package com.torvavel.horoscope.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

public class BookPageView extends FrameLayout {

    /**
     * Base offset of 4 dp in pixels; camera depth, page shifts and the answer margin are all
     * scaled from it.
     */
    private final int shadowOffset = DensityUtils.dpToPx(4.0f);

    private int screenWidth;
    private TextView answerView;
    private Bitmap backBitmap;
    private Bitmap frontBitmap;

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 左和上
     */
    private int leftEdgeX;
    /**
     * Both are set once in onSizeChanged: leftEdgeX lies one back-bitmap width left of the view
     * centre, and topEdgeY is the top of the vertically centred back bitmap.
     */
    private int topEdgeY;

    private GradientDrawable leftShadow;

    private GradientDrawable rightShadow;

    /**
     * 底部折痕处阴影
     */
    private GradientDrawable foldShadow;

    /**
     * 页面path
     */
    private Path pagePath = new Path();

    /**
     * 背页 path
     */
    private Path backPath = new Path();

    /**
     * 翻转页 path
     */
    private Path foldPath = new Path();

    /**
     * 底部不翻转的背页 clip
     */
    private Path backClipPath = new Path();


    /**
     * 翻转页 clip
     */
    private Path flipClipPath = new Path();

    /**
     * 翻页影响clip
     */
    private Path turnClipPath = new Path();

    private Camera camera = new Camera();

    private Matrix matrix = new Matrix();

    /**
     * Mapped bottom-left corner of the turning front page, written by drawFrontPage; cornerPointA
     * holds the same corner from drawPage's first mapping.
     */
    private PointF cornerPointB = new PointF();

    /**
     * 页面左下角点
     */
    private PointF cornerPointA = new PointF();

    /**
     * 折痕角(对角)点
     */
    private PointF curlPoint = new PointF();

    /**
     * 右侧直角点
     */
    private PointF anchorPoint = new PointF();


    /**
     * Set by computeFold: foldStartPoint (F) is where the fold line meets the bottom edge,
     * foldEndPoint (G) where it meets the vertical through anchorPoint, and the two controls are
     * where the top edge cuts the flap when G rises above it.
     */
    private PointF foldStartPoint = new PointF();
    private PointF foldEndPoint = new PointF();
    private PointF curveControlA = new PointF();
    private PointF curveControlB = new PointF();


    private float bitmapX;
    private float bitmapY;
    private float[] cornerPoints;
    /**
     * Hold cornerPoints mapped through whatever matrix was current, in the same pair order.
     */
    private float[] pagePoints;
    private float[] foldPoints;
    /**
     * Output buffer for PathMeasure.getPosTan; only the position is read.
     */
    private float[] positionBuffer = new float[2];

    private PathMeasure pathMeasure;

    /**
     * Y 轴翻转，从0 -> -180
     */
    private float rotationY;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    public BookPageView(Context context) {
        this(context, null);
    }

    public BookPageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This colour fills the edge polygons and pagePath; bitmaps drawn with this paint are
        // filtered and dithered.
        bitmapPaint.setColor(Color.parseColor("#bc9a74"));
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        // Multiplies each RGB channel by 0xDD/0xFF, about 87%, and adds nothing, so pages drawn
        // with it look shaded.
        shadePaint.setColorFilter(new LightingColorFilter(0xDDDDDD, 0x000000));

        camera.setLocation(0, 0, -shadowOffset * 3);

        screenWidth = DensityUtils.screenWidth();

        frontBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_page_front);
        backBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.book_page_back);
        // Scales the page to a third of the screen width, keeping its aspect ratio; on a 1080 px
        // screen a 720 px drawable gets factor 0.495 and ends about 356 px wide.
        float bitmapScale = screenWidth * 0.33f / frontBitmap.getWidth();
        matrix.setScale(bitmapScale, bitmapScale);
        frontBitmap = Bitmap.createBitmap(frontBitmap, 0, 0, frontBitmap.getWidth(), frontBitmap.getHeight(), matrix, true);

        // The back bitmap gets its own factor, so both pages end at the same width even if the
        // drawables differ.
        bitmapScale = screenWidth * 0.33f / backBitmap.getWidth();
        matrix.setScale(bitmapScale, bitmapScale);
        backBitmap = Bitmap.createBitmap(backBitmap, 0, 0, backBitmap.getWidth(), backBitmap.getHeight(), matrix, true);

        // Linear gradients from a translucent dark to fully transparent; their bounds are set at
        // draw time.
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#44111111"), Color.parseColor("#00111111")});
        leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{Color.parseColor("#60111111"), Color.parseColor("#00111111")});
        rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#60111111"), Color.parseColor("#00111111")});
        foldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a TextView in the first child slot becomes the answer view; otherwise answerView
        // stays null and setAnswer does nothing.
        if (getChildCount() > 0 && getChildAt(0) instanceof TextView) {
            answerView = (TextView) getChildAt(0);
            LayoutParams params = (LayoutParams) answerView.getLayoutParams();
            // Matches the page width and starts half a page in from the left, less one offset;
            // alpha 0 keeps it hidden until the show animation fades it in.
            params.width = screenWidth / 3;
            params.leftMargin = screenWidth / 6 - shadowOffset;
            answerView.setAlpha(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only for the first non-empty size, so later resizes keep the original geometry.
        if (cornerPoints == null && w * h > 0) {
            int bitmapLeft = (w - frontBitmap.getWidth()) / 2;
            int bitmapTop = (h - frontBitmap.getHeight()) / 2;

            Rect renderRect = new Rect(bitmapLeft, bitmapTop, (frontBitmap.getWidth() + w) / 2, (frontBitmap.getHeight() + h) / 2);

            // Three corners as x,y pairs: top-right (0,1), bottom-left (2,3) and bottom-right
            // (4,5) of the centred front bitmap.
            cornerPoints = new float[]{renderRect.right, renderRect.top,
                    renderRect.left, renderRect.bottom,
                    renderRect.right, renderRect.bottom};

            pagePoints = new float[cornerPoints.length];
            foldPoints = new float[cornerPoints.length];

            // Same centred top-left as renderRect, used as the draw origin for both bitmaps.
            bitmapX = (getWidth() - frontBitmap.getWidth()) / 2;
            bitmapY = (getHeight() - frontBitmap.getHeight()) / 2;

            // The curl area spans one back width on each side of the centre: with w = 1080 and a
            // 356 px back page, leftEdgeX is 184 and anchorPoint.x is 896.
            leftEdgeX = w / 2 - backBitmap.getWidth();
            topEdgeY = (h - backBitmap.getHeight()) / 2;

            anchorPoint.x = w / 2 + backBitmap.getWidth();
            anchorPoint.y = (backBitmap.getHeight() + h) / 2;

            // Quadratic curve from the bottom-right anchor, bowing up through a control a quarter
            // page above centre, to the mirrored bottom-left point; curlPoint travels along it.
            Path pathTemp = new Path();
            pathTemp.moveTo(anchorPoint.x, anchorPoint.y);
            pathTemp.quadTo(w / 2, h / 2 - backBitmap.getHeight() / 4, w / 2 - backBitmap.getWidth(), (backBitmap.getHeight() + h) / 2);

            pathMeasure = new PathMeasure(pathTemp, false);
            // Distance 1.0 is one pixel along the curve, so curlPoint starts right beside
            // anchorPoint.
            pathMeasure.getPosTan(1.0f, positionBuffer, null);
            curlPoint.x = positionBuffer[0];
            curlPoint.y = positionBuffer[1];
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        updatePaths();
        drawPage(canvas);
        // The curl appears only once the tilt has fully reached -180; while tilting or hiding,
        // only the stacked pages are drawn.
        if (rotationY == -180) {
            drawFold(canvas);
        }
        super.dispatchDraw(canvas); // 最后绘制子元素，如文字: TextView
    }

    /**
     * Finds the fold line as the perpendicular bisector of curlPoint and anchorPoint. Example:
     * curlPoint 100 px left of and 100 px above anchorPoint gives offsets of 50 and 50, so F sits
     * 100 px left of anchorPoint and G 100 px above it.
     */
    private void computeFold() {
        PointF dragCenter = midpoint(curlPoint, anchorPoint);

        float offsetX = anchorPoint.x - dragCenter.x;
        float offsetY = anchorPoint.y - dragCenter.y;

        // 点 F
        float xOffsetF = computeArc(offsetY, offsetX);
        float yF = anchorPoint.y;
        float xF = anchorPoint.x - xOffsetF;

        // 点 G
        float yOffsetG = computeArc(offsetX, offsetY);
        float xG = anchorPoint.x;
        float yG = anchorPoint.y - yOffsetG;
        // Fraction along G to F at which y equals topEdgeY; it is below 0 when G is already under
        // the top edge, but the controls are then unused.
        float percent = (topEdgeY - yG) / (yF - yG);

        foldStartPoint.x = xF;
        foldStartPoint.y = yF;
        foldEndPoint.x = xG;
        foldEndPoint.y = yG;

        // With the same fraction, curveControlB lands on the fold line exactly at the top edge,
        // and curveControlA the same share of the way from G toward curlPoint.
        lerpPoint(foldEndPoint, curlPoint, percent, curveControlA);
        lerpPoint(foldEndPoint, foldStartPoint, percent, curveControlB);
    }

    /**
     * 更新三个 clip path
     */
    private void updatePaths() {
        computeFold();
        // All three clips start at curlPoint: flipClipPath is the flap triangle curlPoint-F-G,
        // turnClipPath adds the cut-off corner at anchorPoint, and backClipPath is the page area
        // outside both.
        resetPaths(backClipPath, turnClipPath, flipClipPath);

        backClipPath.lineTo(foldStartPoint.x, foldStartPoint.y);
        backClipPath.lineTo(leftEdgeX, foldStartPoint.y);
        backClipPath.lineTo(leftEdgeX, topEdgeY);

        turnClipPath.lineTo(foldStartPoint.x, foldStartPoint.y);
        turnClipPath.lineTo(anchorPoint.x, anchorPoint.y);

        flipClipPath.lineTo(foldStartPoint.x, foldStartPoint.y);

        // When G is above the top edge, the top edge cuts the flap, so curveControlB and
        // curveControlA replace G as corners and the top-right corner joins turnClipPath.
        if (foldEndPoint.y > topEdgeY) {
            // 点 G 在页面顶边下方
            backClipPath.lineTo(anchorPoint.x, topEdgeY);
            turnClipPath.lineTo(foldEndPoint.x, foldEndPoint.y);
            flipClipPath.lineTo(foldEndPoint.x, foldEndPoint.y);
        } else {
            turnClipPath.lineTo(anchorPoint.x, topEdgeY);
            turnClipPath.lineTo(curveControlB.x, curveControlB.y);
            turnClipPath.lineTo(curveControlA.x, curveControlA.y);
            flipClipPath.lineTo(curveControlB.x, curveControlB.y);
            flipClipPath.lineTo(curveControlA.x, curveControlA.y);
        }
        backClipPath.lineTo(foldEndPoint.x, foldEndPoint.y);

        backClipPath.close();
        turnClipPath.close();
        flipClipPath.close();
    }

    /**
     * Each path is cleared and restarted at curlPoint, the vertex every clip shares.
     */
    private void resetPaths(Path... paths) {
        for (Path path : paths) {
            path.reset();
            path.moveTo(curlPoint.x, curlPoint.y);
        }
    }

    /**
     * Draws the layers bottom to top: the enlarged bottom page; the back page offset up-left with
     * a shadow on its uncurled area; the edge band between them; the shaded and turning pages in
     * an order set by rotationY; and last a curved sliver at the bottom-left corners.
     */
    private void drawPage(Canvas canvas) {
        canvas.save();
        applyRotation(canvas, false);
        // 底部页
        mapPoints(pagePoints);

        // pagePoints now hold the bottom page's corners; its bottom-left corner starts pagePath,
        // which is finished only after the later mappings.
        pagePath.reset();
        pagePath.moveTo(pagePoints[2], pagePoints[3]);
        cornerPointA.x = pagePoints[2];
        cornerPointA.y = pagePoints[3];

        // 放大， 底部图片
        canvas.scale(1.04f, 1.1f, bitmapX, getHeight() / 2);
        canvas.drawBitmap(frontBitmap, bitmapX, bitmapY, bitmapPaint);
        canvas.restore();

        canvas.save();
        // matrix still holds the bottom page's rotation from applyRotation, so the back page
        // reuses it, shifted one offset left and two up.
        matrix.postTranslate(-shadowOffset, -(shadowOffset * 2));

        mapPoints(foldPoints);
        canvas.concat(matrix);
        // 翻转的图片（背页）
        canvas.drawBitmap(backBitmap, bitmapX, bitmapY, bitmapPaint);

        // clip 裁剪
        canvas.clipPath(backClipPath);

        // Shadow strip a quarter page wide along the back page's left edge, limited by the clip to
        // the area outside the flap.
        leftShadow.setBounds((int) bitmapX, topEdgeY, ((int) bitmapX + backBitmap.getWidth() / 4), (int) anchorPoint.y);
        leftShadow.draw(canvas);
        canvas.restore();

        // Fills the band between the bottom page's and the back page's mapped corners with
        // bitmapPaint's colour.
        canvas.drawPath(buildPolygon(foldPath), bitmapPaint);

        // Until -75 the shaded page is drawn first and the turning front page stays on top; past
        // it the front page goes first and the shaded page covers it.
        if (rotationY > -75) {
            drawShadedPage(canvas);
            drawFrontPage(canvas);
        } else {
            drawFrontPage(canvas);
            drawShadedPage(canvas);
            // Both helpers just remapped pagePoints and foldPoints, so this band joins the turning
            // and shaded pages.
            canvas.drawPath(buildPolygon(backPath), bitmapPaint);
        }

        // Curves from the bottom-left corner saved earlier, through the latest foldPoints corner,
        // to the latest pagePoints corner, closing the gap between the layers there.
        pagePath.quadTo(foldPoints[2], foldPoints[3], pagePoints[2], pagePoints[3]);
        pagePath.lineTo(foldPoints[2], foldPoints[3]);
        pagePath.close();
        canvas.drawPath(pagePath, bitmapPaint);
    }

    /**
     * Draws the curl in the book plane tilted 30 degrees about X. angle is the fold line's slope
     * from the vertical; with F 100 px left of anchorPoint and G 100 px above it, angle is 45.
     */
    private void drawFold(Canvas canvas) {
        float angle = (float) Math.toDegrees(Math.atan2(anchorPoint.x - foldStartPoint.x, anchorPoint.y - foldEndPoint.y));

        canvas.save(); // L1 最外层

        camera.save();
        camera.rotateX(30);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-(getWidth() - frontBitmap.getWidth()) / 2, -getHeight() / 2);
        matrix.postTranslate((getWidth() - frontBitmap.getWidth()) / 2 - 1.2f * shadowOffset, getHeight() / 2 - 2 * shadowOffset);
        canvas.concat(matrix);

        // L2
        canvas.save(); // 卷翻页外层
        canvas.clipPath(flipClipPath);
        // map to fold
        matrix.setScale(-1, 1, backBitmap.getWidth() / 2, 0);
        matrix.postRotate(2 * angle, 0, backBitmap.getHeight());
        matrix.postTranslate(curlPoint.x, curlPoint.y - backBitmap.getHeight());
        canvas.concat(matrix);


        canvas.drawBitmap(backBitmap, 0, 0, shadePaint); // 背面翻转页

        canvas.restore(); // L2

        // L3 延翻转线左右旋转
        canvas.save(); // 延翻转线左右旋转
        canvas.clipPath(turnClipPath);
        canvas.rotate(angle, foldStartPoint.x, foldStartPoint.y);

        // After the rotation about F, this strip lies along the fold line and spans the full view
        // height.
        leftShadow.setBounds((int) foldStartPoint.x, 0, (int) (foldStartPoint.x + backBitmap.getWidth() / 4), getHeight());
        leftShadow.draw(canvas);
        canvas.restore(); // L3

        // L4 垂直不翻转（backClipPath 是backClip）
        canvas.save(); // 翻页外层
        canvas.clipPath(backClipPath); // 是backClip
        // Rotating by twice the fold angle about curlPoint lines these shadows up with the flap's
        // edges; their sizes (15 px and 5 px) are raw pixels, not dp.
        canvas.rotate(2 * angle, curlPoint.x, curlPoint.y);

        int offsetX = (int) curlPoint.x;
        int offsetY = (int) curlPoint.y;
        rightShadow.setBounds(offsetX - 15, (int) (offsetY - backBitmap.getHeight()), offsetX, offsetY + 5);
        rightShadow.draw(canvas);

        foldShadow.setBounds(offsetX - 5, offsetY, offsetX + backBitmap.getWidth(), offsetY + 15);
        foldShadow.draw(canvas);

        canvas.restore(); // L4
        canvas.restore(); // L1
    }

    /**
     * contactPoint 为 true 时再绕 Y 轴旋转 rotationY
     */
    private void applyRotation(Canvas canvas, boolean contactPoint) {
        applyRotationAndShift(canvas, contactPoint, false);
    }

    /**
     * Builds the page transform in matrix: at rotationY 0 the camera turns -20 about Y and -5
     * about Z, reaching 0 and 1 at -180. contactPoint adds the page's own Y turn. The translations
     * pivot at the bitmap's left edge at mid-height and slide the page right by
     * rotationY*width/360, half a width at -180. shift moves the page 2.4 offsets left and up by
     * four offsets at 0, easing to 0 at -180. With a null canvas, only matrix is set.
     */
    private void applyRotationAndShift(Canvas canvas, boolean contactPoint, boolean shift) {

        camera.save(); // L3

        camera.rotateY(-rotationY * 20 / 180 - 20);
        camera.rotateX(30);
        camera.rotateZ(-rotationY / 30 - 5);
        camera.rotateY(contactPoint ? rotationY : 0);
        camera.getMatrix(matrix);
        camera.restore(); // L3

        // matrix 最后跟 canvas 相乘使用
        matrix.preTranslate(-(getWidth() - frontBitmap.getWidth()) / 2, -getHeight() / 2);
        matrix.postTranslate((getWidth() - frontBitmap.getWidth()) / 2 - rotationY * frontBitmap.getWidth() / 360, getHeight() / 2);
        if (shift) {
            matrix.postTranslate(-shadowOffset * 2.4f, -rotationY * shadowOffset * 4.0f / 180 - shadowOffset * 4);
        }

        if (canvas != null) {
            canvas.concat(matrix);
        }
    }

    /**
     * Callers must set matrix first, since every mapping reads the shared field.
     */
    private void mapPoints(float[] dst) {
        matrix.mapPoints(dst, cornerPoints);
    }

    /**
     * Draws the turning page with its own Y rotation and shift, slightly enlarged about its left
     * edge, and records its mapped bottom-left corner.
     */
    private void drawFrontPage(Canvas canvas) {
        canvas.save(); // L3
        applyRotationAndShift(canvas, true, true);
        // pagePoints 2, 3 对应的 matrix 坐标点
        mapPoints(pagePoints);
        cornerPointB.x = pagePoints[2];
        cornerPointB.y = pagePoints[3];
        canvas.scale(1.06f, 1.1f, bitmapX, getHeight() / 2);
        canvas.drawBitmap(frontBitmap, bitmapX, bitmapY, bitmapPaint);
        canvas.restore();
    }

    /**
     * 覆盖层(设置阴影灰度效果)
     */
    private void drawShadedPage(Canvas canvas) {
        // Computes the turning transform without touching the canvas, offsets it like the back
        // page in drawPage, then draws the back bitmap darkened by shadePaint.
        canvas.save(); // L3
        applyRotation(null, true);
        matrix.postTranslate(-shadowOffset, -(shadowOffset * 2));

        mapPoints(foldPoints);

        canvas.concat(matrix);
        canvas.drawBitmap(backBitmap, bitmapX, bitmapY, shadePaint);
        canvas.restore();
    }

    /**
     * Hexagon through the top-right, bottom-right and bottom-left of pagePoints, then back through
     * the bottom-left, bottom-right and top-right of foldPoints, filling the band between two
     * mapped pages.
     */
    private Path buildPolygon(Path path) {
        path.reset();
        path.moveTo(pagePoints[0], pagePoints[1]);
        path.lineTo(pagePoints[4], pagePoints[5]);
        path.lineTo(pagePoints[2], pagePoints[3]);

        path.lineTo(foldPoints[2], foldPoints[3]);
        path.lineTo(foldPoints[4], foldPoints[5]);
        path.lineTo(foldPoints[0], foldPoints[1]);
        path.close();

        return path;
    }

    /**
     * Distance from anchorPoint along one axis to the perpendicular bisector: h*h/a + a. With h =
     * a = 50 it gives 100; a of 0 yields an infinite or NaN float.
     */
    private float computeArc(float h, float a) {
        return h * h / a + a;
    }

    /**
     * Moves from out toward in by fraction f into result; an f outside 0..1 extrapolates.
     */
    private void lerpPoint(PointF out, PointF in, float f, PointF result) {
        result.x = out.x + (in.x - out.x) * f;
        result.y = out.y + (in.y - out.y) * f;
    }

    private PointF midpoint(PointF v1, PointF v2) {
        PointF v3 = new PointF();
        v3.x = (v1.x + v2.x) / 2;
        v3.y = (v1.y + v2.y) / 2;
        return v3;
    }

    private void setRotateY(float rotateY) {
        this.rotationY = rotateY;
        invalidate();
    }

    /**
     * Maps 0..100 to a position along the curve. Exact ends are pulled in to 0.001 and 0.999,
     * because at 0 curlPoint would equal anchorPoint and at 1 it would share its y, and either
     * case makes computeArc divide by zero.
     */
    private void setPresent(int percent) {
        float fraction = percent / 100f;
        if (fraction == 1) {
            fraction = 0.999f;
        } else if (fraction == 0) {
            fraction = 0.001f;
        }

        pathMeasure.getPosTan(pathMeasure.getLength() * fraction, positionBuffer, null);
        curlPoint.x = positionBuffer[0];
        curlPoint.y = positionBuffer[1];

        invalidate();
    }

    private void prepareShowAnimator() {
        // Tilts from 20 to -180 over 800 ms; values above 0 are skipped, so rotationY holds at 0
        // for the first tenth of the range.
        ValueAnimator rotateAnimator = ValueAnimator.ofInt(20, -180).setDuration(800L);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (value <= 0) {
                    setRotateY(value);
                }
            }
        });
        // 0..899 taken modulo 150 gives six cycles: 0..100 sweeps curlPoint along the curve and
        // 101..149 holds it at the end, a flip then a pause. It runs from 400 ms to 2800 ms, when
        // the answer starts fading in.
        ValueAnimator positionAnimator = ValueAnimator.ofInt(0, 899).setDuration(2400L);
        positionAnimator.setStartDelay(400L);
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue() % 150;
                setPresent(Math.min(value, 100));
            }
        });
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(answerView, "alpha", 0, 1);
        alphaAnimator.setStartDelay(2800L);

        showAnimator = new AnimatorSet();
        showAnimator.playTogether(rotateAnimator, positionAnimator, alphaAnimator);
    }

    private void prepareHideAnimator() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(answerView, "alpha", 1, 0);
        // As soon as rotationY leaves -180, dispatchDraw stops drawing the curl.
        ValueAnimator rotateAnimator = ValueAnimator.ofInt(-180, 0).setDuration(800L);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (value >= -180) {
                    setRotateY(value);
                }
            }
        });
        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(alphaAnimator, rotateAnimator);
    }

    /**
     * Builds the set on first use. A listener is added only while none is attached, so the first
     * call's listener stays and later ones are not added.
     */
    public void playShow(Animator.AnimatorListener listener) {
        if (showAnimator == null) {
            prepareShowAnimator();
        }
        if (showAnimator.getListeners() == null || showAnimator.getListeners().isEmpty()) {
            showAnimator.addListener(listener);
        }
        showAnimator.start();
    }

    /**
     * Same lazy build and single-listener rule as playShow.
     */
    public void playHide(Animator.AnimatorListener listener) {
        if (hideAnimator == null) {
            prepareHideAnimator();
        }
        if (hideAnimator.getListeners() == null || hideAnimator.getListeners().isEmpty()) {
            hideAnimator.addListener(listener);
        }
        hideAnimator.start();
    }

    public void setAnswer(String answer) {
        if (answerView != null) {
            answerView.setText(answer);
        }
    }
}
