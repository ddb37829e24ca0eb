/*
 * Shows a two-slot subscription paywall over a video player, fills in prices from a SKU details
 * cache, and buys either a monthly or a yearly subscription. initBilling reads the launch extras
 * and seeds labels and prices. initViews sets up the title, the delayed close button and the
 * continue tip, then calls updatePrices. planType decides which period appears in which slot, and
 * selectedPlan together with planType decides what onContinueBtnClick buys. The static sActive is
 * raised by the start methods and cleared in onDestroy, and every finish reports RESULT_OK and may
 * open the main screen.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.ConfigHelper;
import com.torvavel.horoscope.util.LinkOpener;
import com.torvavel.horoscope.widget.RippleConstraintLayout;
import com.torvavel.horoscope.widget.SubscribePlayerView;
import com.torvavel.horoscope.widget.VideoForegroundView;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.event.SubscribeFinishEvent;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.superpro.billing.BillingRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeCDActivity extends BaseSubscribeVideoActivity {

    @Bind(R.id.player_view)
    SubscribePlayerView mPlayerView;
    @Bind(R.id.cl_vip_first)
    View mBgFirst;
    @Bind(R.id.tv_vip_first)
    TextView mTvFirst;
    @Bind(R.id.tv_vip_first_tip)
    TextView mTvFirstTip;
    @Bind(R.id.iv_vip_first_check)
    ImageView mCheckFirst;
    @Bind(R.id.cl_vip_second)
    View mBgSecond;
    @Bind(R.id.tv_vip_second)
    TextView mTvSecond;
    @Bind(R.id.tv_vip_second_tip)
    TextView mTvSecondTip;
    @Bind(R.id.iv_vip_second_check)
    ImageView mCheckSecond;

    @Bind(R.id.tv_vip_continue_tip)
    TextView mTvContinueTip;
    @Bind(R.id.tv_vip_cancel)
    TextView mTvCancel;
    @Bind(R.id.iv_vip_btn_anim)
    ImageView mIvBtnAnim;
    private AnimationDrawable btnAnimation;
    @Bind(R.id.tv_feature_title)
    AppCompatTextView mTvFeatureTitleA;
    @Bind(R.id.tv_feature_title_b)
    AppCompatTextView mTvFeatureTitleB;
    @Bind(R.id.video_foreground)
    VideoForegroundView mVideoForeground;


    /**
     * Launches the paywall for a result and passes the flag that finish later uses to open the
     * main screen. The callback and sActive are stored statically, so they are shared by whichever
     * instance runs next.
     */
    public static void startForResult(Activity activity, String entranceName, int page_type, SubscribeNavigator.Callback callback, int requestCode, boolean openMainAfterFinish) {
        Intent intent = new Intent(AppContext.getContext(), SubscribeCDActivity.class);
        intent.putExtra("EXTRA_S_E_N", entranceName);
        intent.putExtra("EXTRA_S_MN", openMainAfterFinish);
        intent.putExtra("e_s_p_c_d", page_type);
        activity.startActivityForResult(intent, requestCode);
        sProgressHolder = callback;
        sActive = true;
    }
    /**
     * Starts the activity from the application context, which requires FLAG_ACTIVITY_NEW_TASK. No
     * open-main extra is written, so openMainOnFinish defaults to false.
     */
    public static void start(String entranceName, int page_type, SubscribeNavigator.Callback callback) {
        Intent intent = new Intent(AppContext.getContext(), SubscribeCDActivity.class);
        intent.putExtra("EXTRA_S_E_N", entranceName);
        intent.putExtra("e_s_p_c_d", page_type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        sProgressHolder = callback;
        sActive = true;
    }

    /**
     * Adds the name and action extras, which initBilling reads into pendingAction and skuAction.
     * Unlike the other two starters, it leaves the static callback unchanged.
     */
    public static void startWithAction(String entranceName, int page_type, String name, String action) {
        Intent intent = new Intent(AppContext.getContext(), SubscribeCDActivity.class);
        intent.putExtra("EXTRA_S_E_N", entranceName);
        intent.putExtra("e_s_p_c_d", page_type);
        intent.putExtra("EXTRA_N_A", name);
        intent.putExtra("EXTRA_ACTION", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
        sActive = true;
    }

    /**
     * Stays true from any start call until onDestroy of an instance resets it. This is a single
     * flag shared across all instances.
     */
    public static boolean sActive = false;

    /**
     * Starts as an estimate from getVideoRect and is replaced by the player's real bounds after
     * its first layout pass.
     */
    private Rect playerRect;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subscribe_c_d;
    }

    @Override
    protected SubscribePlayerView getPlayerView() {
        return mPlayerView;
    }

    @Override
    protected Rect getVideoRect() {
        // The height keeps the 1080:1092 ratio from getPaddings, and multiplying before dividing
        // limits truncation. For example, a 720 px wide screen gives 720 * 1092 / 1080 = 728 px.
        if (playerRect == null) {
            int viewWidth = DensityUtils.getScreenWidth();
            int[] paddings = getPaddings();
            int viewHeight = viewWidth * paddings[1] / paddings[0];
            int top = 0;
            int left = 0;
            playerRect = new Rect(left, top, viewWidth + left, viewHeight + top);
        }
        return playerRect;
    }

    @Override
    protected int getVideoWidth() {
        return R.raw.vip_video_activity;
    }

    /**
     * Holds the width then the height of the ratio that getVideoRect divides by, in that order.
     */
    @Override
    protected int[] getPaddings() {
        return new int[]{1080, 1092};
    }

    @Override
    protected long[] getStartTimes() {
        return null;
    }

    @Override
    protected long[] getEndTimes() {
        return new long[]{0, 37000};
    }

    @Override
    protected View getForegroundView() {
        return mVideoForeground;
    }

    @Override
    protected boolean shouldHandleAction() {
        return true;
    }

    @Override
    protected void onPurchaseSuccess() {

    }

    @Override
    protected void initBilling() {
        super.initBilling();
        // Registers for SubscribeFinishEvent delivery. onDestroy unregisters, so the two calls
        // stay paired.
        EventBus.getDefault().register(this);
        openMainOnFinish = getIntent().getBooleanExtra("EXTRA_S_MN", false);
        exitPending = false;

        // If the extra is missing, pageType is 102, which initViews and getStatisticPageStr treat
        // as one of their two known page types.
        pageType = getIntent().getIntExtra("e_s_p_c_d", 102);
        pendingAction = getIntent().getStringExtra("EXTRA_N_A");
        skuAction = getIntent().getStringExtra("EXTRA_ACTION");

        //当前的方案:2002-按月订阅 2003-按年订阅
        planType = ShowRules.getInstance().getShowTime();
        // These catalog values are fallbacks. A non-empty store price found below or delivered
        // later by productListener overwrites monthlyPrice and yearlyPrice.
        monthlyLabel = ProductCatalog.getFreeDaysText(2002);
        yearlyLabel = ProductCatalog.getFreeDaysText(2003);
        monthlyPrice = ProductCatalog.getMonthlyLabel();
        yearlyPrice = ProductCatalog.getYearlyLabel();
        {
            // A null result or an empty price keeps the catalog fallback. productListener goes
            // with the request, and onDestroy removes it from the cache, so a later response can
            // still fill in the price while the screen is alive.
            String monthlySkuId = ProductCatalog.getPrimarySku(2002);
            if (!TextUtils.isEmpty(monthlySkuId)) {
                BillingRequest billingRequest = new BillingRequest(monthlySkuId, "subs");
                SkuDetails skuDetails = SkuDetailsCache.getInstance().getSkuDetails(billingRequest, productListener);
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    if (!TextUtils.isEmpty(price)) {
                        priceLoaded = true;
                        monthlyPrice = price;
                    }
                }

            }
        }

        {
            String yearlySkuId = ProductCatalog.getPrimarySku(2003);
            if (!TextUtils.isEmpty(yearlySkuId)) {
                BillingRequest rechangeBillingRequest = new BillingRequest(yearlySkuId, "subs");
                SkuDetails skuDetails = SkuDetailsCache.getInstance().getSkuDetails(rechangeBillingRequest, productListener);
                if (skuDetails != null) {
                    String price = skuDetails.getPrice();
                    if (!TextUtils.isEmpty(price)) {
                        priceLoaded = true;
                        yearlyPrice = price;
                    }

                }
            }
        }


        // Selects the second slot by default, which matches the refreshPrivacyText(true) call that
        // updatePrices makes.
        selectedPlan = 2;
    }

    /**
     * Ignores null or empty responses. Otherwise it matches each returned SKU against the primary
     * monthly and yearly ids, skips ids that match neither, and redraws every price through
     * updatePrices.
     */
    private SkuDetailsResponseListener productListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> list) {
            if (list == null || list.isEmpty()) return;
            priceLoaded = true;
            String monthlySku = ProductCatalog.getPrimarySku(2002);
            String yearlySku = ProductCatalog.getPrimarySku(2003);
            for (SkuDetails s : list) {
                String sId = s.getSku();

                if (TextUtils.equals(sId, monthlySku)) {
                    monthlyPrice = s.getPrice();

                } else if (TextUtils.equals(sId, yearlySku)) {
                    yearlyPrice = s.getPrice();

                }
            }
            updatePrices();
        }
    };


    /**
     * For planType 2002 the first slot offers the yearly price and the second the monthly price;
     * any other planType swaps them. The continue tip's visibility comes from ShowRules.
     */
    private void updatePrices() {

        //1.价格
        //1.1按月
        if (planType == 2002) {
            // With no yearly price, only the headline switches to the no-price text. mTvFirstTip
            // keeps whatever it showed before.
            if (TextUtils.isEmpty(yearlyPrice)) {
                mTvFirst.setText(R.string.vip_activity_b_first_yearly_no_price);
            } else {
                mTvFirst.setText(String.format(getResources().getString(R.string.vip_activity_b_first_yearly), yearlyPrice));
                mTvFirstTip.setText(getResources().getString(R.string.first_try_tip) + String.format(getResources().getString(R.string.year_btn_tip), yearlyPrice));
            }
            mTvSecondTip.setText(String.format(getResources().getString(R.string.month_btn_tip), monthlyPrice));
        }
        //1.2按年
        else {
            if (TextUtils.isEmpty(monthlyPrice)) {
                mTvFirst.setText(R.string.vip_activity_b_first_monthly_no_price);
            } else {
                mTvFirst.setText(String.format(getResources().getString(R.string.vip_activity_b_first_monthly), monthlyPrice));

                mTvFirstTip.setText(getResources().getString(R.string.first_try_tip) + String.format(getResources().getString(R.string.month_btn_tip), monthlyPrice));
            }
            mTvSecondTip.setText(String.format(getResources().getString(R.string.year_btn_tip), yearlyPrice));

        }

        //2.下面的文案刷新
        refreshPrivacyText(true);

        //3.continue tip的显示隐藏
        if (ShowRules.getInstance().isShowTips(100)) {
            mTvContinueTip.setVisibility(View.VISIBLE);
        } else {
            mTvContinueTip.setVisibility(View.GONE);
        }


    }

    private void refreshPrivacyText(boolean firstChecked) {
        // The flag is true when the second slot is selected, as onSecondBtnClick and updatePrices
        // pass it. For planType 2002 that means monthly text, and for 2003 the first slot gives
        // monthly text. Any other planType always gets the yearly text.
        boolean isDefaultChecked = (planType == 2002 && firstChecked) || (planType == 2003 && !firstChecked);
        //默认选中
        if (isDefaultChecked) {
            mTvContinueTip.setGravity(Gravity.LEFT);

            // The label fills the first two placeholders and the price fills the third. With no
            // price, a shorter string takes the label alone.
            String monthly = TextUtils.isEmpty(monthlyPrice) ? getString(R.string.vip_privacy_month_no_price, monthlyLabel) : getString(R.string.subscribe_payment_monthly, monthlyLabel, monthlyLabel, monthlyPrice);

            applySpannableText(monthly);
            mTvCancel.setText(getString(R.string.vip_feature_tip, monthlyLabel));
        } else {
            mTvContinueTip.setGravity(Gravity.LEFT);
            String yearly = TextUtils.isEmpty(yearlyPrice) ? getString(R.string.vip_privacy_year_no_price, yearlyLabel) : getString(R.string.subscribe_payment_yearly, yearlyLabel, yearlyLabel, yearlyPrice);

            applySpannableText(yearly);
            mTvCancel.setText(getString(R.string.vip_feature_tip, yearlyLabel));
        }
    }

    /**
     * Finds the first occurrence of the bold phrase, the privacy phrase and the refund phrase in
     * text. It underlines the last two and makes them tappable links, and bolds the first if it is
     * present.
     */
    private void applySpannableText(String text) {
        String line_blod_3day_cancle = getResources().getString(R.string.subscribe_line_blod_3day_cancle);
        int blod_start = text.indexOf(line_blod_3day_cancle);
        int blod_end = blod_start + line_blod_3day_cancle.length();

        String policy = getResources().getString(R.string.vip_privacy);
        int policy_start = text.indexOf(policy);
        int policy_end = policy_start + policy.length();

        String refund = getResources().getString(R.string.vip_cancel_refund);
        int refund_start = text.indexOf(refund);
        int refund_end = refund_start + refund.length();

        // Styling needs both link phrases in the text, because their spans use the indexes found
        // above. If either is missing, the plain string is shown and the bold phrase is not
        // applied either.
        if (policy_start != -1 && refund_start != -1) {
            SpannableStringBuilder stylePolicy = new SpannableStringBuilder(text);
            //1.加粗
            if (blod_start != -1) {
                stylePolicy.setSpan(new StyleSpan(Typeface.BOLD), blod_start, blod_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            //2.设置样式(下划线，颜色)
            //privacy
            UnderlineSpan policy_span = new UnderlineSpan();
            stylePolicy.setSpan(policy_span, policy_start, policy_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //设置点击事件
            ClickableSpan policyClickSpan = new android.text.style.ClickableSpan() {
                @Override
                public void onClick(final View widget) {
                    LinkOpener.openUrl(AppContext.getContext(), "http://policy.example/privacy");
                }
            };
            stylePolicy.setSpan(policyClickSpan, policy_start, policy_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            //tos
            UnderlineSpan terms_span = new UnderlineSpan();
            stylePolicy.setSpan(terms_span, refund_start, refund_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //设置点击事件
            ClickableSpan termsClickSpan = new android.text.style.ClickableSpan() {
                @Override
                public void onClick(final View widget) {
                    LinkOpener.openUrl(AppContext.getContext(), "https://policy.example/refund");
                }
            };
            stylePolicy.setSpan(termsClickSpan, refund_start, refund_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            // A transparent highlight and a link colour equal to the text colour mean the links
            // stand out only by their underline and show no tap flash.
            mTvContinueTip.setHighlightColor(getResources()
                    .getColor(R.color.transparent));
            mTvContinueTip.setLinkTextColor(mTvContinueTip.getCurrentTextColor());
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            mTvContinueTip.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContinueTip.setText(stylePolicy);
        } else {
            mTvContinueTip.setText(text);
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected void initViews() {
        mPlayerView.setOnFailedImgResId(R.drawable.vip_video_bg_timemachine);
        mPlayerView.setOnFailedTextResId(R.string.sub_video_age_camera);
        // Replaces the estimated playerRect with the laid-out bounds once, then removes itself so
        // later layouts don't overwrite it. The removal call is chosen by API level.
        mPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int left = mPlayerView.getLeft();
                int top = mPlayerView.getTop();
                int width = mPlayerView.getWidth();
                int height = mPlayerView.getHeight();
                playerRect = new Rect(left, top, left + width, top + height);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mPlayerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Runs here because updatePrices and refreshPrivacyText write to the bound views.
        updatePrices();


        // Pushes the continue tip down so that its bottom plus 32 dp reaches the screen bottom.
        // For example, with a 1920 px screen, a top of 1500, a height of 200 and 32 dp equal to 96
        // px, end is 1796 and the top margin grows by 124. It never moves the tip up.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] locations = new int[2];
                mTvContinueTip.getLocationInWindow(locations);
                int end = locations[1] + mTvContinueTip.getHeight() + DensityUtils.dpToPx(32.0F);
                int screenHeight = DensityUtils.getScreenHeight();
                if (end < screenHeight) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvContinueTip.getLayoutParams();
                    layoutParams.topMargin += screenHeight - end;
                    mTvContinueTip.setLayoutParams(layoutParams);
                }
            }
        });
        // Both known page types show the same B title with no drawables. Other page types keep the
        // layout's default titles.
        if (pageType == 102) {
            mTvFeatureTitleA.setVisibility(View.GONE);
            mTvFeatureTitleB.setVisibility(View.VISIBLE);
            mTvFeatureTitleB.setCompoundDrawables(null, null, null, null);
            mTvFeatureTitleB.setText(R.string.vip_activity_title);
        } else if (pageType == 103) {
            mTvFeatureTitleA.setVisibility(View.GONE);
            mTvFeatureTitleB.setVisibility(View.VISIBLE);
            mTvFeatureTitleB.setCompoundDrawables(null, null, null, null);
            mTvFeatureTitleB.setText(R.string.vip_activity_title);
        }
        startTime = System.currentTimeMillis();

        if (showCloseRunnable != null) {
            showCloseRunnable = null;
        }
        // The close button stays hidden until this runs 2000 ms after setup. onDestroy cancels the
        // pending run.
        showCloseRunnable = new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.iv_vip_close);
                view.setVisibility(View.VISIBLE);
                view.bringToFront();
            }
        };

        SubscribeCDActivity.this.runDelayed(showCloseRunnable, 2000L);
        ((RippleConstraintLayout) findViewById(R.id.ll_vip_btn_continue)).setMask(R.drawable.bg_subscribe_mask);

        // Assumes the image's drawable is an AnimationDrawable. onPause stops it and onResume
        // restarts it.
        btnAnimation = (AnimationDrawable) mIvBtnAnim.getDrawable();
        btnAnimation.start();
    }

    /**
     * Returns true when any non-null purchase has a SKU listed among the monthly ids or the yearly
     * ids. A null list, null entries and null SKUs count as no subscription.
     */
    @Override
    protected boolean hasValidPurchase(List<Purchase> purchases) {
        //判断是否订阅状态
        boolean hasMonthly = false;
        boolean hasYearly = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase != null) {
                    String sku = purchase.getSku();
                    if (sku != null) {
                        String[] monthly = ProductCatalog.getSkuIds(2002);
                        String[] yearly = ProductCatalog.getSkuIds(2003);
                        for (String skuId : monthly) {
                            if (TextUtils.equals(sku, skuId)) {
                                hasMonthly = true;
                            }
                        }
                        // The yearly scan is skipped once a monthly match is found, because that
                        // already decides the result.
                        if (!hasMonthly) {
                            for (String skuId : yearly) {
                                if (TextUtils.equals(sku, skuId)) {
                                    hasYearly = true;
                                }
                            }
                        }
                    }
                }

            }
        }

        if (hasMonthly || hasYearly)
            return true;
        else
            return false;
    }

    /**
     * Builds the statistics page key from the period and the page type. It returns null for any
     * page type other than 102 or 103.
     */
    @Override
    public String getStatisticPageStr() {
        //月订阅
        if (planType == 2002) {
            if (pageType == 102) {
                return "fullCmonthly";
            } else if (pageType == 103) {
                return "fullDmonthly";
            }

        }

        //年订阅
        else {
            if (pageType == 102) {
                return "fullCyear";
            } else if (pageType == 103) {
                return "fullDyear" + vipState + vipFlag;
            }

        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (btnAnimation != null) {
            btnAnimation.start();
        }
        //首次启动后24小时内满足条件时，标记并上报统计
        if (!ShowRules.isRetentionShown()
                && System.currentTimeMillis() - AppMonitor.getInstance().getFirstLaunchTime() < 24 * 3600 * 1000
                && ShowRules.isLockFaceDone()
                && !ShowRules.isSmartMatchDone()) {
            // Marking the retention as shown first means the reopen report fires at most once. It
            // is reported only within 24 * 3600 * 1000 = 86,400,000 ms of the first launch, when
            // the lock-face step is done and smart match is not.
            ShowRules.markRetentionShown();
            SubscribeStats.reportReopen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (btnAnimation != null) {
            btnAnimation.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While ConfigHelper reports enabled, leaving the screen marks the lock-face step as done.
        if (ConfigHelper.getInstance().isEnabled()) {
            ShowRules.markLockFaceDone();
        }
    }

    //接受订阅成功事件，finish当前页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFinishEvent(SubscribeFinishEvent event) {
        // Closes this page when a subscription finishes elsewhere. EventBus delivers the event on
        // the main thread, as the annotation requests.
        finish();
        cancelBilling();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 is the one onBackClick passes to the retain screen. An OK result from
        // that screen closes this one too and reports how long the user stayed.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            finish();
            cancelBilling();
            reportStayDuration();
        }
    }

    /***********************************具体功能部分**********************************/

//1.变量
    //用来控制显示首页的条件
    private boolean openMainOnFinish;
    private boolean exitPending;

    private int pageType;
    //方案选择：1.第一个 2.第二个
    private int selectedPlan;

    //开启当前页面的时间戳，用于统计停留时长
    private long startTime;

    //当前的方案:2002-按月订阅 2003-按年订阅
    private int planType;
    private String monthlyPrice;
    private String yearlyPrice;
    private String monthlyLabel;
    private String yearlyLabel;
    private boolean priceLoaded;
    private Runnable showCloseRunnable;

//2.方法
    //1.点击返回键:弹出二次拉起页面
    @OnClick(R.id.iv_vip_close)
    void onBackClick() {
        // The first tap tries to open the retain screen and arms exitPending. A second tap, or a
        // launch that returns false, finishes the page, cancels billing and reports the stay time.
        if (exitPending || !SubscribeNavigator.launchRetainSubscribe(this, statisticEntrance, 111, 115)) {
            finish();
            cancelBilling();
            reportStayDuration();
        } else {
            exitPending = true;
            resumed = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While a retain screen is pending, resumed is forced back to false each time the page
        // returns to the foreground.
        if (exitPending) {
            resumed = false;
        }
    }

    //2.1：触发订阅支付流程(按月)
    void purchaseMonthly() {
        // Buys the last id in the monthly SKU list. It returns silently if the list is null or
        // empty, or if that last id is empty.
        final String[] sids = ProductCatalog.getSkuIds(2002);
        if (sids == null || sids.length == 0 || TextUtils.isEmpty(sids[sids.length - 1])) return;
        startPurchase(sids[sids.length - 1], "clickmonthly");
    }

    //2.2:触发订阅支付流程(按年)
    void purchaseYearly() {
        String[] sids = ProductCatalog.getSkuIds(2003);
        if (sids == null || sids.length == 0 || TextUtils.isEmpty(sids[sids.length - 1])) return;
        startPurchase(sids[sids.length - 1], "clickyearly");
    }

    //3.1:选中第一个
    @OnClick(R.id.cl_vip_first)
    void onFirstBtnClick() {
        // Re-tapping the selected slot does nothing, so the styling and the text are not redrawn.
        if (selectedPlan == 1) return;
        //3.1.1:更新变量
        selectedPlan = 1;

        //3.1.2:更新按钮样式
        updateFirstSelection(true);
        updateSecondSelection(false);

        //3.1.1:更新下面文案(刷新价格)
        refreshPrivacyText(false);

    }

    //3.2:选中第二个
    @OnClick(R.id.cl_vip_second)
    void onSecondBtnClick() {
        if (selectedPlan == 2) return;
        //3.2.1:更新变量
        selectedPlan = 2;

        //3.2.1:更新按钮样式
        updateSecondSelection(true);
        updateFirstSelection(false);
        refreshPrivacyText(true);

    }

    //4.底部按钮设置
    @OnClick(R.id.ll_vip_btn_continue)
    void onContinueBtnClick() {
        // With planType 2002, slot 1 buys yearly and slot 2 buys monthly; any other planType
        // reverses that. This mirrors the prices that updatePrices puts in each slot.
        if (selectedPlan == 1) {
            //购买年订阅
            if (planType == 2002) {
                purchaseYearly();
            }
            //购买月订阅
            else {
                purchaseMonthly();

            }
        } else if (selectedPlan == 2) {
            //购买月订阅
            if (planType == 2002) {
                purchaseMonthly();
            }
            //购买年订阅
            else {
                purchaseYearly();
            }
        }

    }

    //更新第一个按钮样式
    private void updateFirstSelection(boolean check) {
        // The selected slot gets the highlighted background, the checked icon, the selected text
        // colour and a visible tip. The unselected slot clears its background and hides its tip.
        if (check) {
            mBgFirst.setBackgroundResource(R.drawable.vip_activity_b_selected);
            mCheckFirst.setImageResource(R.drawable.icon_vip_check_on);
            mTvFirst.setTextColor(getResources().getColor(R.color.vip_activity_b_text_select_color));
            mTvFirstTip.setVisibility(View.VISIBLE);
        } else {
            mBgFirst.setBackground(null);
            mCheckFirst.setImageResource(R.drawable.icon_vip_check_off);
            mTvFirst.setTextColor(getResources().getColor(R.color.vip_activity_b_text_unselect_color));
            mTvFirstTip.setVisibility(View.GONE);
        }
    }

    //更新第二个按钮样式
    private void updateSecondSelection(boolean check) {
        if (check) {
            mBgSecond.setBackgroundResource(R.drawable.vip_activity_b_selected);
            mCheckSecond.setImageResource(R.drawable.icon_vip_check_on);
            mTvSecond.setTextColor(getResources().getColor(R.color.vip_activity_b_text_select_color));
            mTvSecondTip.setVisibility(View.VISIBLE);
        } else {
            mBgSecond.setBackground(null);
            mCheckSecond.setImageResource(R.drawable.icon_vip_check_off);
            mTvSecond.setTextColor(getResources().getColor(R.color.vip_activity_b_text_unselect_color));
            mTvSecondTip.setVisibility(View.GONE);
        }
    }

    //统计：用户停留时间
    private void reportStayDuration() {
        // Buckets the time since initViews in milliseconds. For example, 7000 ms is above 5000 but
        // not above 12000, so it reports "(5,12]".
        long duration = System.currentTimeMillis() - startTime;
        String dualText = "(0,5]";

        if (duration <= 5 * 1000) {
            dualText = "(0,5]";

        } else if (duration <= 12 * 1000) {
            dualText = "(5,12]";
        } else {
            dualText = "(12)";
        }
        SubscribeStats.reportRaw(dualText);
    }

    //首页面返回
    private void returnToMainIfNeeded() {
        // Only when the launcher asked for it through startForResult is the main screen opened
        // before this page closes.
        if (openMainOnFinish) {
            MainActivity.startHome(this);
        }
    }

    @Override
    public void finish() {
        // Every finish path reports RESULT_OK to a caller that used startForResult, whatever the
        // reason for closing.
        returnToMainIfNeeded();
        setResult(Activity.RESULT_OK);
        super.finish();

    }

    @Override
    protected void onDestroy() {
        // Clears the shared flag, cancels the delayed close reveal, and detaches the price
        // listener and the EventBus subscription so that none of them calls into this destroyed
        // page. If no store price ever arrived, it reports that along with the page key.
        sActive = false;
        super.onDestroy();
        if (showCloseRunnable != null) {
            removeDelayed(showCloseRunnable);
        }
        SkuDetailsCache.getInstance().removeListener(productListener);
        EventBus.getDefault().unregister(this);
        if (!priceLoaded) {
            SubscribeStats.reportParts(new String[]{"nogpprice", getStatisticPageStr()});
        }
    }

    /**
     * The empty body swallows the system back key, so the page can only be left through the close
     * view or a purchase event.
     */
    @Override
    public void onBackPressed() {
    }
}
