/*
 * A round image view that draws, on top of its image, a looping scan-grid sweep and then a
 * landmark mesh that appears group by group. startScan posts the setup of an endlessly repeating
 * one-second animator, which slides a grid bitmap from above the view to below it while state is
 * 1. Each setFaceData overload refills featurePoints from its input format with thirteen polylines
 * and builds one empty Path per polyline. It then cancels a running sweep and switches state to 2.
 * From then on, drawFeatures reveals groups over a two-second clock, reports progress to the
 * listener and keeps invalidating itself, until reset sets state back to 0.
 */
package com.torvavel.horoscope.ui.main.face;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.AgeCameraFaceBean;
import com.torvavel.horoscope.bean.face.CommonFaceBean;
import com.torvavel.horoscope.bean.face.FaceContour;
import com.torvavel.horoscope.bean.face.FaceDetectBean;
import com.torvavel.horoscope.bean.face.FacePoint;
import com.torvavel.horoscope.widget.RoundImageView;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The state field selects what onDraw adds over the image: 0 adds nothing, 1 adds the scan sweep
 * and 2 adds the landmark mesh.
 */
public class FaceScanAnimView extends RoundImageView {
  public static final String TAG = "FaceScanAnimView";
  private int viewWidth;
  private int viewHeight;
  /**
   * Circle centred in the view with a radius of half the width, rebuilt on each size change; draw
   * clips all output to it.
   */
  private Path clipPath2;
  /**
   * Created anew by every posted startScan run; stopScan and beginFaceAnimation cancel it only
   * while it is running.
   */
  private ValueAnimator animator;
  /**
   * Built lazily on the first animator update from the view size at that moment, then reused for
   * every later frame and later scan.
   */
  private Bitmap scanBitmap;
  /**
   * Top edge of the grid bitmap in view pixels, ranging from minus the bitmap height up to
   * viewHeight.
   */
  private int scanOffset;

  /**
   * One polyline per landmark group, stored in reveal order; index i pairs with featurePaths index
   * i.
   */
  private List<List<Point>> featurePoints;
  /**
   * Pixel sizes converted once from 2dp (point radius) and 1dp (line width).
   */
  private float pointRadius;
  private float strokeWidth;
  /**
   * Holds one Path per group, each left empty until its group is first drawn.
   */
  private List<Path> featurePaths;
  private int state = 0;
  private Paint pointPaint;
  private Paint linePaint;

  /**
   * Uniform canvas scale applied to the mesh only. The default 0 means no scaling, because scaling
   * by 0 would collapse every point to the origin.
   */
  private float scaleRatio;
  private AnimationListener listener;
  /**
   * Guards onAnimationEnd2 so it fires once per setFaceData call, although drawFeatures runs every
   * frame after progress reaches 1.
   */
  private boolean finished;
  /**
   * Uptime in milliseconds of the first mesh frame; 0 marks a reveal that has not started its
   * clock.
   */
  private long startTime;
  private int pointColor;
  private int lineColor;

  public FaceScanAnimView(Context context) {
    this(context, null);
  }

