/*
 * Shows a full-screen subscription page with a video, two plan cards and a continue button, and
 * starts the store purchase for the chosen plan. initBilling reads the launch extras, takes
 * subscribeType from ShowRules and loads prices from ProductCatalog and SkuDetailsCache.
 * updatePriceTexts and updatePlanText turn subscribeType, the selected card and the prices into
 * card and legal texts. Card taps change selectedPlan, and onContinueBtnClick maps selectedPlan
 * plus subscribeType to a monthly or yearly purchase. Closing goes through onBackClick, which may
 * first show a retention screen, and finish always sets RESULT_OK and can reopen MainActivity.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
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

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.Purchase;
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
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.event.SubscribeFinishEvent;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.superpro.billing.BillingRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeFGActivity extends BaseSubscribeVideoActivity {

    /**
     * Static, so it is shared by all instances: each of the three launch methods sets it to true
     * and onDestroy resets it first thing.
     */
    public static boolean launched;
    /**
     * initBilling narrows it to 105 or 106; before that it holds 0, for which getStatisticPageStr
     * returns null.
     */
    private int pageType;
    /**
     * Becomes true once onBackClick has shown the retention screen, so the next close tap finishes
     * the page instead of trying again.
     */
    private boolean exitDialogShown;
    /**
     * Read from the EXTRA_S_MN extra, which only launchForResult sets; when true, finish opens
     * MainActivity.
     */
    private boolean returnToMain;
    private long startTime;

    /**
     * Set when a store price replaces a catalog label; if it is still false in onDestroy, a
     * nogpprice event is reported.
     */
    private boolean priceLoaded;
    /**
     * Prices start as catalog labels and are replaced by store prices when those are known; titles
     * are catalog free-days texts.
     */
    private String monthlyTitle, monthlyPrice, yearlyTitle, yearlyPrice;
    /**
     * With subscribeType 2002 the first card shows the yearly price and the second the monthly
     * one; otherwise the other way round. selectedPlan is 1 or 2 for the selected card.
     */
    private int subscribeType, selectedPlan, selectedIndex = -1;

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
    @Bind(R.id.tv_feature_title_2)
    AppCompatTextView mTvFeatureTitle;
    @Bind(R.id.video_foreground)
    VideoForegroundView mVideoForeground;
    private AnimationDrawable btnAnim;
    private Runnable delayedRunnable, showCloseRunnable;
    private Handler handler;

    /**
     * Player bounds in parent coordinates, taken after the first layout; getVideoRect computes a
     * size while this is still null.
     */
    private Rect playerRect;

    // Fills in the store prices once the sku details arrive
    private SkuDetailsResponseListener purchaseListener = new SkuDetailsResponseListener() {
        // A null or empty list leaves the prices and priceLoaded unchanged. Each entry is compared
        // with the two primary skus, and the continue skips the yearly comparison once the monthly
        // sku matched. All card and tip texts are then rebuilt.
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuList) {
            if (skuList != null && !skuList.isEmpty()) {
                priceLoaded = true;
                String monthlySku = ProductCatalog.getPrimarySku(2002);
                String yearlySku = ProductCatalog.getPrimarySku(2003);
                for (SkuDetails details : skuList) {
                    if (TextUtils.equals(details.getSku(), monthlySku)) {
                        monthlyPrice = details.getPrice();
                        continue;
                    }
                    if (TextUtils.equals(details.getSku(), yearlySku)) {
                        yearlyPrice = details.getPrice();
                    }
                }
                updatePriceTexts();
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subscribe_f_g;
    }


    /**
     * Starts the page from the caller activity, so the caller receives a result for requestCode.
     * finishMain travels as EXTRA_S_MN, and progressCallback goes into the shared sProgressHolder.
     */
    public static void launchForResult(Activity activity, String source, int pageType,
                                       SubscribeNavigator.Callback progressCallback,
                                       int requestCode, boolean finishMain) {
        Intent intent = new Intent(AppContext.get(), SubscribeFGActivity.class);
        intent.putExtra("EXTRA_S_E_N", source);
        intent.putExtra("EXTRA_S_MN", finishMain);
        intent.putExtra("e_s_p_f_g", pageType);
        activity.startActivityForResult(intent, requestCode);
        sProgressHolder = progressCallback;
        launched = true;
    }

    /**
     * Starts from the application context, which is not an activity and so needs
     * FLAG_ACTIVITY_NEW_TASK; no result goes back to any caller.
     */
    public static void launch(String source, int pageType,
                              SubscribeNavigator.Callback progressCallback) {
        Intent intent = new Intent(AppContext.get(), SubscribeFGActivity.class);
        intent.putExtra("EXTRA_S_E_N", source);
        intent.putExtra("e_s_p_f_g", pageType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);
        sProgressHolder = progressCallback;
        launched = true;
    }

    @Override
    public void onRefresh() {
        updatePriceTexts();
    }

    /**
     * Like launch, but also carries action and entryAction, which initBilling reads into
     * pendingAction and skuAction. sProgressHolder is left as it is.
     */
    public static void launchWithAction(String source, int pageType, String action, String entryAction) {
        Intent intent = new Intent(AppContext.get(), SubscribeFGActivity.class);
        intent.putExtra("EXTRA_S_E_N", source);
        intent.putExtra("e_s_p_f_g", pageType);
        intent.putExtra("EXTRA_N_A", action);
        intent.putExtra("EXTRA_ACTION", entryAction);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);
        launched = true;
    }

    @Override
    protected void initBilling() {
        super.initBilling();
        // Pairs with the unregister in onDestroy; onSubscribeFinishEvent receives events only
        // while the page is registered.
        EventBus.getDefault().register(this);
        returnToMain = getIntent().getBooleanExtra("EXTRA_S_MN", false);
        exitDialogShown = false;
        pendingAction = getIntent().getStringExtra("EXTRA_N_A");
        skuAction = getIntent().getStringExtra("EXTRA_ACTION");

        pageType = getIntent().getIntExtra("e_s_p_f_g", 105);

        // Any page type except 106 becomes 105: a missing extra gives 105, and 107 also ends up as
        // 105.
        if (pageType != 106) pageType = 105;

        // Only the values 2002 and 2003 are compared anywhere below.
        subscribeType = ShowRules.getInstance().getShowTime();
        if (subscribeType == 2002) {
            subscribeType = 2002;
        }


        // These defaults stay on screen when a sku is empty or no store price is known.
        monthlyTitle = ProductCatalog.getFreeDaysText(2002);
        yearlyTitle = ProductCatalog.getFreeDaysText(2003);
        monthlyPrice = ProductCatalog.getMonthlyLabel();
        yearlyPrice = ProductCatalog.getYearlyLabel();

        // For each primary sku that is not empty, SkuDetailsCache is asked with purchaseListener
        // passed along. A returned entry with a non-empty price is used at once and sets
        // priceLoaded. An empty sku skips the request and keeps the catalog label.
        String monthlySku = ProductCatalog.getPrimarySku(2002);
        if (!TextUtils.isEmpty(monthlySku)) {
            BillingRequest req = new BillingRequest(monthlySku, "subs");
            SkuDetails details = SkuDetailsCache.getInstance().getSkuDetails(req, purchaseListener);
            if (details != null) {
                String p = details.getPrice();
                if (!TextUtils.isEmpty(p)) {
                    priceLoaded = true;
                    monthlyPrice = p;
                }
            }
        }

        String yearlySku = ProductCatalog.getPrimarySku(2003);
        if (!TextUtils.isEmpty(yearlySku)) {
            BillingRequest req = new BillingRequest(yearlySku, "subs");
            SkuDetails details = SkuDetailsCache.getInstance().getSkuDetails(req, purchaseListener);
            if (details != null) {
                String p = details.getPrice();
                if (!TextUtils.isEmpty(p)) {
                    priceLoaded = true;
                    yearlyPrice = p;
                }
            }
        }
        // The second card starts selected, so onSecondBtnClick does nothing until the first card
        // has been picked.
        selectedPlan = 2;
    }

    /**
     * Fills both cards from subscribeType and the current prices. For example, with subscribeType
     * 2002 and an empty yearlyPrice, the first card gets the no-price yearly text and mTvFirstTip
     * keeps its previous text, while the second tip formats monthlyPrice. It ends with the second
     * card's plan text, and shows mTvContinueTip only when ShowRules.isShowTips(100) holds.
     */
    private void updatePriceTexts() {
        if (subscribeType == 2002) {
            if (TextUtils.isEmpty(yearlyPrice)) {
                mTvFirst.setText(R.string.vip_activity_b_first_yearly_no_price);
            } else {
                mTvFirst.setText(String.format(getResources().getString(R.string.vip_activity_b_first_yearly), yearlyPrice));
                mTvFirstTip.setText(getResources().getString(R.string.first_try_tip) + String.format(getResources().getString(R.string.year_btn_tip), yearlyPrice));
            }
            mTvSecondTip.setText(String.format(getResources().getString(R.string.month_btn_tip), monthlyPrice));
        } else {
            if (TextUtils.isEmpty(monthlyPrice)) {
                mTvFirst.setText(R.string.vip_activity_b_first_monthly_no_price);
            } else {
                mTvFirst.setText(String.format(getResources().getString(R.string.vip_activity_b_first_monthly), monthlyPrice));
                mTvFirstTip.setText(getResources().getString(R.string.first_try_tip) + String.format(getResources().getString(R.string.month_btn_tip), monthlyPrice));
            }
            mTvSecondTip.setText(String.format(getResources().getString(R.string.year_btn_tip), yearlyPrice));
        }
        updatePlanText(true);
        if (ShowRules.getInstance().isShowTips(100)) {
            mTvContinueTip.setVisibility(View.VISIBLE);
        } else {
            mTvContinueTip.setVisibility(View.GONE);
        }
    }

    /**
     * isMonthly is true for the second card and false for the first. The monthly branch runs for
     * subscribeType 2002 with the second card or 2003 with the first, the same cards
     * updatePriceTexts fills with monthly prices. Each branch uses the no-price legal text when
     * its price is empty; the priced text takes the title twice and then the price.
     */
    private void updatePlanText(boolean isMonthly) {

        if (subscribeType == 2002 && isMonthly || subscribeType == 2003 && !isMonthly) {
            mTvContinueTip.setGravity(Gravity.LEFT);
            setStyledTip(TextUtils.isEmpty(monthlyPrice) ?
                    String.format(getResources().getString(R.string.vip_privacy_month_no_price), monthlyTitle) :
                    String.format(getResources().getString(R.string.subscribe_payment_monthly),
                            monthlyTitle, monthlyTitle, monthlyPrice));
            mTvCancel.setText(String.format(getResources().getString(R.string.vip_feature_tip), monthlyTitle));
        } else {
            mTvContinueTip.setGravity(Gravity.LEFT);
            setStyledTip(TextUtils.isEmpty(yearlyPrice) ?
                    String.format(getResources().getString(R.string.vip_privacy_year_no_price), yearlyTitle) :
                    String.format(getResources().getString(R.string.subscribe_payment_yearly),
                            yearlyTitle, yearlyTitle, yearlyPrice));
            mTvCancel.setText(String.format(getResources().getString(R.string.vip_feature_tip), yearlyTitle));
        }
    }

    /**
     * Turns the privacy and refund phrases into underlined tappable links and makes the blad3
     * phrase bold when it is present. This styling happens only when both link phrases are found
     * in tip; otherwise tip is set as plain text. indexOf finds only the first occurrence of each
     * phrase, so only that one is styled.
     */
    private void setStyledTip(String tip) {
        String blad3 = getResources().getString(R.string.subscribe_line_blod_3day_cancle);
        int blod3Start = tip.indexOf(blad3);
        int blod3end = blod3Start + blad3.length();

        String privacy = getResources().getString(R.string.vip_privacy);
        int privacyStart = tip.indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();

        String refund = getResources().getString(R.string.vip_cancel_refund);
        int refundStart = tip.indexOf(refund);
        int refundEnd = refundStart + refund.length();
        if (privacyStart != -1 && refundStart != -1) {
            SpannableStringBuilder tips = new SpannableStringBuilder(tip);
            // The end index is computed even when the phrase is missing, so this check keeps
            // setSpan from receiving a start of -1.
            if (blod3Start!=-1) {
                tips.setSpan(new StyleSpan(Typeface.BOLD), blod3Start, blod3end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tips.setSpan(new UnderlineSpan(), privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tips.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LinkOpener.openUrl(AppContext.get(), "http://links.example/privacy");
                }
            }, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            tips.setSpan(new UnderlineSpan(), refundStart, refundEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tips.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LinkOpener.openUrl(AppContext.get(), "https://links.example/refund");
                }
            }, refundStart, refundEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the ClickableSpans receive taps. The transparent highlight
            // hides the tap background, and the link color copies the tip's own color, so links
            // differ from the rest only by their underline.
            mTvContinueTip.setHighlightColor(this.getResources().getColor(R.color.transparent));
            mTvContinueTip.setLinkTextColor(mTvContinueTip.getCurrentTextColor());
            mTvContinueTip.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContinueTip.setText(tips);
        } else {
            mTvContinueTip.setText(tip);
        }
    }

    @Override
    protected void initViews() {
        mPlayerView.setOnFailedImgResId(R.drawable.vip_video_bg_timemachine);
        mPlayerView.setOnFailedTextResId(R.string.sub_video_age_camera);
        // Records the player bounds once, after its first layout, for getVideoRect. The listener
        // then removes itself, using the older removal call below JELLY_BEAN.
        mPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int x = mPlayerView.getLeft();
                int y = mPlayerView.getTop();
                int width = mPlayerView.getWidth();
                int height = mPlayerView.getHeight();
                playerRect = new Rect(x, y, x + width, y + height);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mPlayerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Fills the cards with whatever prices are known now; purchaseListener rebuilds them again
        // when store prices arrive.
        updatePriceTexts();
        // Pushes the tip down so that it ends 32dp above the screen bottom
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                mTvContinueTip.getLocationInWindow(location);
                // Example: a tip top at 1500 px, a height of 200 px and 32 dp of 96 px give a
                // bottom of 1796. With a screen height of 1920, the top margin grows by 124 px. A
                // tip that already reaches that line is left alone.
                int bottom = location[1] + mTvContinueTip.getHeight() + DensityUtils.dp2px(32.0F);
                int screenHeight = DensityUtils.getScreenHeight();
                if (bottom < screenHeight) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvContinueTip.getLayoutParams();
                    layoutParams.topMargin += screenHeight - bottom;
                    mTvContinueTip.setLayoutParams(layoutParams);
                }
            }
        });
        // Start of the visible time that reportDuration buckets.
        startTime = System.currentTimeMillis();
        if (showCloseRunnable != null) {
            showCloseRunnable = null;
        }
        // The close icon appears only 2000 ms after setup; onDestroy removes this runnable if it
        // has not run yet.
        showCloseRunnable = new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.iv_vip_close).setVisibility(View.VISIBLE);
            }
        };
        runDelayed(showCloseRunnable, 2000L);

        ((RippleConstraintLayout) findViewById(R.id.ll_vip_btn_continue)).setMask(R.drawable.bg_subscribe_mask);
        // The icon's drawable must be an AnimationDrawable or the cast throws. onResume restarts
        // the animation and onPause stops it.
        btnAnim = (AnimationDrawable) mIvBtnAnim.getDrawable();
        btnAnim.start();
    }

    @Override
    protected boolean hasValidPurchase(List<Purchase> purchases) {
        int pMonthlyCount = 0;
        int pYearlyCount = 0;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase != null) {
                    String sku = purchase.getSku();
                    if (sku != null) {
                        String[] monSkus = ProductCatalog.getSkuIds(2002);
                        String[] yearSkus = ProductCatalog.getSkuIds(2003);
                        for (String s : monSkus) {
                            if (TextUtils.equals(sku, s)) {
                                pMonthlyCount = 1;
                            }
                        }
                        if (pMonthlyCount == 0) {
                            for (String s : yearSkus) {
                                if (TextUtils.equals(sku, s)) {
                                    pYearlyCount = 1;
                                }
                            }
                        }
                    }
                }
            }
        }
        return pMonthlyCount == 1 || pYearlyCount == 1;
    }

    @Override
    protected void onPurchaseSuccess() {
    }

    @Override
    public String getStatisticPageStr() {
        String path;
        if (subscribeType == 2002) {
            if (pageType == 105) {
                path = "fullFmonthly";
            } else if (pageType == 106) {
                path = "fullGmonthly";
            } else {
                return null;
            }
        } else {
            if (pageType == 105) {
                path = "fullFyear";
            } else if (pageType == 106) {
                path = "fullGyear" + vipState + vipFlag;
            } else {
                return null;
            }
        }
        return path;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (btnAnim != null) {
            btnAnim.start();
        }
        // Reports the reopen event only when retention is not yet marked shown, less than 24 h
        // (86,400,000 ms) have passed since first launch, lock face is marked done and smart match
        // is not. It marks retention shown before reporting.
        if (!ShowRules.isRetentionShown()) {
            long time = System.currentTimeMillis();
            if (time - AppMonitor.getInstance().getFirstLaunchTime() < 24 * 3600 * 1000L
                    && ShowRules.isLockFaceDone()) {
                if (!ShowRules.isSmartMatchDone()) {
                    ShowRules.markRetentionShown();
                    SubscribeStats.reportReopen();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (btnAnim != null) {
            btnAnim.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marking lock face done here satisfies one of the conditions that onResume checks on a
        // later resume.
        if (ConfigHelper.getInstance().isEnabled()) {
            ShowRules.markLockFaceDone();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check covers focus changes that arrive before the player view is bound.
        if (mPlayerView != null) {
            mPlayerView.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Runs on the main thread. Going through finish means a SubscribeFinishEvent also triggers the
     * return to MainActivity and sets RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFinishEvent(SubscribeFinishEvent event) {
        finish();
        cancelBilling();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code onBackClick passes when it opens the retention screen. An OK
        // result there closes this page too and reports its duration; other codes or results leave
        // the page open.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
                cancelBilling();
                reportDuration();
            }
        }
    }

    @OnClick(R.id.iv_vip_close)
    void onBackClick() {
        if (!exitDialogShown) {
            boolean shown = SubscribeNavigator.launchRetainSubscribe(this, statisticEntrance, 111, 115);
            if (shown) {
                exitDialogShown = true;
                resumed = false;
                return;
            }
        }
        finish();
        cancelBilling();
        reportDuration();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once the retention screen has been shown, resumed is cleared again on every restart, as
        // onBackClick does.
        if (exitDialogShown) {
            resumed = false;
        }
    }

    /**
     * Buys the last id in the 2002 sku list with the clickmonthly label; a null or empty list, or
     * an empty last id, buys nothing.
     */
    void setupPlayer() {
        String[] s = ProductCatalog.getSkuIds(2002);
        if (s != null && s.length != 0 && !TextUtils.isEmpty(s[s.length - 1])) {
            startPurchase(s[s.length - 1], "clickmonthly");
        }
    }

    /**
     * Same as setupPlayer, but for the last 2003 id with the clickyearly label.
     */
    void purchaseYearly() {
        String[] s = ProductCatalog.getSkuIds(2003);
        if (s != null && s.length != 0 && !TextUtils.isEmpty(s[s.length - 1])) {
            startPurchase(s[s.length - 1], "clickyearly");
        }
    }

    @OnClick(R.id.cl_vip_first)
    void onFirstBtnClick() {
        if (selectedPlan != 1){
            selectedPlan=1;
            selectFirstPlan(true);
            selectSecondPlan(false);
            updatePlanText(false);
        }
    }

    @OnClick(R.id.cl_vip_second)
    void onSecondBtnClick() {
        if (selectedPlan != 2){
            selectedPlan=2;
            selectSecondPlan(true);
            selectFirstPlan(false);
            updatePlanText(true);
        }
    }

    @OnClick(R.id.ll_vip_btn_continue)
    void onContinueBtnClick() {
        if (selectedPlan == 1) {
            if (subscribeType == 2002) {
                purchaseYearly();
            } else {
                setupPlayer();
            }
        } else if (selectedPlan == 2) {
            if (subscribeType == 2002) {
                setupPlayer();
            } else {
                purchaseYearly();
            }
        }
    }

    /**
     * A selected card gets the highlight background, the check-on icon, the selected text color
     * and a visible tip. Deselecting sets the background to null and hides the tip.
     */
    private void selectFirstPlan(boolean selected) {
        if (selected) {
            mBgFirst.setBackgroundResource(R.drawable.vip_activity_b_selected);
            mCheckFirst.setImageResource(R.drawable.icon_sub_check_on);
            mTvFirst.setTextColor(getResources().getColor(R.color.vip_activity_b_text_select_color));
            mTvFirstTip.setVisibility(View.VISIBLE);
        } else {
            mBgFirst.setBackground(null);
            mCheckFirst.setImageResource(R.drawable.icon_sub_check_off);
            mTvFirst.setTextColor(getResources().getColor(R.color.vip_activity_b_text_unselect_color));
            mTvFirstTip.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of selectFirstPlan for the second card; both click handlers call the two methods with
     * opposite values.
     */
    private void selectSecondPlan(boolean selected) {

        if (selected) {
            mBgSecond.setBackgroundResource(R.drawable.vip_activity_b_selected);
            mCheckSecond.setImageResource(R.drawable.icon_sub_check_on);
            mTvSecond.setTextColor(getResources().getColor(R.color.vip_activity_b_text_select_color));
            mTvSecondTip.setVisibility(View.VISIBLE);

        } else {
            mBgSecond.setBackground(null);
            mCheckSecond.setImageResource(R.drawable.icon_sub_check_off);
            mTvSecond.setTextColor(getResources().getColor(R.color.vip_activity_b_text_unselect_color));
            mTvSecondTip.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the pending runnables and the sku listener, and unregisters from EventBus to match
     * initBilling. If no store price ever loaded, a nogpprice event is reported with the page
     * name, which is null while pageType is still 0.
     */
    @Override
    protected void onDestroy() {
        launched = false;
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (delayedRunnable != null) {
            removeDelayed(delayedRunnable);
        }
        if (showCloseRunnable != null) {
            removeDelayed(showCloseRunnable);
        }
        SkuDetailsCache.getInstance().removeListener(purchaseListener);
        EventBus.getDefault().unregister(this);
        if (!priceLoaded) {
            SubscribeStats.reportParts(new String[]{"nogpprice", getStatisticPageStr()});
        }
    }

    @Override
    protected SubscribePlayerView getPlayerView() {
        return mPlayerView;
    }

    @Override
    protected boolean shouldHandleAction() {
        return true;
    }

    @Override
    protected int getVideoWidth() {
        return R.raw.vip_video_activity;
    }

    @Override
    protected Rect getVideoRect() {
        if (playerRect == null) {
            int w = DensityUtils.getScreenWidth();
            int[] size = getPaddings();
            int h = w * size[1] / size[0];
            playerRect = new Rect(0, 0, 0 + w, 0 + h);
        }
        return playerRect;
    }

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

    /**
     * Does not call super, so the system back key leaves the page open; closing goes through the
     * close icon.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected View getForegroundView() {
        return mVideoForeground;
    }

    @Override
    public void finish() {
        returnToMainIfNeeded();
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void reportDuration() {
        // Buckets the time since initViews: up to 5000 ms gives (0,5], up to 12000 ms gives
        // (5,12], and longer gives (12). For example, 7300 ms falls in (5,12].
        long duration = System.currentTimeMillis() - startTime;
        String d;
        if (duration <= 5 * 1000) {
            d = "(0,5]";
        } else if (duration <= 12 * 1000) {
            d = "(5,12]";
        } else {
            d = "(12)";
        }
        SubscribeStats.reportRaw(d);
    }

    private void returnToMainIfNeeded() {
        if (returnToMain) {
            MainActivity.startHome(this);
        }
    }
}
