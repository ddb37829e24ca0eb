/*
 * Builds a tab strip for a ViewPager: setViewPager creates one TextView per page inside a
 * horizontal LinearLayout and registers pageListener. As the pager scrolls, pageListener records
 * the current page and the fraction of the way to the next one. scrollToCurrentTab keeps that
 * point centred, and onDraw slides the indicator between the two tabs by the same fraction. Text
 * colours change only when a page is selected, through updateTabStyles, which also applies the
 * text size. Indicator width, height and margins are kept in dp and turned into pixels at draw
 * time.
 */
package com.torvavel.horoscope.widget.slidingTabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs bound to a ViewPager, with an indicator line under the current tab that
 * follows the pager while it scrolls. Tapping a tab selects its page. Tabs share the width evenly
 * when they fit, and the row scrolls when they do not.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    /**
     * Page the pager reports as current, or as the left one while scrolling; currentOffset is the
     * fraction from 0 to 1 towards the next page. onDraw and scrollToCurrentTab read both.
     */
    private int currentTab;
    private float currentOffset;
    private int textSelectColor = 0xFFFFFFFF;
    private int textUnselectColor = 0xAAFFFFFF;
    private float textSizeSp = 14;
    /**
     * Negative means the indicator spans its whole tab.
     */
    private float indicatorWidthDp = -1;
    private float indicatorHeightDp = 2;
    private float indicatorMarginLeftDp;
    private float indicatorMarginRightDp;
    private float indicatorMarginBottomDp = 4;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets the weighted tabs stretch across the full width when their
        // content is narrower than it.
        setFillViewport(true);
        // Lets onDraw run on this view group, where the indicator is painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFFFFFFFF);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Binds the pager and builds one tab per page, titled with the adapter's page titles.
     */
    public void setViewPager(ViewPager pager) {
        if (pager == null || pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            titles[i] = title == null ? "" : title.toString();
        }
        setViewPager(pager, titles);
    }

    /**
     * Binds the pager and builds one tab per title; titles must have one entry per page.
     */
    public void setViewPager(ViewPager pager, String[] titles) {
        if (pager == null || pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        if (titles == null || titles.length != pager.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count");
        }
        this.viewPager = pager;
        // Removing first keeps the listener from being registered twice when the same pager is
        // bound again.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);

        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            int padding = (int) dp(10);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null && viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the container's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts at the pager's page with no scroll offset, so the indicator sits under that tab
        // before any scrolling.
        currentTab = pager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles();
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only position and offset change while scrolling; text colours stay as they are until
            // onPageSelected.
            currentTab = position;
            currentOffset = positionOffset;
            scrollToCurrentTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            currentOffset = 0;
            updateTabStyles();
            invalidate();
        }
    };

    public void setCurrentTab(int position) {
        // Updates the strip at once and moves the pager, which then also reports the page through
        // pageListener.
        currentTab = position;
        currentOffset = 0;
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        updateTabStyles();
        invalidate();
    }

    public TextView getTitleView(int position) {
        // getChildAt returns null for a position outside the tabs.
        return (TextView) tabsContainer.getChildAt(position);
    }

    public void setTextSelectColor(int color) {
        this.textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        this.textUnselectColor = color;
        updateTabStyles();
    }

    /**
     * Tab text size in sp.
     */
    public void setTextsize(float sp) {
        this.textSizeSp = sp;
        updateTabStyles();
    }

    /**
     * Indicator width in dp; a negative width makes the indicator as wide as its tab.
     */
    public void setIndicatorWidth(float dpWidth) {
        this.indicatorWidthDp = dpWidth;
        invalidate();
    }

    /**
     * Margins around the indicator in dp: left and right narrow it within its tab, bottom lifts
     * it from the bottom edge; top has no effect, as the indicator sits at the bottom.
     */
    public void setIndicatorMargin(float left, float top, float right, float bottom) {
        indicatorMarginLeftDp = left;
        indicatorMarginRightDp = right;
        indicatorMarginBottomDp = bottom;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
    }

    private void scrollToCurrentTab() {
        // Scrolls so the point currentOffset of the way through the current tab sits at the view's
        // centre: tab left 300, width 100, offset 0.5 and view width 400 give 300 + 50 - 150 =
        // 200. Negative targets become 0.
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        int offset = (int) (currentOffset * tab.getWidth());
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || getHeight() == 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // Both edges move towards the next tab's edges by currentOffset: tab 0 to 100, next 100 to
        // 250 and offset 0.4 give left 40 and right 160, so the indicator also changes width
        // between tabs of different sizes.
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentOffset > 0) {
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        // A fixed width keeps the interpolated centre and places the edges around it.
        if (indicatorWidthDp >= 0) {
            float center = (left + right) / 2f;
            float half = dp(indicatorWidthDp) / 2f;
            left = center - half;
            right = center + half;
        }
        left += dp(indicatorMarginLeftDp);
        right -= dp(indicatorMarginRightDp);
        // Margins larger than the width leave nothing to draw.
        if (right <= left) {
            return;
        }
        // The bar's bottom edge sits the bottom margin above the view's bottom, and the bar rises
        // from there by the indicator height.
        float bottom = getHeight() - dp(indicatorMarginBottomDp);
        canvas.drawRect(left, bottom - dp(indicatorHeightDp), right, bottom, indicatorPaint);
    }
}
