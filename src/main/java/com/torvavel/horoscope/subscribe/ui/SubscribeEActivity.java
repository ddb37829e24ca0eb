/*
 * Shows a subscription page over a background video and sells either a monthly or a yearly plan,
 * with ShowRules choosing which one the page presents. initBilling reads the launch extras and
 * seeds the prices from ProductCatalog and SkuDetailsCache. billingListener2 later replaces those
 * prices, and refreshTip redraws the tip and cancel texts through updatePlanText and
 * setPrivacyText. The continue button buys the last SKU listed for the chosen plan. Back first
 * tries to open a retain page with request code 111, and the page closes on the second try or when
 * that page returns RESULT_OK. finish() is overridden so that each exit returns to the main screen
 * when the page was opened from there.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.ConfigHelper;
import com.torvavel.horoscope.util.LinkOpener;
import com.torvavel.horoscope.widget.RippleConstraintLayout;
import com.torvavel.horoscope.widget.ScaleManager;
import com.torvavel.horoscope.widget.TextureVideoView;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.event.SubscribeFinishEvent;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.superpro.billing.BillingRequest;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * Subscribe page with a background video, offering a monthly and a yearly plan
 */
public class SubscribeEActivity extends BaseSubscribeActivity {

    public static boolean instanceActive;

    @Bind(R.id.video_vip_activity)
    TextureVideoView mVideoView;
    @Bind(R.id.tv_vip_continue_tip)
    TextView mTvContinueTip;
    @Bind(R.id.tv_vip_cancel)
    TextView mTvCancel;
    @Bind(R.id.iv_vip_btn_anim)
    ImageView mIvBtnAnim;

    @Bind(R.id.tv_feature_title)
    AppCompatTextView mTvFeatureTitleA;