  public FaceScanAnimView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The two shorter constructors delegate here, so the paints are configured on every construction
   * path.
   */
  public FaceScanAnimView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaints();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    clipPath2 = new Path();
    clipPath2.addCircle(w / 2, h / 2, w / 2, Path.Direction.CW);
    viewHeight = h;
    viewWidth = w;
  }

  /**
   * Scales the grid to the full view width and to one sixth of the view height. For a 100 x 50
   * source in a 600 x 900 view, scaleX = 6 and scaleY = 900 / 300 = 3, giving a 600 x 150 bitmap.
   * The final true argument enables bitmap filtering while it is scaled.
   */
  private Bitmap createScanBitmap(int width, int height) {
    Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.scan_grid);
    float scaleX = width * 1f / temp.getWidth();
    float scaleY = height * 1f / (temp.getHeight() * 6f);
    Matrix matrix = new Matrix();
    matrix.setScale(scaleX, scaleY);
    return Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//抗锯齿
    canvas.clipPath(clipPath2);
    super.draw(canvas);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (state == 1) {
      drawScanLine(canvas);
    } else if (state == 2) {
      drawFeatures(canvas);
    }
  }

  /**
   * The setup is posted to the view's message queue, so the state change, animator creation and
   * start run later on the UI thread instead of inside the caller.
   */
  public void startScan() {
    post(new Runnable() {
      @Override
      public void run() {
        state = 1;
        // The int values 0 and 1 are never read; only getAnimatedFraction drives the offset, and a
        // repeat count of -1 repeats until cancelled.
        animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(1000);
        animator.setRepeatCount(-1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            if (scanBitmap == null) {
              scanBitmap = createScanBitmap(viewWidth, viewHeight);
            }
            int height = scanBitmap.getHeight();
            // With a 150 px bitmap in a 900 px view, fraction 0 gives -150 (just above the top),
            // 0.5 gives -150 + 525 = 375, and 1 gives 900 (just below the bottom).
            scanOffset = (int) (-height + animation.getAnimatedFraction() * (viewHeight + height));
            invalidate();
          }
        });
        animator.start();
      }
    });
  }

  /**
   * pointPaint is fully opaque white, so the grid is drawn with its own colours and alpha.
   */
  private void drawScanLine(Canvas canvas) {
    canvas.drawBitmap(scanBitmap, 0, scanOffset, pointPaint);
  }


  /**
   * Draws nothing until some setFaceData call has created featurePoints. Once it has, every call
   * schedules another frame, which keeps the reveal running without an animator.
   */
  private void drawFeatures(Canvas canvas) {
    if (featurePoints != null) {
      int save = canvas.save();
      if (0 != scaleRatio) {
        canvas.scale(scaleRatio, scaleRatio);
      }

      // On the first frame after setFaceData this starts the clock and returns 0, so group 0
      // (threshold 0) is visible immediately.
      float progress = getFaceProgress();
      // The exact ends 0 and 1 are left out because onAnimationStart2 and onAnimationEnd2 already
      // cover them; only in-between values reach onProgress.
      if (null != listener && progress != 1 && progress != 0) {
        listener.onProgress(progress);
      }

      LogFacade.info(TAG, startTime + " ," + progress);

      // 按点连线
      for (int i = 0; i < featurePoints.size(); i++) {
        // Group i appears once progress reaches i * 0.1, capped at 1 so the last groups appear when
        // the run completes. At 2000 ms per full run, each group starts 200 ms after the previous
        // one, so group 3 appears at 600 ms. The break relies on groups being revealed in list order.
        float v = Math.min(i * 0.1f, 1f);
        if (!(progress >= v)) {
          break;
        }
        // Each path is built once, on the first frame its group is shown, and is reused
        // afterwards. The points themselves are redrawn every frame, because each frame starts
        // from a cleared canvas.
        Path path = featurePaths.get(i);
        boolean empty = path.isEmpty();
        for (int j = 0; j < featurePoints.get(i).size(); j++) {
          Point point = featurePoints.get(i).get(j);
          int x = point.x;
          int y = point.y;
          if (empty) {
            if (j == 0) {
              path.moveTo(x, y);
            } else {
              path.lineTo(x, y);
            }
          }
          // Point and line coordinates are used as given in view space, multiplied by scaleRatio
          // when that is non-zero.
          canvas.drawCircle(x, y, pointRadius, pointPaint);
        }
        canvas.drawPath(path, linePaint);
      }
      // Restoring to the saved count removes the scale before the next frame and before any other
      // drawing on this canvas.
      canvas.restoreToCount(save);

      if (progress == 1 && !finished) {
        finished = true;
        if (null != listener) {
          listener.onAnimationEnd2();
        }
      }
      // Runs even after progress is 1, so the view keeps redrawing the finished mesh every frame
      // while state stays 2.
      invalidate();
    }
  }

  private void initPaints() {
    // CENTER draws the image at its own size in the middle of the view, without scaling it to fit.
    setScaleType(ImageView.ScaleType.CENTER);
    pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    pointColor = Color.parseColor("#ffffff");
    pointRadius = DensityUtils.dpToPx(2);
    strokeWidth = DensityUtils.dpToPx(1);
    pointPaint.setColor(pointColor);
    pointPaint.setStyle(Paint.Style.FILL);

    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    lineColor = Color.parseColor("#ffffff");
    linePaint.setColor(lineColor);
    // Set after setColor, because setColor also replaces the alpha. This leaves the lines at half
    // opacity over the opaque points.
    linePaint.setAlpha(128);
    linePaint.setStrokeWidth(strokeWidth);
    linePaint.setStyle(Paint.Style.STROKE);
  }

  /**
   * Only stops the sweep; state stays 1, so onDraw keeps drawing the grid at its last offset until
   * reset or setFaceData changes state.
   */
  public void stopScan() {
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }
  }

  /**
   * Takes effect on the next mesh frame and scales points, lines and radius alike; the image
   * itself is not scaled.
   */
  public void setScaleRatio(float scaleRatio) {
    this.scaleRatio = scaleRatio;
  }

  public void setAnimationListener(AnimationListener l) {
    this.listener = l;
  }

  /**
   * Replaces any earlier mesh: the point lists are rebuilt, all paths are recreated empty, and the
   * two-second reveal restarts from zero with a fresh start callback.
   */
  public void setFaceData(FaceDetectBean faceDetectBean) {
    if (featurePoints == null) {
      featurePoints = new ArrayList<>();
    } else {
      featurePoints.clear();
    }
    collectPoints(faceDetectBean);
    createFacePaths(featurePoints.size());


    beginFaceAnimation();
    invalidate();
  }

  /**
   * CommonFaceBean landmarks hold float coordinates, which its helpers turn into integer Points
   * through toPoint.
   */
  public void setFaceData(CommonFaceBean commonFaceBean) {
    if (featurePoints == null) {
      featurePoints = new ArrayList<>();
    } else {
      featurePoints.clear();
    }
    collectPoints(commonFaceBean);
    createFacePaths(featurePoints.size());

    beginFaceAnimation();
    invalidate();
  }

  /**
   * Goes through the FaceContour helpers with the bean's contour, so it draws the same groups as
   * the FaceContour overload.
   */
  public void setFaceData(AgeCameraFaceBean ageCameraFaceBean) {
    if (featurePoints == null) {
      featurePoints = new ArrayList<>();
    } else {
      featurePoints.clear();
    }
    collectPoints(ageCameraFaceBean.getFaceContour());
    createFacePaths(featurePoints.size());


    beginFaceAnimation();
    invalidate();
  }

  /**
   * FaceContour supplies Points directly, and some of them are single named landmarks rather than
   * list entries.
   */
  public void setFaceData(FaceContour faceContour) {
    if (featurePoints == null) {
      featurePoints = new ArrayList<>();
    } else {
      featurePoints.clear();
    }
    collectPoints(faceContour);
    createFacePaths(featurePoints.size());


    beginFaceAnimation();
    invalidate();
  }

  /**
   * Clearing startTime delays the clock start to the next draw, so the two seconds count from the
   * first visible mesh frame, not from this call. Cancelling here stops the sweep's repeated
   * invalidations and bitmap moves.
   */
  private void beginFaceAnimation() {
    startTime = 0;
    finished = false;
    if (state == 1 && animator != null && animator.isRunning()) {
      animator.cancel();
    }
    state = 2;
  }

  /**
   * Keeps the mesh data and any animator; only the overlay stops, because onDraw draws nothing
   * extra for state 0.
   */
  public void reset() {
    state = 0;
    invalidate();
  }

  /**
   * onAnimationStart2 fires on the first mesh frame, onProgress fires on each frame strictly
   * between 0 and 1, and onAnimationEnd2 fires on the first frame at 1.
   */
  public interface AnimationListener {
    void onAnimationEnd2();

    void onAnimationStart2();

    void onProgress(float progress);
  }

  /**
   * A new list is created rather than reused, so paths built from earlier data can never be drawn
   * for the new points.
   */
  private void createFacePaths(int size) {
    featurePaths = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      featurePaths.add(new Path());
    }
  }

  /**
   * Linear over 2000 ms and clamped to [0, 1]: 500 ms after the first frame gives 0.25, and 2500
   * ms gives 1.
   */
  private float getFaceProgress() {
    if (startTime == 0) {
      startTime = SystemClock.uptimeMillis();
      if (null != listener) {
        listener.onAnimationStart2();
      }
    }
    // uptimeMillis does not count deep sleep and never goes backwards, so the elapsed time is
    // never negative.
    return Math.max(0f, Math.min((SystemClock.uptimeMillis() - startTime) / 2000f, 1f));
  }

  /**
   * The order of these adds is the reveal order. The same thirteen groups appear in the same order
   * in all three collectPoints overloads, so the timing matches across input formats.
   */
  private void collectPoints(FaceDetectBean faceDetectBean) {
    featurePoints.add(eyeBrowPoints(faceDetectBean));
    featurePoints.add(jawPoints(faceDetectBean));
    featurePoints.add(mouthPoints(faceDetectBean));
    featurePoints.add(upperLipPoints(faceDetectBean));
    featurePoints.add(rightCheekPoints(faceDetectBean));
    featurePoints.add(leftCheekPoints(faceDetectBean));
    featurePoints.add(rightBrowPoints(faceDetectBean));
    featurePoints.add(leftBrowPoints(faceDetectBean));
    featurePoints.add(noseEyePoints(faceDetectBean));
    featurePoints.add(noseSidePoints(faceDetectBean));
    featurePoints.add(noseTipPoints(faceDetectBean));
    featurePoints.add(rightJawPoints(faceDetectBean));
    featurePoints.add(leftJawPoints(faceDetectBean));
  }

  /**
   * The vertex order in each helper is the drawing order of its polyline; the first vertex is the
   * moveTo.
   */
  private void collectPoints(FaceContour faceContour) {
    featurePoints.add(eyeBrowPoints(faceContour));
    featurePoints.add(jawPoints(faceContour));
    featurePoints.add(mouthPoints(faceContour));
    featurePoints.add(upperLipPoints(faceContour));
    featurePoints.add(rightCheekPoints(faceContour));
    featurePoints.add(leftCheekPoints(faceContour));

    featurePoints.add(rightBrowPoints(faceContour));
    featurePoints.add(leftBrowPoints(faceContour));
    featurePoints.add(noseEyePoints(faceContour));
    featurePoints.add(noseSidePoints(faceContour));
    featurePoints.add(noseTipPoints(faceContour));
    featurePoints.add(rightJawPoints(faceContour));
    featurePoints.add(leftJawPoints(faceContour));
  }

  /**
   * Every index used by these helpers must exist in the bean's lists, because List.get throws
   * IndexOutOfBoundsException otherwise.
   */
  private void collectPoints(CommonFaceBean faceDetectBean) {
    featurePoints.add(eyeBrowPoints(faceDetectBean));
    featurePoints.add(jawPoints(faceDetectBean));
    featurePoints.add(mouthPoints(faceDetectBean));
    featurePoints.add(upperLipPoints(faceDetectBean));
    featurePoints.add(rightCheekPoints(faceDetectBean));
    featurePoints.add(leftCheekPoints(faceDetectBean));
    featurePoints.add(rightBrowPoints(faceDetectBean));
    featurePoints.add(leftBrowPoints(faceDetectBean));
    featurePoints.add(noseEyePoints(faceDetectBean));
    featurePoints.add(noseSidePoints(faceDetectBean));
    featurePoints.add(noseTipPoints(faceDetectBean));
    featurePoints.add(rightJawPoints(faceDetectBean));
    featurePoints.add(leftJawPoints(faceDetectBean));
  }

  /**
   * Four vertices: the left eye, along the left brow, across to the right brow and down to the
   * right eye, each taken from index 0 of its list.
   */
  private List<Point> eyeBrowPoints(FaceDetectBean faceDetectBean) {
    List<Point> eyebrowPoints = new ArrayList<>();
    eyebrowPoints.add(faceDetectBean.getLeftEye().get(0));
    eyebrowPoints.add(faceDetectBean.getLeftEyebrow().get(0));
    eyebrowPoints.add(faceDetectBean.getRightEyebrow().get(0));
    eyebrowPoints.add(faceDetectBean.getRightEye().get(0));
    return eyebrowPoints;
  }

  /**
   * Uses index 8 of rightEye where the FaceDetectBean version uses index 0, so the right-eye end
   * is a different entry in this format.
   */
  private List<Point> eyeBrowPoints(CommonFaceBean faceDetectBean) {
    List<Point> eyebrowPoints = new ArrayList<>();
    eyebrowPoints.add(toPoint(faceDetectBean.leftEye.get(0)));
    eyebrowPoints.add(toPoint(faceDetectBean.leftEyeBrowBottom.get(0)));
    eyebrowPoints.add(toPoint(faceDetectBean.rightEyeBrowBottom.get(0)));
    eyebrowPoints.add(toPoint(faceDetectBean.rightEye.get(8)));
    return eyebrowPoints;
  }

  private List<Point> eyeBrowPoints(FaceContour faceContour) {
    List<Point> eyeBrowPoints = new ArrayList<>();
    eyeBrowPoints.add(faceContour.leftEyeContour.get(0));
    eyeBrowPoints.add(faceContour.leftEyebrowContour.get(0));
    eyeBrowPoints.add(faceContour.rightEyebrowContour.get(4));
    eyeBrowPoints.add(faceContour.rightEyeContour.get(4));
    return eyeBrowPoints;
  }

  /**
   * Runs from the left eye down to face-profile index 4, across to index 16 and up to the right
   * eye.
   */
  private List<Point> jawPoints(FaceDetectBean faceDetectBean) {
    List<Point> jawPoints = new ArrayList<>();
    jawPoints.add(faceDetectBean.getLeftEye().get(0));
    jawPoints.add(faceDetectBean.getFaceProfile().get(4));
    jawPoints.add(faceDetectBean.getFaceProfile().get(16));
    jawPoints.add(faceDetectBean.getRightEye().get(0));
    return jawPoints;
  }

  /**
   * faceOval entries 26 and 10 play the role of profile entries 4 and 16 here; the same pair
   * recurs in the mouth, nose-side and jaw groups.
   */
  private List<Point> jawPoints(CommonFaceBean faceDetectBean) {
    List<Point> jawPoints = new ArrayList<>();
    jawPoints.add(toPoint(faceDetectBean.leftEye.get(0)));
    jawPoints.add(toPoint(faceDetectBean.faceOval.get(26)));
    jawPoints.add(toPoint(faceDetectBean.faceOval.get(10)));
    jawPoints.add(toPoint(faceDetectBean.rightEye.get(8)));
    return jawPoints;
  }

  private List<Point> jawPoints(FaceContour faceContour) {
    List<Point> jawPoints = new ArrayList<>();
    jawPoints.add(faceContour.leftEyeContour.get(0));
    jawPoints.add(faceContour.leftFaceContour.get(5));
    jawPoints.add(faceContour.rightFaceContour.get(5));
    jawPoints.add(faceContour.rightEyeContour.get(4));
    return jawPoints;
  }

  /**
   * Five vertices: face-profile index 4, then mouth indices 0, 3 and 6, ending at profile index
   * 16.
   */
  private List<Point> mouthPoints(FaceDetectBean faceDetectBean) {
    List<Point> mouthPoints = new ArrayList<>();
    mouthPoints.add(faceDetectBean.getFaceProfile().get(4));

    mouthPoints.add(faceDetectBean.getMouth().get(0));
    mouthPoints.add(faceDetectBean.getMouth().get(3));
    mouthPoints.add(faceDetectBean.getMouth().get(6));

    mouthPoints.add(faceDetectBean.getFaceProfile().get(16));
    return mouthPoints;
  }

  private List<Point> mouthPoints(CommonFaceBean faceDetectBean) {
    List<Point> mouthPoints = new ArrayList<>();
    mouthPoints.add(toPoint(faceDetectBean.faceOval.get(26)));

    mouthPoints.add(toPoint(faceDetectBean.upperLipTop.get(0)));
    mouthPoints.add(toPoint(faceDetectBean.lowLipBottom.get(4)));
    mouthPoints.add(toPoint(faceDetectBean.upperLipTop.get(10)));

    mouthPoints.add(toPoint(faceDetectBean.faceOval.get(10)));
    return mouthPoints;
  }

  /**
   * mouthLeft, mouthLowLipBottom and mouthRight are single named Points, not list entries.
   */
  private List<Point> mouthPoints(FaceContour faceContour) {
    List<Point> mouthPoints = new ArrayList<>();
    mouthPoints.add(faceContour.leftFaceContour.get(5));
    mouthPoints.add(faceContour.mouthLeft);
    mouthPoints.add(faceContour.mouthLowLipBottom);
    mouthPoints.add(faceContour.mouthRight);
    mouthPoints.add(faceContour.rightFaceContour.get(5));
    return mouthPoints;
  }

  /**
   * Three vertices: the two mouth ends (indices 0 and 6) joined through mouth index 9.
   */
  private List<Point> upperLipPoints(FaceDetectBean faceDetectBean) {
    List<Point> upperLips = new ArrayList<>();
    upperLips.add(faceDetectBean.getMouth().get(0));
    upperLips.add(faceDetectBean.getMouth().get(9));
    upperLips.add(faceDetectBean.getMouth().get(6));
    return upperLips;
  }

  private List<Point> upperLipPoints(CommonFaceBean faceDetectBean) {
    List<Point> upperLips = new ArrayList<>();
    upperLips.add(toPoint(faceDetectBean.upperLipTop.get(0)));
    upperLips.add(toPoint(faceDetectBean.upperLipBottom.get(4)));
    upperLips.add(toPoint(faceDetectBean.upperLipTop.get(10)));
    return upperLips;
  }

  private List<Point> upperLipPoints(FaceContour faceContour) {
    List<Point> upperLips = new ArrayList<>();
    upperLips.add(faceContour.mouthLeft);
    upperLips.add(faceContour.mouthUpLipTop);
    upperLips.add(faceContour.mouthRight);
    return upperLips;
  }

  /**
   * Each cheek, brow and jaw group is a single two-point segment.
   */
  private List<Point> rightCheekPoints(FaceDetectBean faceDetectBean) {
    List<Point> rightCheeks = new ArrayList<>();
    rightCheeks.add(faceDetectBean.getRightEye().get(4));
    rightCheeks.add(faceDetectBean.getMouth().get(6));
    return rightCheeks;
  }

  private List<Point> rightCheekPoints(CommonFaceBean faceDetectBean) {
    List<Point> rightCheeks = new ArrayList<>();
    rightCheeks.add(toPoint(faceDetectBean.rightEye.get(0)));
    rightCheeks.add(toPoint(faceDetectBean.upperLipTop.get(10)));
    return rightCheeks;
  }

  private List<Point> rightCheekPoints(FaceContour faceContour) {
    List<Point> rightFaces = new ArrayList<>();
    rightFaces.add(faceContour.rightEyeContour.get(0));
    rightFaces.add(faceContour.mouthRight);
    return rightFaces;
  }

  private List<Point> leftCheekPoints(FaceDetectBean faceDetectBean) {
    List<Point> leftCheeks = new ArrayList<>();
    leftCheeks.add(faceDetectBean.getMouth().get(0));
    leftCheeks.add(faceDetectBean.getLeftEye().get(4));
    return leftCheeks;
  }

  private List<Point> leftCheekPoints(CommonFaceBean faceDetectBean) {
    List<Point> leftCheeks = new ArrayList<>();
    leftCheeks.add(toPoint(faceDetectBean.upperLipTop.get(0)));
    leftCheeks.add(toPoint(faceDetectBean.leftEye.get(8)));
    return leftCheeks;
  }

  private List<Point> leftCheekPoints(FaceContour faceContour) {
    List<Point> leftFaces = new ArrayList<>();
    leftFaces.add(faceContour.mouthLeft);
    leftFaces.add(faceContour.leftEyeContour.get(4));
    return leftFaces;
  }

  private List<Point> rightBrowPoints(FaceDetectBean faceDetectBean) {
    List<Point> rightBorwes = new ArrayList<>();
    rightBorwes.add(faceDetectBean.getRightEyebrow().get(0));
    rightBorwes.add(faceDetectBean.getRightEye().get(4));
    return rightBorwes;
  }

  private List<Point> rightBrowPoints(CommonFaceBean faceDetectBean) {
    List<Point> rightBorwes = new ArrayList<>();
    rightBorwes.add(toPoint(faceDetectBean.rightEyeBrowBottom.get(0)));
    rightBorwes.add(toPoint(faceDetectBean.rightEye.get(0)));
    return rightBorwes;
  }

  private List<Point> rightBrowPoints(FaceContour faceContour) {
    List<Point> rightBrows = new ArrayList<>();
    rightBrows.add(faceContour.rightEyebrowContour.get(4));
    rightBrows.add(faceContour.rightEyeContour.get(0));
    return rightBrows;
  }

  private List<Point> leftBrowPoints(FaceDetectBean faceDetectBean) {
    List<Point> leftBrows = new ArrayList<>();
    leftBrows.add(faceDetectBean.getLeftEye().get(4));
    leftBrows.add(faceDetectBean.getLeftEyebrow().get(0));
    return leftBrows;
  }

  private List<Point> leftBrowPoints(CommonFaceBean faceDetectBean) {
    List<Point> leftBrows = new ArrayList<>();
    leftBrows.add(toPoint(faceDetectBean.leftEye.get(8)));
    leftBrows.add(toPoint(faceDetectBean.leftEyeBrowBottom.get(0)));
    return leftBrows;
  }

  private List<Point> leftBrowPoints(FaceContour faceContour) {
    List<Point> leftBrows = new ArrayList<>();
    leftBrows.add(faceContour.leftEyeContour.get(4));
    leftBrows.add(faceContour.leftEyebrowContour.get(0));
    return leftBrows;
  }

  /**
   * Five vertices: right eye entries 0 and 4, then nose index 1, then left eye entries 4 and 0, in
   * that order.
   */
  private List<Point> noseEyePoints(FaceDetectBean faceDetectBean) {
    List<Point> rightEye = new ArrayList<>();
    rightEye.add(faceDetectBean.getRightEye().get(0));
    rightEye.add(faceDetectBean.getRightEye().get(4));
    rightEye.add(faceDetectBean.getNose().get(1));
    rightEye.add(faceDetectBean.getLeftEye().get(4));
    rightEye.add(faceDetectBean.getLeftEye().get(0));
    return rightEye;
  }

  private List<Point> noseEyePoints(CommonFaceBean faceDetectBean) {
    List<Point> rightEye = new ArrayList<>();
    rightEye.add(toPoint(faceDetectBean.rightEye.get(8)));
    rightEye.add(toPoint(faceDetectBean.rightEye.get(0)));
    rightEye.add(toPoint(faceDetectBean.noseBridge.get(0)));
    rightEye.add(toPoint(faceDetectBean.leftEye.get(8)));
    rightEye.add(toPoint(faceDetectBean.leftEye.get(0)));
    return rightEye;
  }

  private List<Point> noseEyePoints(FaceContour faceContour) {
    List<Point> noseOveral = new ArrayList<>();
    noseOveral.add(faceContour.rightEyeContour.get(4));
    noseOveral.add(faceContour.rightEyeContour.get(0));
    noseOveral.add(faceContour.noseBridgeContour.get(0));
    noseOveral.add(faceContour.leftEyeContour.get(4));
    noseOveral.add(faceContour.leftEyeContour.get(0));
    return noseOveral;
  }

  /**
   * Runs from face-profile index 16 to nose index 0 and back out to profile index 4.
   */
  private List<Point> noseSidePoints(FaceDetectBean faceDetectBean) {
    List<Point> rightNose = new ArrayList<>();
    rightNose.add(faceDetectBean.getFaceProfile().get(16));
    rightNose.add(faceDetectBean.getNose().get(0));
    rightNose.add(faceDetectBean.getFaceProfile().get(4));
    return rightNose;
  }

  private List<Point> noseSidePoints(CommonFaceBean faceDetectBean) {
    List<Point> rightNose = new ArrayList<>();
    rightNose.add(toPoint(faceDetectBean.faceOval.get(10)));
    rightNose.add(toPoint(faceDetectBean.noseBridge.get(1)));
    rightNose.add(toPoint(faceDetectBean.faceOval.get(26)));
    return rightNose;
  }

  private List<Point> noseSidePoints(FaceContour faceContour) {
    List<Point> rightNoseSides = new ArrayList<>();
    rightNoseSides.add(faceContour.rightFaceContour.get(5));
    rightNoseSides.add(faceContour.noseTip);
    rightNoseSides.add(faceContour.leftFaceContour.get(5));
    return rightNoseSides;
  }

  /**
   * Joins left-eye index 4 to right-eye index 4 through nose index 0.
   */
  private List<Point> noseTipPoints(FaceDetectBean faceDetectBean) {
    List<Point> noseTip = new ArrayList<>();
    noseTip.add(faceDetectBean.getLeftEye().get(4));
    noseTip.add(faceDetectBean.getNose().get(0));
    noseTip.add(faceDetectBean.getRightEye().get(4));
    return noseTip;
  }

  private List<Point> noseTipPoints(CommonFaceBean faceDetectBean) {
    List<Point> noseTip = new ArrayList<>();
    noseTip.add(toPoint(faceDetectBean.leftEye.get(8)));
    noseTip.add(toPoint(faceDetectBean.noseBridge.get(1)));
    noseTip.add(toPoint(faceDetectBean.rightEye.get(0)));
    return noseTip;
  }

  private List<Point> noseTipPoints(FaceContour faceContour) {
    List<Point> noses = new ArrayList<>();
    noses.add(faceContour.leftEyeContour.get(4));
    noses.add(faceContour.noseTip);
    noses.add(faceContour.rightEyeContour.get(0));
    return noses;
  }

  /**
   * The jaw segments reuse profile entries 16 and 4 from the mouth and nose-side groups, so their
   * lines meet at shared vertices.
   */
  private List<Point> rightJawPoints(FaceDetectBean faceDetectBean) {
    List<Point> rightJaw = new ArrayList<>();
    rightJaw.add(faceDetectBean.getFaceProfile().get(16));
    rightJaw.add(faceDetectBean.getRightEye().get(4));
    return rightJaw;
  }

  private List<Point> rightJawPoints(CommonFaceBean faceDetectBean) {
    List<Point> rightJaw = new ArrayList<>();
    rightJaw.add(toPoint(faceDetectBean.faceOval.get(10)));
    rightJaw.add(toPoint(faceDetectBean.rightEye.get(0)));
    return rightJaw;
  }

  private List<Point> rightJawPoints(FaceContour faceContour) {
    List<Point> rightJawes = new ArrayList<>();
    rightJawes.add(faceContour.rightFaceContour.get(5));
    rightJawes.add(faceContour.rightEyeContour.get(0));
    return rightJawes;
  }

  private List<Point> leftJawPoints(FaceDetectBean faceDetectBean) {
    List<Point> leftJaw = new ArrayList<>();
    leftJaw.add(faceDetectBean.getLeftEye().get(4));
    leftJaw.add(faceDetectBean.getFaceProfile().get(4));
    return leftJaw;
  }

  private List<Point> leftJawPoints(CommonFaceBean faceDetectBean) {
    List<Point> leftJaw = new ArrayList<>();
    leftJaw.add(toPoint(faceDetectBean.leftEye.get(8)));
    leftJaw.add(toPoint(faceDetectBean.faceOval.get(26)));
    return leftJaw;
  }

  private List<Point> leftJawPoints(FaceContour faceContour) {
    List<Point> leftJawes = new ArrayList<>();
    leftJawes.add(faceContour.leftEyeContour.get(4));
    leftJawes.add(faceContour.leftFaceContour.get(5));
    return leftJawes;
  }

  /**
   * The float-to-int casts truncate toward zero: 12.9 becomes 12 and -0.5 becomes 0, so points can
   * move by up to one pixel.
   */
  private Point toPoint(FacePoint facePoint) {
    return new Point((int) facePoint.x, (int) facePoint.y);
  }

}
