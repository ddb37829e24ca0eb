/*
 * Lets the user pick two zodiac signs, one per slot, and opens the compatibility result for the
 * pair. A tapped sign arrives through onZodiacSelected() with its list position and screen
 * coordinates. The activity fills the active slot and flies a copy of the sign's icon to it, and
 * after the first left pick it switches the active slot to the right. The circle handlers move the
 * active slot and slide the triangle marker. When both slots are set, the button changes
 * background, and a ResetCompatibilityEvent restores the starting state.
 */
package com.torvavel.horoscope.ui.main.compatibility;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.bean.ZodiacBean;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.event.ResetCompatibilityEvent;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompatibilityActivity extends XActivity implements PositionListener {
    /**
     * The type extra picks the variant: 100 is the zodiac match and any other value is the love
     * match. It drives the title, the header and the button highlight.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, CompatibilityActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Bind(R.id.rv)
    RecyclerView mRecyclerView;
    @Bind(R.id.view_circle_left)
    View mLeftCircleView;
    @Bind(R.id.view_circle_right)
    View mRightCircleView;
    @Bind(R.id.view_triangle)
    View mTriangleView;
    //left
    @Bind(R.id.tv_target_left)
    TextView mLeftTargetView;
    //right
    @Bind(R.id.tv_target_right)
    TextView mRightTargetView;
    //left
    @Bind(R.id.img_left_target)
    ImageView mLeftTargetImg;
    //right
    @Bind(R.id.img_right_target)
    ImageView mRightTargetImg;

    @Bind(R.id.rly_main)
    RelativeLayout mMainLayout;

    @Bind(R.id.btn_compatibility)
    TextView mBtnCompatibility;


    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.ll_top)
    RelativeLayout mTopLayout;
    @Bind(R.id.icon_compatibility_select)
    ImageView mIconCompability;


    //左边选中
    private boolean leftSelected = true;
    /**
     * Both circle handlers keep this the opposite of leftSelected. onZodiacSelected() looks only
     * at leftSelected.
     */
    private boolean rightSelected = false;

    /**
     * Stays true until the first left pick, which then moves the active slot to the right. The
     * reset handler sets it back.
     */
    private boolean isFirstSelectLeft = true;

    private ObjectAnimator rightSlideAnimator;
    private ObjectAnimator leftSlideAnimator;

    private ZodiacAdapter zodiacAdapter;
    private HomeItemFactory zodiacRepository;

    /**
     * -1 marks an empty slot. Otherwise the value is the list index that is passed to the result
     * screen.
     */
    private int leftIndex = -1;
    private int rightIndex = -1;

    /**
     * These icons are added to mMainLayout at run time. Each one is removed before its replacement
     * is added and again on reset, so at most one exists per side.
     */
    private ImageView leftIconView;
    private ImageView rightIconView;

    /**
     * Reused buffers for getLocationOnScreen(), filled with x then y.
     */
    private int[] leftTargetLocation = new int[2];
    private int[] rightTargetLocation = new int[2];
    private int compatibilityType;
    /**
     * Captured in setupViews() before any highlight, so the reset handler can restore the original
     * button look.
     */
    private Drawable defaultBtnBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compatibility);
        // Binding must come before setupViews(), which writes to the bound views.
        ButterKnife.bind(this);

        readTypeExtra();
        setupViews();
        // Registered after the views exist, because the reset handler writes to them. It is
        // unregistered in onDestroy().
        EventBus.getDefault().register(this);

        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change, not only the first. A saved sign is placed only while
        // the left slot is active and still empty. Positions are read here because they are zero
        // before layout.
        mLeftTargetImg.getLocationOnScreen(leftTargetLocation);
        // The saved sign id is used as a list position, and the target's own coordinates are used
        // as the start point, so the icon appears already in place without a visible flight. The
        // first left pick then moves the active slot to the right, so later focus changes skip
        // this branch.
        if (AppSettings.isHoroscopeSelected() && leftSelected && leftIndex < 0) {
            int id = AppSettings.getZodiacId();
            mLeftTargetImg.getLocationOnScreen(leftTargetLocation);
            onZodiacSelected(id, leftTargetLocation[0], leftTargetLocation[1]);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void recordCompatibilityUsage() {
        // A null or empty name for this type means nothing is recorded.
        String funType = AppSettings.getFunTypeName(compatibilityType);
        if (funType != null && !funType.equals("")) {
            AppSettings.recordFunType(funType);
            // The open-again counter rises only when the app has been opened more than once today.
            if (AppSettings.getOpenAppCountPerDay() > 1) {
                AppSettings.setOpenAgainFunType(AppSettings.getOpenAgainFunType() + 1);
            }
        } else {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetCompability(ResetCompatibilityEvent compability) {
        // Restores the starting state: default labels, no icons, both slots empty, the left slot
        // active with the marker at its left end, and the original button background.
        mLeftTargetView.setText(getResources().getString(R.string.you));
        mRightTargetView.setText(getResources().getString(R.string.your_partner));

        if (leftIconView != null) {
            mMainLayout.removeView(leftIconView);
            leftIconView = null;
        }
        if (rightIconView != null) {
            mMainLayout.removeView(rightIconView);
            rightIconView = null;
        }
        leftIndex = -1;
        rightIndex = -1;

        mLeftCircleView.setBackground(getResources().getDrawable(R.drawable.bg_circle_white_select));
        leftSelected = true;
        mRightCircleView.setBackground(getResources().getDrawable(R.drawable.bg_circle_white_normal));
        rightSelected = false;

        // The marker is set directly to the left-slot position rather than animated.
        mTriangleView.setTranslationX(0);
        // After a reset, the next left pick again jumps the active slot to the right.
        isFirstSelectLeft = true;
        mBtnCompatibility.setBackground(defaultBtnBackground);
    }


    @Override
    protected void onDestroy() {
        // The ImmersionBar state is released before the activity's own teardown.
        ImmersionBar.with(this).destroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void readTypeExtra() {
        // A missing extra falls back to 100, the zodiac variant.
        compatibilityType = getIntent().getIntExtra("type", 100);
    }

    private void setupViews() {
        zodiacAdapter = new ZodiacAdapter(this, this);
        // A four-column grid of the signs from HomeItemFactory. Positions in this list are what
        // onZodiacSelected() receives and looks up again with getZodiacBean().
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.setAdapter(zodiacAdapter);
        zodiacRepository = HomeItemFactory.getInstance();
        zodiacAdapter.addData(zodiacRepository.getZodiacList());
        initAnimators();

        FontManager.applyAvenirHeavy(mBtnCompatibility);
        // Read after the font is applied and before any pick can change the background.
        defaultBtnBackground = mBtnCompatibility.getBackground();


        if (compatibilityType == 100) {//星座
            mTvTitle.setText(R.string.zodiac_compatibility);
            mTopLayout.setBackgroundResource(R.drawable.bg_zodiac_match);
            mIconCompability.setImageResource(R.drawable.icon_zodiac_match);
        } else {
            mTvTitle.setText(R.string.love_compatibility);
            mTopLayout.setBackgroundResource(R.drawable.bg_love_match);
            mIconCompability.setImageResource(R.drawable.icon_love_match);
        }

        mLeftTargetView.setText(getResources().getString(R.string.you));
        mRightTargetView.setText(getResources().getString(R.string.your_partner));
    }

    @Override
    public void onZodiacSelected(int position, int x, int y) {
        // position indexes HomeItemFactory's list, and x and y are the screen coordinates where
        // the icon's flight starts.
        ZodiacBean zodiacBean = zodiacRepository.getZodiacBean(position);
        String name = zodiacBean.getName();
        if (leftSelected) {
            // The target position is read again on each pick rather than cached.
            mLeftTargetImg.getLocationOnScreen(leftTargetLocation);
            mLeftTargetView.setText(name);
            leftIndex = position;

            // While the flag is set, the first left pick switches the active slot to the right, so
            // the next tap fills the partner slot. Later left picks keep the left slot active.
            if (isFirstSelectLeft) {
                onRightCircleClick(mRightCircleView);
                isFirstSelectLeft = false;
            }

            // A new pick on a filled slot replaces its icon instead of stacking a second one.
            if (leftIconView != null) {
                mMainLayout.removeView(leftIconView);
            }
            leftIconView = new ImageView(this);
            leftIconView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dp(40.0F), DensityUtils.dp(40.0F)));
            leftIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            leftIconView.setImageDrawable(getResources().getDrawable(zodiacBean.getIconId()));
            // No layout rules are set, so the icon sits at mMainLayout's top-left corner, and the
            // screen coordinates below act as offsets from that corner.
            mMainLayout.addView(leftIconView);

            AnimatorSet animator = new AnimatorSet();
            // Both axes move together over 500 ms, from the tap point to the target. For example,
            // a tap at (300, 900) with a target at (60, 200) moves the icon 240px left and 700px
            // up.
            animator.playTogether(
                    ObjectAnimator.ofFloat(leftIconView, "translationX", x, leftTargetLocation[0]).setDuration(500),
                    ObjectAnimator.ofFloat(leftIconView, "translationY", y, leftTargetLocation[1]).setDuration(500));
            animator.start();

        } else {
            mRightTargetImg.getLocationOnScreen(rightTargetLocation);
            mRightTargetView.setText(name);
            rightIndex = position;

            if (rightIconView != null) {
                mMainLayout.removeView(rightIconView);
            }
            rightIconView = new ImageView(this);
            rightIconView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dp(40.0F), DensityUtils.dp(40.0F)));
            rightIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            rightIconView.setImageDrawable(getResources().getDrawable(zodiacBean.getIconId()));
            mMainLayout.addView(rightIconView);

            AnimatorSet animator = new AnimatorSet();
            animator.playTogether(
                    ObjectAnimator.ofFloat(rightIconView, "translationX", x, rightTargetLocation[0]).setDuration(500),
                    ObjectAnimator.ofFloat(rightIconView, "translationY", y, rightTargetLocation[1]).setDuration(500));
            animator.start();
        }

        // The highlight is applied once both slots hold a sign. Only the reset handler restores
        // the default background.
        if (leftIndex >= 0 && rightIndex >= 0) {
            if (compatibilityType == 100) {
                mBtnCompatibility.setBackgroundResource(R.drawable.bg_btn_transition_purple);
            } else {
                mBtnCompatibility.setBackgroundResource(R.drawable.bg_btn_transition_pink);
            }
        }

    }

    @OnClick(R.id.view_circle_left)
    void onLeftCircleClick(View view) {
        // Does nothing when the left slot is already active, so repeat taps do not restart the
        // slide.
        if (!leftSelected) {
            mLeftCircleView.setBackground(getResources().getDrawable(R.drawable.bg_circle_white_select));
            leftSelected = true;

            mRightCircleView.setBackground(getResources().getDrawable(R.drawable.bg_circle_white_normal));
            rightSelected = false;

            // The opposite slide is cancelled so two animators never drive translationX at once.
            if (rightSlideAnimator != null && rightSlideAnimator.isRunning()) {
                rightSlideAnimator.cancel();
            }

            // onStop() drops the animators, and this call rebuilds both of them.
            if (leftSlideAnimator == null) {
                initAnimators();
            }

            // The slide starts from the full offset, not from the marker's current spot, so after
            // a cancelled half-way slide the marker jumps to the right end and then slides back.
            leftSlideAnimator.start();

        }
    }

    @OnClick(R.id.view_circle_right)
    void onRightCircleClick(View view) {
        if (!rightSelected) {
            mLeftCircleView.setBackground(getResources().getDrawable(R.drawable.bg_circle_white_normal));
            leftSelected = false;

            mRightCircleView.setBackground(getResources().getDrawable(R.drawable.bg_circle_white_select));
            rightSelected = true;

            if (leftSlideAnimator != null && leftSlideAnimator.isRunning()) {
                leftSlideAnimator.cancel();
            }

            if (rightSlideAnimator == null) {
                initAnimators();
            }

            // Runs from 0 to the full offset, whatever the marker's current position.
            rightSlideAnimator.start();
        }
    }

    @OnClick(R.id.btn_compatibility)
    void onCompatibilityClick(View view) {
        // Without two picks the tap opens nothing, but usage is still recorded below.
        if (leftIndex >= 0 && rightIndex >= 0) {
            CompatibilityResultActivity.start(this, leftIndex, rightIndex, compatibilityType);
        }
        recordCompatibilityUsage();
    }

    @OnClick(R.id.img_back)
    void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Opens the home screen first when today's recommendation is still unshown and today's
        // fun-type count is exactly 1, or when the user has VIP access and a rating prompt is due.
        // The activity finishes in every case.
        if ((!AppSettings.isRecommendedShownToday() && AppSettings.getFunTypeTodayCount() == 1)||(PurchaseEntitlements.hasVipAccess() && AppSettings.shouldRateNow()))
            MainActivity.startHome(this);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelled and dropped so nothing animates while the activity is stopped. The circle
        // handlers rebuild them on the next tap.
        if (leftSlideAnimator != null) {
            leftSlideAnimator.cancel();
            leftSlideAnimator = null;
        }
        if (rightSlideAnimator != null) {
            rightSlideAnimator.cancel();
            rightSlideAnimator = null;
        }
    }

    private void initAnimators() {
        // The slide distance is one middle-icon width plus one slot width, in pixels. With 120px
        // and 180px, the marker travels 300px between the slots.
        int translationX = getResources().getDimensionPixelSize(R.dimen.compatibility_top_panel_middle_icon_width) + getResources().getDimensionPixelSize(R.dimen.compatibility_top_item_width);

        rightSlideAnimator = ObjectAnimator.ofFloat(mTriangleView, "translationX", 0, translationX);
        rightSlideAnimator.setDuration(400);
        rightSlideAnimator.setInterpolator(new LinearInterpolator());

        // Mirrors the right slide, so each animator runs between the same two fixed ends.
        leftSlideAnimator = ObjectAnimator.ofFloat(mTriangleView, "translationX", translationX, 0);
        leftSlideAnimator.setDuration(400);
        leftSlideAnimator.setInterpolator(new LinearInterpolator());
    }
}
