/*
 * A scratch-off cover: the first measure builds an offscreen bitmap from a drawable with a
 * centered tip text. Touches add to a path in bitmap coordinates, and each draw erases that path
 * from the bitmap with DST_OUT, then draws the bitmap centered. When the finger lifts or the
 * gesture is cancelled, a pool task counts cleared pixels. Past 70 percent it sets finished,
 * notifies the listener and redraws, after which nothing is drawn and touches are ignored. The
 * view must be measured before it is touched or drawn, since measuring creates the bitmap and the
 * offsets.
 */
package com.torvavel.horoscope.ui.luck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.logging.LogFacade;
import com.ox.component.utils.thread.ThreadPool;

/**
 * 刮奖挡板View
 */
public class MaskView extends View {

    private static final String TAG = "MaskView";

    private int viewWidth, viewHeight;//view的宽高

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        strokePaint = new Paint();
        scratchPath = new Path();

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        //笔刷大小
        strokePaint.setStrokeWidth(DensityUtils.dp(35.0f));
        // Half of the 35dp stroke width above.
        halfStroke = DensityUtils.dp(17.5f);

        textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtils.sp(24.0f));
        // Dark gray at low alpha, so the tip shows faintly over the cover image.
        textPaint.setColor(0x4C1C1C1C);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(FontManager.avenirHeavy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // The bitmap is built only once, so a later measure keeps the scratches already made.
        if (maskBitmap == null) {
            Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scratch);

            bitmapWidth = srcBitmap.getWidth();
            bitmapHeight = srcBitmap.getHeight();

            // Centers the bitmap: for a 400px-wide view and a 300px-wide bitmap, offsetX is 50; it
            // goes negative when the bitmap is larger than the view.
            offsetX = (viewWidth - srcBitmap.getWidth()) / 2;
            offsetY = (viewHeight - srcBitmap.getHeight()) / 2;

            maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);

            //先画上挡板底图
            maskCanvas.drawBitmap(srcBitmap, 0, 0, null);

            String tip = getResources().getString(R.string.scratch_tip);
            // Wraps the tip to three quarters of the bitmap width with 1.5 line spacing.
            StaticLayout textLayout = new StaticLayout(tip, textPaint, bitmapWidth * 3 / 4, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, true);

            maskCanvas.save();
            // Puts the top of the text block half its height above the center, so a 90px-high
            // block on a 300px bitmap starts at y 105.
            maskCanvas.translate(bitmapWidth / 2, bitmapHeight / 2 - textLayout.getHeight() / 2);
            textLayout.draw(maskCanvas);
            maskCanvas.restore();
        }
    }

    // 手指上一次的位置
    private float lastX;
    private float lastY;

    //手势移动的轨迹
    private Path scratchPath;
    //画刮痕的笔
    private Paint strokePaint;
    //一半线宽
    private int halfStroke;

    //画文字的笔
    private TextPaint textPaint;
    //用于在上面刮动的Bitmap
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private int bitmapWidth, bitmapHeight;//bitmap宽高

    private int offsetX, offsetY;//bitmap在view中居中的偏移

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (finished) return;
        // 绘制即时轨迹
        eraseScratch();
        // Drawn at the centering offsets, matching the shift applied to touch coordinates.
        canvas.drawBitmap(maskBitmap, offsetX, offsetY, null);
    }

    // 实时绘制轨迹
    private void eraseScratch() {
        // 用DST_OUT擦除挡板上轨迹覆盖的部分
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The path is never reset, so every frame erases the whole trail again; erasing a part
        // twice leaves it just as clear.
        maskCanvas.drawPath(scratchPath, strokePaint);
    }

    private boolean checkPending = false;
    private Runnable completionCheck = new Runnable() {

        private int[] pixels;

        // Synchronized so that checks queued by quick repeated lifts run one at a time over the
        // shared pixel array.
        @Override
        public synchronized void run() {
            int w = bitmapWidth;
            int h = bitmapHeight;
            final float total = w * h;

            pixels = new int[w * h];
            Bitmap bitmap = maskBitmap;

            float transparent = 0;
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    int idx = i + j * w;
                    // Counts only pixels whose ARGB value is exactly zero, which is what a fully
                    // erased pixel becomes.
                    if (pixels[idx] == 0) transparent++;
                }
            }

            if (transparent > 0 && total > 0) {
                // For example, 64000 cleared pixels of 90000 give 71, which passes the threshold.
                int percent = (int) (transparent * 100 / total);
                LogFacade.warn(TAG, percent + "");
                // The finished check lets completion fire only once, even when several checks
                // pass.
                if (percent > 70 && !finished) {
                    finished = true;
                    if (completeListener != null)
                        completeListener.onComplete();
                    postInvalidate();
                }
            }
        }
    };
    /**
     * Volatile because the pool thread writes it while the UI thread reads it in onDraw and
     * onTouchEvent.
     */
    private volatile boolean finished;//刮奖结束

    //结束判定
    public interface OnCompleteListener {
        void onComplete();
    }

    private OnCompleteListener completeListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished) return false;

        int action = event.getAction();
        // Shifts touch points into bitmap coordinates so the path lines up with the centered
        // bitmap.
        int x = (int) event.getX() - offsetX;
        int y = (int) event.getY() - offsetY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                scratchPath.moveTo(lastX, lastY);
                checkPending = false;
                break;
            case MotionEvent.ACTION_MOVE:
                scratchPath.lineTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pixel scan runs off the UI thread after each gesture ends.
                ThreadPool.execute(completionCheck);
                checkPending = false;
                break;
        }

        //do draw
        postInvalidate();
        return true;
    }

    private int touchSlop;//滑动

    /**
     * The listener is called from the pool thread that finishes the check.
     */
    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }
}
