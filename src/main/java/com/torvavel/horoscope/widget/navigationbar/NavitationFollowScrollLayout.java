/*
 * Lays out a horizontally scrolling strip of titles with a separate indicator view. The titles
 * live in a horizontal LinearLayout inside TouchInterceptScrollView, a HorizontalScrollView that
 * can refuse touch scrolling and forwards scroll changes. setCurrentItem moves the ViewPager and
 * snaps the indicator to the chosen title's centre. It then posts a task that scrolls the strip
 * and recolours the titles. Title centres are measured on first use and kept in titleCenters, and
 * moveIndicator can also place the indicator between two titles according to a paging offset.
 */
package com.torvavel.horoscope.widget.navigationbar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NavitationFollowScrollLayout extends RelativeLayout {

    private static final String TAG = "NavitationFollowScrollLayout";

    public static interface ScrollListener {
        void onScroll(int scrollX, int scrollY, int oldx, int oldy);
    }

    public static interface NaPageChangeListener {
    }

    public static interface TitleClickListener {
    }

    /**
     * item宽（指示器尺寸）
     */
    private int indicatorWidth = 0;

    /**
     * 常规字体颜色
     */
    private int normalColor = 0;

    /**
     * 选中字体颜色
     */
    private int selectedColor = 0;

    private int titlePadding = 16;

    /**
     * 指示器左右边距
     */
    private int indicatorPadding = 0;

    /**
     * 滑动偏移量
     */
    private int scrollOffset = 0;

    private int extraPadding = 0;

    /**
     * Every constructor sets this to dpToPx(0), which is 0 * density + 0.5 cut to 0. Because it is
     * static, all instances share it.
     */
    private static int zeroPx;

    /**
     * Per-position scroll step in dp: setCurrentItem scrolls to the position times this value in
     * pixels, minus scrollOffset.
     */
    private float titleSpacingDp = 0F;

    private Context context;
    private ViewPager viewPager;
    private View indicator;

    private int titleCount = 0;

    /**
     * The left margin that moveIndicator last gave the indicator.
     */
    private int indicatorX;
    private float[] titleCenters;
    private float[] titleWidths;
    /**
     * Space in pixels before the first title and between neighbouring titles, used when computing
     * centres.
     */
    private float titleGap = 0f;
    /**
     * When true, the first three titles have their centres measured from titleGap alone instead of
     * being chained from the previous title; when false, the first two do.
     */
    private boolean firstThreeWide;

    private LinearLayout container;
    private TouchInterceptScrollView scrollView;

    private TitleClickListener titleClickListener;
    private NaPageChangeListener pageChangeListener;
    private TextView[] titleViews;

    public NavitationFollowScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        zeroPx = dpToPx(context, 0F);

        container = new LinearLayout(context);
        LayoutParams cLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams svLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        scrollView = new TouchInterceptScrollView(context);
        // The container is the scroll view's only child, so it can be wider than the screen and be
        // scrolled.
        scrollView.addView(container, cLp);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setScrollEnabled(true);
        addView(scrollView, svLp);
    }

    public NavitationFollowScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnTitleClickListener(TitleClickListener lis) {
        this.titleClickListener = lis;
    }

    public void setOnNaPageChangeListener(NaPageChangeListener lis) {
        this.pageChangeListener = lis;
    }

    private void getTitleCenterPosition() {
        // Centres are computed only while titleCenters is null, so later width changes are not
        // picked up. Titles must already be measured, since getMeasuredWidth is 0 before
        // measuring. Example: titleGap 10, widths 40, 60, 50, 30 and firstThreeWide false give
        // centres 30 and 40, then 40 + 30 + 10 + 25 = 105, then 105 + 25 + 10 + 15 = 155.
        if (titleCenters == null) {
            for (int i = 0; i < titleCount; i++) {
                titleWidths[i] = titleViews[i].getMeasuredWidth() ;
            }

            titleCenters = new float[titleCount];
            int threOrTwo = firstThreeWide ? 3 : 2;

            for (int i = 0; i < titleCount; i++) {
                if (i < threOrTwo) {
                    // 第一个item的中心点=标题前间距+第一个标题宽的一半
                    titleCenters[i] = titleGap + (titleWidths[i] / 2);
                } else {
                    // 第i个标题的中心点=第i-1个标题的中心点+第i-1个标题宽的一半+标题间间距+第i个标题宽的一半
                    titleCenters[i] = titleCenters[i - 1] + (titleWidths[i - 1] / 2) + titleGap + (titleWidths[i] / 2) ;
                }
            }
        }
    }

    /**
     * offset 偏移量
     */
    private void moveIndicator(View v, int childWidth, float offset,
                               int currentPosition, boolean onRight, boolean scrolling, int current, int next) {
        // The indicator is childWidth wide minus indicatorPadding on each side, and its layout
        // params must be RelativeLayout ones. When not scrolling, it is centred on the title at
        // currentPosition. While scrolling, it starts centred on current and moves toward next by
        // offset. Example: centres 105 and 155 with width 40 give a left of 85, and onRight with
        // offset 0.5 gives 85 + 50 * 0.5 = 110. Moving left to a centre at 40 with offset 0.25
        // gives 85 - 65 * 0.75, cut to 36.
        getTitleCenterPosition();

        LayoutParams params = (LayoutParams) v.getLayoutParams();
        params.width = childWidth - indicatorPadding * 2;

        if (!scrolling) {
            int l = (int) (titleCenters[currentPosition] - params.width / 2);
            params.setMargins(l, 0, indicatorPadding, 0);
            indicatorX = l;
        } else {
            int l = (int) (titleCenters[current] - params.width / 2);
            if (onRight) {
                indicatorX = (int) (l + (titleCenters[next] - titleCenters[current]) * offset);
                params.setMargins(indicatorX, 0, indicatorPadding, 0);
            } else {
                indicatorX = (int) (l - (titleCenters[current] - titleCenters[next]) * (1 - offset));
                params.setMargins(indicatorX, 0, indicatorPadding, 0);
            }
        }
        // requestLayout makes the new margin and width take effect.
        v.requestLayout();
    }

    private void updateTextColors(Context context, int textColorResId,
                                  int currentPosition) {
        // The title at currentPosition gets textColorResId and every other title gets normalColor.
        // Both are colour resource ids, resolved through Resources.getColor on each call, not
        // colour values. Nothing happens while titleViews is null.
        if (titleViews != null) {
            int length = titleViews.length;
            for (int i = 0; i < length; i++) {
                if (i == currentPosition) {
                    titleViews[i].setTextColor(context.getResources().getColor(
                            textColorResId));
                } else {
                    titleViews[i].setTextColor(context.getResources()
                            .getColor(normalColor));
                }
            }
        }
    }

    private int lastPosition = -1;

    public void setCurrentItem(final int position) {
        // An out-of-range position, or having no titles yet, leaves everything unchanged.
        if (titleViews == null || position < 0
                || position >= titleViews.length) {
            return;
        }
        viewPager.setCurrentItem(position);

        moveIndicator(indicator, indicatorWidth, indicatorPadding, position,
                false, false, -1, -1);

        // Scrolling and recolouring are posted so they run after the current layout pass. Example:
        // titleSpacingDp 80 at density 2 is 160 px, so position 3 with scrollOffset 100 scrolls to
        // 380. HorizontalScrollView clamps the target to its scroll range.
        post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(
                        position
                                * dpToPx(getContext(), titleSpacingDp)
                                - scrollOffset, 0);

                updateTextColors(context, selectedColor, position);
            }
        });
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for non-negative dp. Example: 26 dp at
        // density 1.5 is 39 + 0.5, so 39.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    private class TouchInterceptScrollView extends HorizontalScrollView {

        private ScrollListener scrollListener;
        private boolean touchActive;
        private boolean scrollEnabled;

        public TouchInterceptScrollView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // While scrolling is disabled, every event returns false, so the strip neither scrolls
            // nor consumes the touch. When enabled, DOWN and MOVE mark a touch as active and reach
            // HorizontalScrollView. UP and CANCEL clear the mark and return false without reaching
            // it. Other actions pass through only while a touch is active.
            if (scrollEnabled) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.touchActive = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        this.touchActive = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        this.touchActive = true;
                        break;
                }
                if (this.touchActive) {
                    return super.onTouchEvent(ev);
                }
                return false;
            }
            return false;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // Forwards each change of scroll position to scrollListener when one is set.
            if (this.scrollListener != null) {
                this.scrollListener.onScroll(l, t, oldl, oldt);
            }
        }

        public void setScrollEnabled(boolean enable) {
            this.scrollEnabled = enable;
        }
    }
}
