/*
 * A three-tab bottom bar (left 0, centre 1, right 2) in which selecting a tab swaps its icon for
 * its label. onClick rejects the current tab, toggles the clicked tab, toggles the previous tab
 * back, then reports the new index to the TabChangeListener. A tab's look depends only on how many
 * times it has been toggled, so each selection must be paired with a later restore. setCurrentTab
 * goes through onClick to keep that pairing.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvavel.horoscope.R;

public class BottomSwitchTabLayout extends RelativeLayout implements View.OnClickListener {

    private View centerText;
    private View leftText;
    private View rightText;
    private View centerTab;
    private View leftTab;
    private View rightTab;
    private ImageView centerIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * Each flag is passed to the next slide animation and then flipped; all start false, so the
     * first toggle of a tab slides its icon out upward and its label in from below.
     */
    boolean centerTextVisible = false;
    boolean centerIconVisible = false;
    boolean leftTextVisible = false;
    boolean leftIconVisible = false;
    boolean rightTextVisible = false;
    boolean rightIconVisible = false;

    /**
     * -1 means no tab has been selected yet, so the first click has nothing to restore.
     */
    private int previousTab = -1;
    private int currentTab = -1;

    private boolean clickable = true;

    private TabChangeListener tabChangeListener;


    public BottomSwitchTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, this);
    }

    public BottomSwitchTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, this);
    }

    /**
     * Inflates the tab layout into this view, so the ids below must exist in it; only the three
     * tab containers receive clicks.
     */
    private void initViews(Context context, ViewGroup parentView) {
        inflate(context, R.layout.view_bottom_tab_layout, parentView);

        leftTab = findViewById(R.id.rl_left);
        leftText = findViewById(R.id.rl_left_text);
        leftIcon = (ImageView) findViewById(R.id.iv_left_icon);

        centerTab = findViewById(R.id.rl_center);
        centerText = findViewById(R.id.rl_left_text1);
        centerIcon = (ImageView) findViewById(R.id.iv_center_icon);

        rightTab = findViewById(R.id.rl_right);
        rightText = findViewById(R.id.rl_right_text);
        rightIcon = (ImageView) findViewById(R.id.iv_right_icon);

        leftTab.setOnClickListener(BottomSwitchTabLayout.this);
        centerTab.setOnClickListener(BottomSwitchTabLayout.this);
        rightTab.setOnClickListener(BottomSwitchTabLayout.this);

    }

    private void toggleCenterText() {
        animateTextSlide(centerTextVisible, centerText);
        centerTextVisible = !centerTextVisible;
    }

    private void toggleCenterIcon() {
        animateIconSlide(centerIconVisible, centerIcon);
        centerIconVisible = !centerIconVisible;
    }

    private void toggleLeftText() {
        animateTextSlide(leftTextVisible, leftText);
        leftTextVisible = !leftTextVisible;
    }

    private void toggleLeftIcon() {
        animateIconSlide(leftIconVisible, leftIcon);
        leftIconVisible = !leftIconVisible;
    }

    private void toggleRightText() {
        animateTextSlide(rightTextVisible, rightText);
        rightTextVisible = !rightTextVisible;
    }

    private void toggleRightIcon() {
        animateIconSlide(rightIconVisible, rightIcon);
        rightIconVisible = !rightIconVisible;
    }

    /**
     * With visible false, the view enters from one own height below and fades in; with true, it
     * leaves downward and fades out. setFillAfter keeps the end offset, and the view is made
     * visible first so a hidden label can appear.
     */
    private void animateTextSlide(boolean visible, View view) {
        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, visible ? 0f : 1f, TranslateAnimation.RELATIVE_TO_SELF, visible ? 1f : 0f);
        anim.setDuration(300);
        anim.setFillAfter(true);

        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);

        view.animate().setDuration(300);
        if (visible) {
            view.animate().alpha(0f);
        } else {
            view.animate().alpha(1f);
        }
    }

    /**
     * Opposite sense to animateTextSlide: visible false slides the icon up one own height and
     * fades it out, and visible true brings it back down and fades it in.
     */
    private void animateIconSlide(boolean visible, View view) {
        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, visible ? -1f : 0f, TranslateAnimation.RELATIVE_TO_SELF, visible ? 0f : -1f);
        anim.setDuration(300);
        anim.setFillAfter(true);

        view.startAnimation(anim);
        view.animate().setDuration(300);
        if (visible) {
            view.animate().alpha(1f);
        } else {
            view.animate().alpha(0f);
        }
    }

    public interface TabChangeListener {
        void onTabChanged(int index);
    }

    @Override
    public void onClick(View v) {
        if (!clickable) {
            return;
        }

        // A repeat click on the selected tab is dropped, because toggling it again would flip its
        // icon and label back while it stays current.
        int clickedViewId = v.getId();
        if (clickedViewId == R.id.rl_left && currentTab == 0) {
            return;
        }
        if (clickedViewId == R.id.rl_center && currentTab == 1) {
            return;
        }
        if (clickedViewId == R.id.rl_right && currentTab == 2) {
            return;
        }

        // The clicked tab is toggled before previousTab takes the old currentTab, and
        // restorePreviousTab then toggles the old tab back; on the first click previousTab becomes
        // -1 and nothing is restored.
        if (clickedViewId == R.id.rl_left) {
            selectLeftTab();
            previousTab = currentTab;
            currentTab = 0;
        } else if (clickedViewId == R.id.rl_center) {
            selectCenterTab();
            previousTab = currentTab;
            currentTab = 1;
        } else if (clickedViewId == R.id.rl_right) {
            selectRightTab();
            previousTab = currentTab;
            currentTab = 2;
        }
        restorePreviousTab();
        if (null != tabChangeListener) {
            tabChangeListener.onTabChanged(currentTab);
        }

    }

    /**
     * Restoring reuses the select toggles, since each toggle reverses the one before it.
     */
    private void restorePreviousTab() {
        if (previousTab == 0) {
            selectLeftTab();
        } else if (previousTab == 1) {
            selectCenterTab();
        } else if (previousTab == 2) {
            selectRightTab();
        }
    }

    private void selectRightTab() {
        toggleRightIcon();
        toggleRightText();
    }

    private void selectCenterTab() {
        toggleCenterIcon();
        toggleCenterText();
    }

    private void selectLeftTab() {
        toggleLeftIcon();
        toggleLeftText();
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Only 0 to 2 are accepted; the selection goes through onClick, so choosing the current tab
     * does nothing and the listener fires just as for a tap.
     */
    public void setCurrentTab(int tabIndex) {
        if (tabIndex < 0 || tabIndex > 2) {
            throw new IllegalArgumentException("out of mIndex");
        }
        switch (tabIndex) {
            case 0:
                onClick(leftTab);
                break;
            case 1:
                onClick(centerTab);
                break;
            case 2:
                onClick(rightTab);
                break;
        }
    }
}