    /**
     * Set at the end of initViews; reportStayDuration measures from this point.
     */
    private long openTimeMillis;
    /**
     * Taken from the "EXTRA_S_MN" extra and read only by navigateBackToMain.
     */
    private boolean fromMain;
    // receives the sku details and refreshes the shown prices
    private SkuDetailsResponseListener billingListener2 = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                return;
            }
            hasPriceInfo = true;
            String monthSku = ProductCatalog.getPrimarySku(2002);
            String yearSku = ProductCatalog.getPrimarySku(2003);

            for (SkuDetails detail : skuDetailsList) {
                if (TextUtils.equals(detail.getSku(), monthSku)) {
                    monthlyPrice = detail.getPrice();
                } else if (TextUtils.equals(detail.getSku(), yearSku)) {
                    yearlyPrice = detail.getPrice();
                }
            }
            refreshTip();
        }
    };
    /**
     * Becomes true once any store price arrives, from the cache in initBilling or from
     * billingListener2. onDestroy reports "nogpprice" when it is still false.
     */
    private boolean hasPriceInfo;
    /**
     * Allows the retain page to be offered once. After that, back closes this page.
     */
    private boolean backPressedOnce;
    /**
     * Defaults to 102 when the launch intent has no "e_s_p_c_d" extra.
     */
    private int pageCode;
    /**
     * 2002 selects the monthly plan for the tip text and the continue button. Any other value
     * selects the yearly plan.
     */
    private int currentPlanType;
    private AnimationDrawable btnAnimation;
    /**
     * Both start as catalog labels, and a store price replaces each one when it is known.
     */
    private String monthlyPrice, yearlyPrice;
    private String monthlyLabel;
    private String yearlyLabel;

    /**
     * Reads the intent extras, picks the plan and seeds the prices. The registration here is
     * paired with EventBus.getDefault().unregister(this) in onDestroy.
     */
    @Override
    protected void initBilling() {
        // The base setup runs first, and the registration below lets SubscribeFinishEvent close
        // this page.
        super.initBilling();
        EventBus.getDefault().register(this);

        fromMain = getIntent().getBooleanExtra("EXTRA_S_MN", false);
        backPressedOnce = false;
        pageCode = getIntent().getIntExtra("e_s_p_c_d", 102);
        pendingAction = getIntent().getStringExtra("EXTRA_N_A");
        skuAction = getIntent().getStringExtra("EXTRA_ACTION");

        // The plan comes from ShowRules and not from the intent, so every launch of this page
        // follows the same rule.
        currentPlanType = ShowRules.getInstance().getShowTime();
        if (currentPlanType == 2002) {
            currentPlanType = 2002;
        }

        // The labels fill the free-days placeholders in the tip and cancel strings. The prices set
        // here are used only until a store price replaces them.
        monthlyLabel = ProductCatalog.getFreeDaysText(2002);
        yearlyLabel = ProductCatalog.getFreeDaysText(2003);
        monthlyPrice = ProductCatalog.getMonthlyLabel();
        yearlyPrice = ProductCatalog.getYearlyLabel();

        // Each plan asks the cache for its primary SKU. A cached detail with a non-empty price is
        // used at once, and billingListener2 is handed over so a later response can also update
        // the price. An empty SKU skips the lookup entirely.
        String monthSku = ProductCatalog.getPrimarySku(2002);
        if (!TextUtils.isEmpty(monthSku)) {
            BillingRequest monthlyRequest = new BillingRequest(monthSku, "subs");
            SkuDetailsCache cache = SkuDetailsCache.getInstance();
            SkuDetails monthlyDetail = cache.getSkuDetails(monthlyRequest, billingListener2);
            if (monthlyDetail != null) {
                String price = monthlyDetail.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    hasPriceInfo = true;
                    monthlyPrice = price;
                }
            }
        }

        String yearSku = ProductCatalog.getPrimarySku(2003);
        if (!TextUtils.isEmpty(yearSku)) {
            BillingRequest yearlyRequest = new BillingRequest(yearSku, "subs");
            SkuDetailsCache cache = SkuDetailsCache.getInstance();
            SkuDetails yearlyDetail = cache.getSkuDetails(yearlyRequest, billingListener2);
            if (yearlyDetail != null) {
                String price = yearlyDetail.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    hasPriceInfo = true;
                    yearlyPrice = price;
                }
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subscribe_e;
    }

    @Override
    protected void initViews() {
        // Texts are filled before the layout listener below measures mTvContinueTip, so the
        // measured height includes the final text.
        refreshTip();

        /**
         * 根据TextView的位置和高度计算其底部位置，不足屏幕高度时增加上边距
         */
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the margin is adjusted once, from the first real
                // positions.
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int continuePosition[] = new int[2];
                mTvContinueTip.getLocationInWindow(continuePosition);
                // Example: the tip top is at 1500 px and its height is 100 px, and 32 dp at
                // density 3 is 96 px, giving 1696. On a 1920 px screen the top margin grows by
                // 224, which puts the tip's bottom 32 dp above the screen bottom.
                int tvPosition = continuePosition[1] + mTvContinueTip.getHeight() + DensityUtils.dp2px(32.0F);
                int screenHeight = DensityUtils.getScreenHeight();
                //Use more space to layout in the bottom
                if (tvPosition < screenHeight) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTvContinueTip.getLayoutParams();
                    params.topMargin += screenHeight - tvPosition;
                    mTvContinueTip.setLayoutParams(params);
                }
            }
        });
        //set up background video
        mVideoView.setPlayLooping(false);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setScaleType(ScaleManager.ScaleType.FIT_CENTER);
        // The video is addressed by the app's own package name and a numeric raw resource id in an
        // android.resource URI.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/2131558424");
        mVideoView.setVideoURI(uri);
        mVideoView.setPlaybackListener(new TextureVideoView.PlaybackListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer, int i) {
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i, int i1) {
            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer, int i) {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed restart may fire after the page has started closing, so it
                        // checks both the view and isFinishing first.
                        if (mVideoView != null && !isFinishing()) {
                            mVideoView.seekTo(0);
                            mVideoView.start();
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onInfo(MediaPlayer mediaPlayer, int i, int i1, int i2) {
            }

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1, int i2) {
                return false;
            }

            @Override
            public boolean onExtraEvent(MediaPlayer mediaPlayer, int i, int i1, int i2) {
                return false;
            }
        }, 11);
        mVideoView.prepare();

        // Starts the stay timer only after the views and video are set up.
        openTimeMillis = System.currentTimeMillis();

        RippleConstraintLayout continueLayout = (RippleConstraintLayout) findViewById(R.id.ll_vip_btn_continue);
        continueLayout.setMask(R.drawable.bg_subscribe_mask);
        // The ImageView's drawable must be an AnimationDrawable or this cast fails. onPause stops
        // the animation and onResume restarts it.
        btnAnimation = (AnimationDrawable) mIvBtnAnim.getDrawable();
        btnAnimation.start();
    }

    /**
     * Called from initViews, billingListener2 and onRefresh, so every price or rule change goes
     * through here.
     */
    private void refreshTip() {
        updatePlanText(true);
        if (ShowRules.getInstance().isShowTips(100)) {
            mTvContinueTip.setVisibility(View.VISIBLE);
        } else {
            mTvContinueTip.setVisibility(View.GONE);
        }
    }

    /**
     * With force true, a plan of 2002 takes the monthly branch and every other plan takes the
     * yearly one. With force false, only 2003 takes the monthly branch.
     */
    private void updatePlanText(boolean force) {
        if (currentPlanType == 2002 && force || currentPlanType == 2003 && !force) {
            mTvContinueTip.setGravity(Gravity.LEFT);
            String text;
            // An empty price switches to the string variant without a price slot, so the page
            // never shows a blank price.
            if (!TextUtils.isEmpty(monthlyPrice)) {
                text = String.format(getResources().getString(R.string.vip_privacy_month), monthlyLabel, monthlyPrice);
            } else {
                text = String.format(getResources().getString(R.string.vip_privacy_month_no_price), monthlyLabel);
            }
            setPrivacyText(text);
            mTvCancel.setText(String.format(getResources().getString(R.string.vip_feature_tip), monthlyLabel));
        } else {
            mTvContinueTip.setGravity(Gravity.LEFT);
            String text;
            if (!TextUtils.isEmpty(yearlyPrice)) {
                text = String.format(getResources().getString(R.string.vip_privacy_year), yearlyLabel, yearlyPrice);
            } else {
                text = String.format(getResources().getString(R.string.vip_privacy_year_no_price), yearlyLabel);
            }
            setPrivacyText(text);
            mTvCancel.setText(String.format(getResources().getString(R.string.vip_feature_tip), yearlyLabel));
        }
    }

    /**
     * Both phrases must occur in text for either link to appear. If one is missing, the whole text
     * is shown plain. Example: the privacy phrase found at index 40 with length 14 gets its
     * underline and click on [40, 54).
     */
    private void setPrivacyText(String text) {
        String privacyText = getResources().getString(R.string.vip_privacy);
        int spanPos1 = text.indexOf(privacyText);
        int spanEnd1 = spanPos1 + privacyText.length();
        String refundText = getResources().getString(R.string.vip_cancel_refund);
        int spanPos2 = text.indexOf(refundText);
        int spanEnd2 = spanPos2 + refundText.length();
        if (spanPos1 != -1 && spanPos2 != -1) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            spannableString.setSpan(new UnderlineSpan(), spanPos1, spanEnd1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LinkOpener.openLink(AppContext.getContext(), "http://links.example/privacy");
                }
            }, spanPos1, spanEnd1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), spanPos2, spanEnd2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LinkOpener.openLink(AppContext.getContext(), "https://links.example/refund");
                }
            }, spanPos2, spanEnd2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // A transparent highlight and the normal text color make the links look like
            // underlined plain text. LinkMovementMethod is what lets the ClickableSpans receive
            // taps.
            mTvContinueTip.setHighlightColor(getResources().getColor(R.color.transparent));
            mTvContinueTip.setLinkTextColor(mTvContinueTip.getCurrentTextColor());
            mTvContinueTip.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContinueTip.setText(spannableString);
        } else {
            mTvContinueTip.setText(text);
        }
    }

    @Override
    protected boolean hasValidPurchase(List<Purchase> purchases) {
        boolean vipPurchased = false;
        boolean yearPurchased = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase == null) {
                    continue;
                }
                String sku = purchase.getSku();
                if (sku == null) {
                    continue;
                }
                String[] monthSkus = ProductCatalog.getSkuIds(2002);
                String[] vipSkus = ProductCatalog.getSkuIds(2003);
                for (String id : monthSkus) {
                    if (TextUtils.equals(sku, id)) {
                        vipPurchased = true;
                    }
                }
                // Once a monthly match is found, the yearly check is skipped, because the result
                // is already true.
                if (!vipPurchased) {
                    for (String ycId : vipSkus) {
                        if (TextUtils.equals(sku, ycId)) {
                            yearPurchased = true;
                        }
                    }
                }
            }
        }
        return vipPurchased || yearPurchased;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (btnAnimation != null) {
            btnAnimation.start();
        }

        // Resumes the video that onPause paused. initViews has already prepared it.
        if (mVideoView != null && !mVideoView.isPlaying()) {
            mVideoView.start();
        }
        //retention
        if (!ShowRules.isRetentionShown()) {
            long date2 = System.currentTimeMillis();
            long installTime = AppMonitor.getInstance().getFirstLaunchTime();
            if (date2 - installTime < 1000L * 60 * 60 * 24 && ShowRules.isLockFaceDone() &&
                    !ShowRules.isSmartMatchDone()) {
                ShowRules.markRetentionShown();
                SubscribeStats.reportReopen();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (btnAnimation != null) {
            btnAnimation.stop();
        }

        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marking lock face done here feeds the isLockFaceDone check in onResume on a later visit.
        if (ConfigHelper.getInstance().isEnabled()) {
            ShowRules.markLockFaceDone();
        }
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread whatever thread posted the
     * event.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFinishEvent(SubscribeFinishEvent event) {
        finish();
        cancelBilling();
    }

    @Override
    protected boolean shouldHandleAction() {
        return true;
    }

    @Override
    protected void onPurchaseSuccess() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code passed to launchRetainSubscribe in onBackClick. RESULT_OK from
        // that page closes this one as well and records the stay time.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            finish();
            cancelBilling();
            reportStayDuration();
        }
    }

    @OnClick(R.id.iv_vip_close)
    void onBackClick() {
        // The retain page is tried only on the first back. If it fails to open, the page closes on
        // this same press.
        if (!backPressedOnce
                && SubscribeNavigator.launchRetainSubscribe(this, statisticEntrance, 111, 115)) {
            backPressedOnce = true;
            // resumed belongs to the base class. It is cleared while the retain page is opened,
            // and onStart clears it again on return.
            resumed = false;
        } else {
            finish();
            cancelBilling();
            reportStayDuration();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning from the retain page calls onStart, and clearing resumed again keeps the base
        // class state the same as it was when the retain page was opened.
        if (backPressedOnce) {
            resumed = false;
        }
    }

    void handlePendingAction() {
        // Buys the last monthly SKU. A null or empty list, or an empty last entry, means the click
        // does nothing.
        String[] monthSkus = ProductCatalog.getSkuIds(2002);
        if (monthSkus != null && monthSkus.length != 0 &&
                !TextUtils.isEmpty(monthSkus[monthSkus.length - 1])) {
            startPurchase(monthSkus[monthSkus.length - 1], "clickmonthly");
        }
    }

    void purchaseYearly() {
        String[] ycSkus = ProductCatalog.getSkuIds(2003);
        if (ycSkus != null && ycSkus.length != 0 &&
                !TextUtils.isEmpty(ycSkus[ycSkus.length - 1])) {
            startPurchase(ycSkus[ycSkus.length - 1], "clickyearly");
        }
    }

    @OnClick(R.id.ll_vip_btn_continue)
    void onContinueBtnClick() {
        // The same choice as updatePlanText with force true: 2002 buys monthly and every other
        // value buys yearly.
        if (currentPlanType == 2002) {
            handlePendingAction();
        } else {
            purchaseYearly();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the flag is already false while the base teardown
        // runs.
        instanceActive = false;
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        // Drops the listener registered through getSkuDetails in initBilling, so a late response
        // cannot reach this destroyed page.
        SkuDetailsCache.getInstance().removeListener(billingListener2);
        EventBus.getDefault().unregister(this);
        if (!hasPriceInfo) {
            SubscribeStats.reportParts(new String[]{"nogpprice", getStatisticPageStr()});
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish so the main screen is started while this page is still
        // finishing. RESULT_OK tells the caller the page closed normally.
        navigateBackToMain();
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void reportStayDuration() {
        long now = System.currentTimeMillis();
        long span = now - openTimeMillis;
        String duration;
        // Buckets the stay time: 3000 ms gives "(0,5]", 8000 ms gives "(5,12]", and 20000 ms gives
        // "(12)".
        if (span <= 5 * 1000) {
            duration = "(0,5]";
        } else if (span <= 12 * 1000) {
            duration = "(5,12]";
        } else {
            duration = "(12)";
        }
        SubscribeStats.reportRaw(duration);
    }

    @Override
    public String getStatisticPageStr() {
        return "fullEyear";
    }

    private void navigateBackToMain() {
        if (fromMain) {
            MainActivity.startHome(this);
        }
    }

    @Override
    public void onRefresh() {
        refreshTip();
    }

}
