/*
 * Draws up to five items of dataList around a scroll offset, where item i sits in the middle when
 * offset equals i times itemHeight. Touch drags change offset directly; on release the
 * OverScroller either flings or animates to the nearest item, and computeScroll copies the
 * scroller's value into offset on each frame. Once the scroller stops on an item, computeScroll
 * updates currentPosition and calls the listener. setCurrentPosition and setDataList place offset
 * exactly on the current item without animating, so they trigger no call.
 */
package com.torvavel.horoscope.widget.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows a list of items with the selected one in the middle. Dragging or
 * flinging turns the wheel; it always comes to rest on an item, and the change listener hears of
 * the new item once it does. Item text uses the theme's primary text colour for the selected item
 * and the secondary one for the rest.
 */
public class WheelPicker<T> extends View {

    public interface OnWheelChangeListener<T> {
        void onWheelChange(T data, int position);
    }

    /**
     * Items shown above and below the middle one; the five rows in all set the measured height.
     */
    private static final int HALF_VISIBLE_ITEMS = 2;

    private final List<T> dataList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int selectedColor;
    private final int itemColor;
    /**
     * Twice the font's line spacing at 18sp text, which leaves room between rows.
     */
    private final float itemHeight;

    private OnWheelChangeListener<T> listener;
    private VelocityTracker velocityTracker;
    /**
     * Scroll distance in pixels from item 0 at the middle, kept between 0 and maxOffset by the
     * drag clamp and the scroller's bounds.
     */
    private float offset;
    private float lastY;
    private boolean dragging;
    /**
     * Index of the item the wheel last came to rest on; it changes only after motion ends.
     */
    private int currentPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();

        // Theme colours, falling back to black and grey when the theme does not define them.
        TypedArray a = context.obtainStyledAttributes(new int[]{
                android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        selectedColor = a.getColor(0, 0xFF000000);
        itemColor = a.getColor(1, 0xFF808080);
        a.recycle();

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        itemHeight = paint.getFontSpacing() * 2f;
    }

    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        scroller.forceFinished(true);
        // An empty list gives max(0, min(p, -1)) = 0 rather than -1; a shorter list pulls the
        // position back to its last item.
        currentPosition = Math.max(0, Math.min(currentPosition, dataList.size() - 1));
        offset = currentPosition * itemHeight;
        // The width depends on the widest item text, so the view is measured again.
        requestLayout();
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Moves the wheel to position at once, without telling the listener.
     */
    public void setCurrentPosition(int position) {
        if (dataList.isEmpty()) {
            return;
        }
        scroller.forceFinished(true);
        currentPosition = Math.max(0, Math.min(position, dataList.size() - 1));
        offset = currentPosition * itemHeight;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (T item : dataList) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        // One extra itemHeight of horizontal room is added around the widest text.
        int width = (int) Math.ceil(textWidth + itemHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(itemHeight * (HALF_VISIBLE_ITEMS * 2 + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList.isEmpty()) {
            return;
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Offsets by half the text's ascent plus descent so each text is centred vertically on its
        // row's y.
        float baseline = -(paint.ascent() + paint.descent()) / 2f;
        // The item nearest the centre is drawn in the selected colour, even mid-scroll when it
        // differs from currentPosition.
        int middle = Math.round(offset / itemHeight);
        // One item beyond each visible end is checked, so partly scrolled rows at the edges still
        // draw.
        for (int i = middle - HALF_VISIBLE_ITEMS - 1; i <= middle + HALF_VISIBLE_ITEMS + 1; i++) {
            if (i < 0 || i >= dataList.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            // Rows more than 2.5 items from the centre are skipped.
            if (distance > HALF_VISIBLE_ITEMS + 0.5f) {
                continue;
            }
            paint.setColor(i == middle ? selectedColor : itemColor);
            // Items fade towards the top and bottom edges.
            paint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (HALF_VISIBLE_ITEMS + 1))));
            canvas.drawText(String.valueOf(dataList.get(i)), centerX, y + baseline, paint);
        }
    }

    private float maxOffset() {
        return Math.max(0, (dataList.size() - 1) * itemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || dataList.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over a gesture that begins here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                // lastY stays at the down point until the slop is passed, so the first drag step
                // includes the slop distance.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger down (dy > 0) lowers offset, bringing earlier items to the
                    // middle.
                    offset = Math.max(0, Math.min(maxOffset(), offset - dy));
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system maximum; the fling uses it
                // negated, as offset moves opposite to the finger, and is bounded to 0 through
                // maxOffset.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, (int) offset, 0, (int) -velocity, 0, 0, 0, (int) maxOffset());
                    postInvalidateOnAnimation();
                } else if (dragging) {
                    settle();
                } else {
                    // A tap above or below the middle turns to the tapped item.
                    int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    scrollToPosition(currentPosition + steps);
                }
                // recycleTracker also clears dragging, which lets computeScroll snap and report
                // once the scroller stops.
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
    }

    private void scrollToPosition(int position) {
        int target = Math.max(0, Math.min(position, dataList.size() - 1));
        // Animates over 250 ms from the whole-pixel offset to the target item's offset.
        scroller.startScroll(0, (int) offset, 0, Math.round(target * itemHeight) - (int) offset, 250);
        postInvalidateOnAnimation();
    }

    private void settle() {
        scrollToPosition(Math.round(offset / itemHeight));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            postInvalidateOnAnimation();
            return;
        }
        // While a drag is in progress, nothing snaps or reports.
        if (dragging || dataList.isEmpty()) {
            return;
        }
        int position = Math.round(offset / itemHeight);
        // Offsets within half a pixel of an item count as resting on it, since the scroller
        // reports whole pixels.
        if (Math.abs(position * itemHeight - offset) > 0.5f) {
            // A fling ended between two items.
            scrollToPosition(position);
            return;
        }
        // The listener hears only of real changes, once the wheel has stopped on the new item.
        if (position != currentPosition) {
            currentPosition = position;
            if (listener != null) {
                listener.onWheelChange(dataList.get(position), position);
            }
        }
    }
}
