/*
 * Shows a full-screen subscription offer with two plan cards, a replaying promo video and a
 * continue button, and starts a monthly or yearly subscription purchase for the chosen card.
 * initBilling reads the card layout from ShowRules, fills labels and fallback prices from
 * ProductCatalog, and asks SkuDetailsCache for store prices, using cached ones at once and letting
 * purchaseListener update them later through refreshPriceText. Card clicks change selectedPlan,
 * the card styles and the footer, and onContinueBtnClick maps the selected card plus planType to
 * buyMonthly or buyYearly. Closing can first open a retention screen once, whose OK result closes
 * the page; onDestroy releases the video, the cache listener and the event bus registration.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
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
import com.torvavel.horoscope.app.RegionManager;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.ConfigHelper;
import com.torvavel.horoscope.util.LinkOpener;
import com.torvavel.horoscope.widget.RippleConstraintLayout;
import com.torvavel.horoscope.widget.ScaleManager;
import com.torvavel.horoscope.widget.TextureVideoView;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.event.SubscribeFinishEvent;
import com.superpro.billing.BillingRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeBActivity extends BaseSubscribeActivity {
    /**
     * The static flag is shared by all instances: launch sets it and onDestroy clears it.
     */
    public static boolean active;
    private boolean fromMainActivity;
    /**
     * Records that the retention screen was launched, so onBackClick tries it at most once per
     * instance and onStart keeps resumed false afterwards.
     */
    private boolean refundDialogShown;
    /**
     * Set once any store price is known, from the cache or the listener; if it is still false in
     * onDestroy, a "nogpprice" stat is reported.
     */
    private boolean priceLoaded;
    private long startTime; //启动activity的时间戳

    @Bind(R.id.video_vip_activity)
    TextureVideoView mVideoView;
    @Bind(R.id.cl_vip_first)
    View mBgFirst;
    @Bind(R.id.tv_vip_first)
    TextView mTvFirst;
    @Bind(R.id.iv_vip_first_check)
    ImageView mCheckFirst;
    @Bind(R.id.cl_vip_second)
    View mBgSecond;
    @Bind(R.id.tv_vip_second)
    TextView mTvSecond;
    @Bind(R.id.iv_vip_second_check)
    ImageView mCheckSecond;
    @Bind(R.id.tv_vip_continue_tip)
    TextView mTvContinueTip;
    @Bind(R.id.tv_vip_cancel)
    TextView mTvCancel;

    @Bind(R.id.iv_vip_btn_anim)
    ImageView mIvBtnAnim;
    private AnimationDrawable btnAnimation;

    private int planType; // 2002 : the second card offers the monthly plan; 2003 : the yearly plan.
    private int selectedPlan; // the card selected: 1 first, 2 second

    /**
     * Labels hold the free-days text of each plan. Prices start as catalog labels and are replaced
     * by store prices when those are known.
     */
    private String monthlyLabel;
    private String yearlyLabel;
    private String monthlyPrice;
    private String yearlyPrice;

    /**
     * Called by SkuDetailsCache with queried details. A null or empty list leaves every price
     * unchanged, and details whose sku matches neither plan's primary sku are skipped.
     */
    private SkuDetailsResponseListener purchaseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int i, List<SkuDetails> list) {
            // filter in items we want.
            if (list != null && !list.isEmpty()) {
                priceLoaded = true;
                String skuM = ProductCatalog.getPrimarySku(2002);
                String skuY = ProductCatalog.getPrimarySku(2003);

                for (SkuDetails d : list) {
                    if (TextUtils.equals(d.getSku(), skuM)) {
                        monthlyPrice = d.getPrice();
                    } else if (TextUtils.equals(d.getSku(), skuY)) {
                        yearlyPrice = d.getPrice();
                    }
                }
                // Redraws both cards and the footer. The footer is drawn for the second card here,
                // whatever selectedPlan holds.
                refreshPriceText();
            }
        }
    };

    /**
     * Starts the page from the application context, which Android requires to carry
     * FLAG_ACTIVITY_NEW_TASK. The callback goes into the static sProgressHolder, and active is set
     * before the activity has actually been created.
     */
    public static void launch(String promptId, SubscribeNavigator.Callback progressHolder) {
        Intent intent = new Intent(AppContext.get(), SubscribeBActivity.class);
        intent.putExtra("EXTRA_S_E_N", promptId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);
        sProgressHolder = progressHolder;
        active = true;
    }

    @Override
    public void onRefresh() {
        refreshPriceText();
    }

    @Override
    protected void initBilling() {
        super.initBilling();
        EventBus.getDefault().register(this);
        // launch does not put this extra, so on that path it stays false and finish does not open
        // the main screen.
        fromMainActivity = getIntent().getBooleanExtra("EXTRA_S_MN", false);
        refundDialogShown = false;

        // planType decides which plan each card shows and which statistic page name is used.
        planType = ShowRules.getInstance().getShowTime();

        monthlyLabel = ProductCatalog.getFreeDaysText(2002);
        yearlyLabel = ProductCatalog.getFreeDaysText(2003);

        // Catalog labels serve as fallback prices until store prices arrive.
        monthlyPrice = ProductCatalog.getMonthlyLabel();
        yearlyPrice = ProductCatalog.getYearlyLabel();

        // known prices are used right away; the listener updates them when the query returns
        String skuM = ProductCatalog.getPrimarySku(2002);
        // An empty sku skips the query and keeps the fallback. A cached non-empty price replaces
        // the fallback and counts as loaded.
        if (!TextUtils.isEmpty(skuM)) {
            BillingRequest billingRequest = new BillingRequest(skuM, "subs");
            SkuDetails details = SkuDetailsCache.getInstance().getSkuDetails(billingRequest, purchaseListener);

            if (null != details) {
                String price = details.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    priceLoaded = true;
                    monthlyPrice = price;
                }
            }
        }


        String skuY = ProductCatalog.getPrimarySku(2003);
        if (!TextUtils.isEmpty(skuY)) {
            BillingRequest billingRequest = new BillingRequest(skuY, "subs");
            SkuDetails details = SkuDetailsCache.getInstance().getSkuDetails(billingRequest, purchaseListener);
            if (null != details) {
                String price = details.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    priceLoaded = true;
                    yearlyPrice = price;
                }
            }
        }
        // The second card starts selected, which matches the updateFooter(true) call in
        // refreshPriceText; tapping the second card does nothing until the first one has been
        // chosen.
        selectedPlan = 2;
    }

    /**
     * The second card shows its plan's free-days label and the first card shows the other plan's
     * price, or a no-price text when that price is empty. For example, planType 2002 with
     * yearlyPrice "29.99" formats vip_activity_b_first_yearly with "29.99"; with an empty
     * yearlyPrice the first card shows vip_activity_b_first_yearly_no_price.
     */
    private void refreshPriceText() {
        if (planType == 2002) {
            // second card monthly, first card yearly
            mTvSecond.setText(String.format(getResources().getString(R.string.vip_activity_b_second), monthlyLabel));
            if (TextUtils.isEmpty(yearlyPrice)) {
                mTvFirst.setText(R.string.vip_activity_b_first_yearly_no_price);
            } else {
                mTvFirst.setText(String.format(getResources().getString(R.string.vip_activity_b_first_yearly), yearlyPrice));
            }
        } else {
            mTvSecond.setText(String.format(getResources().getString(R.string.vip_activity_b_second), yearlyLabel));
            if (TextUtils.isEmpty(monthlyPrice)) {
                mTvFirst.setText(R.string.vip_activity_b_first_monthly_no_price);
            } else {
                mTvFirst.setText(String.format(getResources().getString(R.string.vip_activity_b_first_monthly), monthlyPrice));
            }
        }
        updateFooter(true);

        // The tip's visibility is re-read from ShowRules.isShowTips(100) on every refresh.
        if (ShowRules.getInstance().isShowTips(100)) {
            mTvContinueTip.setVisibility(View.VISIBLE);
        } else {
            mTvContinueTip.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the footer texts for the plan on the selected card.
     * @param secondSelected whether the second card is selected
     */
    private void updateFooter(boolean secondSelected) {
        // planType 2002 with the second card, or 2003 with the first card, selects monthly. Any
        // other planType value always falls to the yearly branch.
        boolean monthlySelected = (planType == 2002 && secondSelected)
                || (planType == 2003 && !secondSelected);

        if (monthlySelected) {
            // Where RegionManager allows it, a centered generic buyer text with a privacy link is
            // shown. Otherwise a left-aligned text with the plan's price terms and both privacy
            // and refund links is shown.
            if (RegionManager.getInstance().isAllowed()) {
                mTvContinueTip.setGravity(Gravity.CENTER);
                setPrivacyText(getResources().getString(R.string.vip_privacy_buy_user));
            } else {
                mTvContinueTip.setGravity(Gravity.LEFT);
                String privacy = TextUtils.isEmpty(monthlyPrice)
                        ? String.format(getResources().getString(R.string.vip_privacy_month_no_price), monthlyLabel)
                        : String.format(getResources().getString(R.string.vip_privacy_month), monthlyLabel, monthlyPrice);

                setPrivacyTextWithRefund(privacy);
            }
            mTvCancel.setText(String.format(getResources().getString(R.string.vip_feature_tip), monthlyLabel));

        } else {
            if (RegionManager.getInstance().isAllowed()) {
                mTvContinueTip.setGravity(Gravity.CENTER);
                setPrivacyText(getResources().getString(R.string.vip_privacy_buy_user));
            } else {
                mTvContinueTip.setGravity(Gravity.LEFT);
                String privacy = TextUtils.isEmpty(yearlyPrice)
                        ? String.format(getResources().getString(R.string.vip_privacy_year_no_price), yearlyLabel)
                        : String.format(getResources().getString(R.string.vip_privacy_year), yearlyLabel, yearlyPrice);
                setPrivacyTextWithRefund(privacy);
            }
            mTvCancel.setText(String.format(getResources().getString(R.string.vip_feature_tip), yearlyLabel));
        }
    }

    /**
     * Underlines the vip_privacy substring and makes it open the privacy page. When indexOf
     * returns -1, the plain text is shown instead; the end index is computed first but is used
     * only when the substring is found.
     */
    private void setPrivacyText(String privacy) {
        String tip = getResources().getString(R.string.vip_privacy);
        int whiteStart = privacy.indexOf(tip);
        int whiteEnd = whiteStart + tip.length();
        if (whiteStart == -1) {
            mTvContinueTip.setText(privacy);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder(privacy);
            sb.setSpan(new UnderlineSpan(), whiteStart, whiteEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    LinkOpener.openUrl(AppContext.get(), "http://links.example/privacy");
                }
            }, whiteStart, whiteEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The transparent highlight hides the tap flash, and the link color matches the body
            // text. LinkMovementMethod is what lets the ClickableSpan receive taps.
            mTvContinueTip.setHighlightColor(getResources().getColor(R.color.transparent));
            mTvContinueTip.setLinkTextColor(mTvContinueTip.getCurrentTextColor());
            mTvContinueTip.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContinueTip.setText(sb);
        }
    }

    /**
     * Works like setPrivacyText but adds a second link for the refund substring. If either
     * substring is missing, no link is added and the plain text is shown.
     */
    private void setPrivacyTextWithRefund(String privacy) {
        String tip = getResources().getString(R.string.vip_privacy);
        int tipStart = privacy.indexOf(tip);
        int tipEnd = tipStart + tip.length();

        String tip2 = getResources().getString(R.string.vip_cancel_refund);
        int tip2Start = privacy.indexOf(tip2);
        int tip2End = tip2Start + tip2.length();

        if (tipStart == -1 || tip2Start == -1) {
            mTvContinueTip.setText(privacy);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder(privacy);
            sb.setSpan(new UnderlineSpan(), tipStart, tipEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    LinkOpener.openUrl(AppContext.get(), "http://links.example/privacy");
                }
            }, tipStart, tipEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            sb.setSpan(new UnderlineSpan(), tip2Start, tip2End, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    LinkOpener.openUrl(AppContext.get(), "https://links.example/refund");
                }
            }, tip2Start, tip2End, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvContinueTip.setHighlightColor(getResources().getColor(R.color.transparent));
            mTvContinueTip.setLinkTextColor(mTvContinueTip.getCurrentTextColor());
            mTvContinueTip.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContinueTip.setText(sb);
        }
    }

    @Override
    protected void initViews() {
        refreshPriceText();

        // Runs after the first layout pass, when positions are known. The listener removes itself,
        // so later layouts do not push the tip further down.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // move the tip down until its bottom plus 32dp reaches the screen bottom
                int[] location = new int[2];
                mTvContinueTip.getLocationInWindow(location);
                // Example: with the tip top at 1500px, height 60px and 32dp = 96px at density 3,
                // the result is 1656; on a 1920px screen the top margin grows by 264.
                int continueTipBtm = location[1] + mTvContinueTip.getHeight() + DensityUtils.dpToPx(32.0F);
                int btm = DensityUtils.getScreenHeight();
                if (continueTipBtm < btm) {
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTvContinueTip.getLayoutParams();
                    params.topMargin += (btm - continueTipBtm);
                    mTvContinueTip.setLayoutParams(params);
                }
            }
        });

        // Looping is off, so that onCompletion can restart playback itself after a one-second
        // delay.
        mVideoView.setPlayLooping(false);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setScaleType(ScaleManager.ScaleType.FIT_CENTER);
        // The video comes from the app's raw resources through an android.resource URI built from
        // the package name.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.vip_video_01);
        mVideoView.setVideoURI(uri);
        // 设置监听
        mVideoView.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int what) {
            }

            @Override
            public void onCompletion(MediaPlayer mp, int what) {
                // 重新播放
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed restart can run after the page has closed, so it checks that
                        // the view still exists and the activity is not finishing.
                        if (mVideoView != null && !isFinishing()) {
                            mVideoView.seekTo(0);
                            mVideoView.start();
                        }
                    }
                }, 1000L);
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra, int code) {
                // Returning false for errors and info leaves them unhandled here.
                return false;
            }

            @Override
            public void onStateChanged(MediaPlayer mp, int what, int extra, int code) {
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra, int code) {
                return false;
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int what, int extra) {

            }
        }, 11);
        mVideoView.prepare();

        // startTime marks the moment the views were set up, and reportDuration measures the stay
        // from it.
        startTime = System.currentTimeMillis();
        RippleConstraintLayout btnContinue = (RippleConstraintLayout) findViewById(R.id.ll_vip_btn_continue);
        btnContinue.setMask(R.drawable.bg_subscribe_mask);
        // The button image must be an AnimationDrawable, or this cast throws. The animation is
        // started here and in onResume, and stopped in onPause.
        btnAnimation = (AnimationDrawable) mIvBtnAnim.getDrawable();
        btnAnimation.start();
    }

    @Override
    protected boolean hasValidPurchase(List<Purchase> purchases) {
        // Returns true when any purchase's sku appears in the catalog's monthly or yearly sku
        // list. Null lists, null purchases and null skus are skipped, and the yearly list is
        // searched only while no monthly match has been found.
        boolean hasM = false;
        boolean hasY = false;
        if (null != purchases) {
            for (Purchase p : purchases) {
                if (null != p) {
                    String sku = p.getSku();
                    if (sku != null) {
                        String[] monthly = ProductCatalog.getSkuIds(2002);
                        String[] yearly = ProductCatalog.getSkuIds(2003);
                        for (String m : monthly) {
                            if (TextUtils.equals(sku, m)) {
                                hasM = true;
                            }
                        }
                        if (!hasM) {
                            for (String y : yearly) {
                                if (TextUtils.equals(sku, y)) {
                                    hasY = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return hasM || hasY;
    }

    @Override
    public String getStatisticPageStr() {
        // "fullBmonthly" is returned for planType 2002 and "fullByear" for any other value.
        if (planType == 2002) {
            return "fullBmonthly";
        }
        return "fullByear";
    }

    @Override
    protected boolean shouldHandleAction() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != btnAnimation) {
            btnAnimation.start();
        }
        if (null != mVideoView && !mVideoView.isPlaying()) {
            mVideoView.start();
        }
        // Within 24 hours of first launch (86,400,000 ms), when lock face is done and smart match
        // is not, a reopen is reported. The retention mark is set before the report, so later
        // checks against isRetentionShown skip the block.
        if (!ShowRules.isRetentionShown()) {
            if (System.currentTimeMillis() - AppMonitor.getInstance().getFirstLaunchTime() < 24 * 60 * 60 * 1000) {
                if (ShowRules.isLockFaceDone() && !ShowRules.isSmartMatchDone()) {
                    ShowRules.markRetentionShown();
                    SubscribeStats.reportReopen();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != btnAnimation) {
            btnAnimation.stop();
        }
        if (null != mVideoView && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When ConfigHelper is enabled, leaving the page marks lock face done, which the onResume
        // retention check reads.
        if (ConfigHelper.getInstance().isEnabled()) {
            ShowRules.markLockFaceDone();
        }
    }

    /**
     * Any SubscribeFinishEvent closes this page on the main thread. Events are received while the
     * page is registered, from initBilling until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFinishEvent(SubscribeFinishEvent event) {
        finish();
        cancelBilling();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the value passed to launchRetainSubscribe in onBackClick. An OK result closes
        // this page and reports the time spent on it.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                finish();
                cancelBilling();
                reportDuration();
            }
        }
    }

    @Override
    protected void onPurchaseSuccess() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subscribe_b;
    }

    @Override
    public void onBackPressed() {
        // Back is routed through onBackClick, so the retention screen is tried before the page
        // closes.
        onBackClick();
    }

    @OnClick(R.id.iv_vip_close)
    void onBackClick() {
        // The first close tries to open the retention screen; if it opens, the flag blocks a
        // second try and resumed is cleared. If it does not open, or was already shown, the page
        // closes and the stay duration is reported.
        if (!refundDialogShown && SubscribeNavigator.launchRetainSubscribe(this, statisticEntrance, 111, 115)) {
            refundDialogShown = true;
            resumed = false;
        } else {
            finish();
            cancelBilling();
            reportDuration();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once the retention screen has been launched, resumed is reset to false on every start.
        if (refundDialogShown) {
            resumed = false;
        }
    }

    @Override
    public void finish() {
        // Each finish can start the main screen first, and sets RESULT_OK before closing.
        returnToMainIfNeeded();
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // active is cleared before anything else. The video player is released and the cache
        // listener and bus registration are removed; a page closed without any store price reports
        // "nogpprice" with its page name.
        active = false;
        super.onDestroy();
        if (null != mVideoView) {
            mVideoView.release();
        }
        SkuDetailsCache.getInstance().removeListener(purchaseListener);
        EventBus.getDefault().unregister(this);

        if (!priceLoaded) {
            SubscribeStats.reportParts(new String[] {"nogpprice", getStatisticPageStr()});
        }
    }

    /**
     * Buys the last entry of the monthly sku list, so ids {a, b} buy b. A null or empty list, or
     * an empty last sku, does nothing.
     */
    void buyMonthly() {
        String[] monthly = ProductCatalog.getSkuIds(2002);
        boolean valid = monthly != null && monthly.length != 0;
        if (valid && !TextUtils.isEmpty(monthly[monthly.length - 1])) {

                startPurchase(monthly[monthly.length - 1], "clickmonthly");

        }
    }
    void buyYearly() {
        String[] yearly = ProductCatalog.getSkuIds(2003);
        boolean valid = yearly != null && yearly.length != 0;
        if (valid && !TextUtils.isEmpty(yearly[yearly.length - 1])) {
            startPurchase(yearly[yearly.length - 1], "clickyearly");
        }
    }

    @OnClick(R.id.cl_vip_first)
    void onFirstBtnClick() {
        // A repeat tap on the already selected card does nothing. Otherwise the card styles swap
        // and the footer shows the first card's plan.
        if (selectedPlan != 1) {
            selectedPlan = 1;
            setFirstSelected(true);
            setSecondSelected(false);
            updateFooter(false);
        }
    }

    @OnClick(R.id.cl_vip_second)
    void onSecondBtnClick() {
        if (selectedPlan != 2) {
            selectedPlan = 2;
            setSecondSelected(true);
            setFirstSelected(false);
            updateFooter(true);
        }
    }

    @OnClick(R.id.ll_vip_btn_continue)
    void onContinueBtnClick() {
        // With planType 2002, card 1 is yearly and card 2 is monthly. With any other value, card 1
        // is monthly and card 2 is yearly, matching refreshPriceText.
        if (selectedPlan == 1) {
            if (planType == 2002) {
                buyYearly();
            } else {
                buyMonthly();
            }
        } else if (selectedPlan == 2) {
            if (planType == 2002) {
                buyMonthly();
            } else {
                buyYearly();
            }
        }
    }

    /**
     * A selected card gets the selected background, a checked icon and the select text color. An
     * unselected card loses its background entirely.
     */
    private void setFirstSelected(boolean firstSelected) {
        if (firstSelected) {
            mBgFirst.setBackgroundResource(R.drawable.vip_activity_b_selected);
            mCheckFirst.setImageResource(R.drawable.icon_vip_check_on);
            mTvFirst.setTextColor(getResources().getColor(R.color.vip_activity_b_text_select_color));
        } else {
            mBgFirst.setBackground(null);
            mCheckFirst.setImageResource(R.drawable.icon_vip_check_off);
            mTvFirst.setTextColor(getResources().getColor(R.color.vip_activity_b_text_unselect_color));
        }
    }

    private void setSecondSelected(boolean secondSelected) {
        if (secondSelected) {
            mBgSecond.setBackgroundResource(R.drawable.vip_activity_b_selected);
            mCheckSecond.setImageResource(R.drawable.icon_vip_check_on);
            mTvSecond.setTextColor(getResources().getColor(R.color.vip_activity_b_text_select_color));
        } else {
            mBgSecond.setBackground(null);
            mCheckSecond.setImageResource(R.drawable.icon_vip_check_off);
            mTvSecond.setTextColor(getResources().getColor(R.color.vip_activity_b_text_unselect_color));
        }
    }

    /**
     * Buckets the time since initViews: up to 5000 ms gives "(0,5]", up to 12000 ms gives
     * "(5,12]", and anything longer gives "(12)". For example, 8300 ms reports "(5,12]".
     */
    private void reportDuration() {
        long duration = System.currentTimeMillis() - startTime;
        String key;
        if (duration <= 5000) {
            key = "(0,5]";
        } else {
            key = duration <= 12000 ? "(5,12]" : "(12)";
        }
        SubscribeStats.reportRaw(key);
    }

    private void returnToMainIfNeeded() {
        // fromMainActivity comes from EXTRA_S_MN, read in initBilling.
        if (fromMainActivity) {
            MainActivity.startHome(this);
        }
    }
}
