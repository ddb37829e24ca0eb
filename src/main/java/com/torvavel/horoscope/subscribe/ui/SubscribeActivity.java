/*
 * Shows a full-screen subscription offer with a looping promo video, an animated button image and
 * two plan buttons. Which plan each button buys and describes depends on planType from ShowRules.
 * initBilling fills default texts and any cached prices and hands purchaseListener to
 * SkuDetailsCache, so prices that arrive later redraw the tips through refreshPriceTips. Closing
 * goes through onBackClick, which can first open a retain screen with request code 111. A
 * RESULT_OK from that screen, a SubscribeFinishEvent or a second close then finishes the activity
 * and cancels billing. onDestroy undoes the listener and EventBus registrations made in
 * initBilling.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.RegionManager;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.ConfigHelper;
import com.torvavel.horoscope.util.LinkOpener;
import com.torvavel.horoscope.widget.RippleConstraintLayout;
import com.torvavel.horoscope.widget.ScaleManager;
import com.torvavel.horoscope.widget.TextureVideoView;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.event.SubscribeFinishEvent;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.superpro.billing.BillingRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeActivity extends BaseSubscribeActivity {

    /**
     * These view fields are filled by SubscribeActivity$$ViewBinder.bind and set back to null by
     * its unbind.
     */
    @Bind(R.id.iv_vip_btn_anim)
    ImageView mIvBtnAnim;
    @Bind(R.id.tv_vip_first_tip)
    TextView mTvFirstTip;
    @Bind(R.id.tv_vip_second_tip)
    TextView mTvSecondTip;
    @Bind(R.id.tv_vip_first)
    TextView mTvFirst;
    @Bind(R.id.video_vip_activity)
    TextureVideoView mVideoView;

    /**
     * Read from the EXTRA_S_MN extra; when true, finish opens the main home screen before closing.
     */
    private boolean fromMain;
    private AnimationDrawable btnAnimation;
    /**
     * Value from ShowRules.getShowTime. With 2002 the first button offers yearly and the second
     * monthly; any other value reverses them.
     */
    private int planType;
    /**
     * Free-days texts from ProductCatalog, used in every tip and shown on their own while the
     * matching price is still unknown.
     */
    private String monthlyPriceDefault;
    private String yearlyPriceDefault;
    /**
     * These stay null until the cache or purchaseListener supplies a price, and an empty value
     * selects the no_price string variants.
     */
    private String monthlyPrice;
    private String yearlyPrice;
    private boolean priceLoaded;

    /**
     * Set in initViews; reportStayDuration measures the time on screen from here.
     */
    private long startTime;

    /**
     * Static, so it is shared by all instances: set in launch right after startActivity, before
     * the activity exists, and cleared in onDestroy.
     */
    public static boolean isOpen = false;
    /**
     * Limits the retain screen to one showing per instance.
     */
    private boolean exitDialogShown;

    /**
     * Receives SKU details fetched by SkuDetailsCache. Only the monthly and yearly primary SKUs
     * are matched; other entries are ignored. For example, a list holding only the yearly primary
     * SKU updates yearlyPrice, leaves monthlyPrice as it was, and the tips are redrawn.
     */
    private SkuDetailsResponseListener purchaseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List itemList) {
            // A null or empty response changes nothing and does not redraw.
            if (null == itemList || itemList.isEmpty()) return;

            // The callback's list is raw, so it is cast unchecked to SkuDetails.
            List<SkuDetails> skuDetailsList = (List<SkuDetails>) itemList;
            priceLoaded = true;
            String monthPrimarySku = ProductCatalog.getPrimarySku(2002);
            String yearPrimarySku = ProductCatalog.getPrimarySku(2003);
            for (SkuDetails skuDetails : skuDetailsList) {
                if (TextUtils.equals(skuDetails.getSku(), monthPrimarySku)) {
                    monthlyPrice = skuDetails.getPrice();
                } else if (TextUtils.equals(skuDetails.getSku(), yearPrimarySku)) {
                    yearlyPrice = skuDetails.getPrice();
                }
            }
            // Redraws even when no entry matched a primary SKU.
            refreshPriceTips();
        }
    };

    /**
     * Starts the screen from the application context, which is not an Activity, so
     * FLAG_ACTIVITY_NEW_TASK is required. The callback goes into the static sProgressHolder for
     * the base class.
     */
    public static void launch(final String source,
            final SubscribeNavigator.Callback callback) {
        Context context = AppContext.get();
        Intent intent = new Intent(context, SubscribeActivity.class);
        intent.putExtra("EXTRA_S_E_N", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);
        SubscribeActivity.sProgressHolder = callback;
        isOpen = true;
    }

    @Override
    public void onRefresh() {
        refreshPriceTips();
    }

    /**
     * Runs the base setup first, then registers for SubscribeFinishEvent; the matching unregister
     * is in onDestroy.
     */
    @Override
    protected void initBilling() {
        super.initBilling();
        EventBus.getDefault().register(this);

        fromMain = getIntent().getBooleanExtra("EXTRA_S_MN", false);

        exitDialogShown = false;

        // 2002 is the monthly plan, 2003 the yearly plan
        planType = ShowRules.getInstance().getShowTime();
        // Passes the plan constants named in the comment above to ProductCatalog.
        monthlyPriceDefault = ProductCatalog.getFreeDaysText(2002);
        yearlyPriceDefault = ProductCatalog.getFreeDaysText(2003);

        // If the primary SKU is empty, no lookup is made, the price stays null and the no_price
        // texts are shown.
        String monthPrimarySku = ProductCatalog.getPrimarySku(2002);
        if (!TextUtils.isEmpty(monthPrimarySku)) {
            BillingRequest request = new BillingRequest(monthPrimarySku, "subs");
            // Either returns cached details at once or leaves purchaseListener to report them
            // later; both routes set the same price fields.
            SkuDetails skuDetails = SkuDetailsCache.getInstance().getSkuDetails(request,
                    purchaseListener);
            if (skuDetails != null) {
                String price = skuDetails.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    priceLoaded = true;
                    monthlyPrice = price;
                }
            }
        }

        String yearPrimarySku = ProductCatalog.getPrimarySku(2003);
        if (!TextUtils.isEmpty(yearPrimarySku)) {
            BillingRequest request = new BillingRequest(yearPrimarySku, "subs");
            SkuDetails skuDetails = SkuDetailsCache.getInstance().getSkuDetails(request,
                    purchaseListener);
            if (skuDetails != null) {
                String price = skuDetails.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    priceLoaded = true;
                    yearlyPrice = price;
                }
            }
        }
    }

    /**
     * The first tip describes the plan on the first button. The second tip depends on the region:
     * where RegionManager allows it, it is a centered privacy link; elsewhere it is left-aligned
     * privacy-and-refund text describing the other plan. For example, with planType 2002 and
     * yearlyPrice empty, the first tip uses vip_activity_yearly_tip_no_price with only
     * yearlyPriceDefault. With a price, the template gets the default text first and then the
     * price.
     */
    private void refreshPriceTips() {
        if (planType == 2002) {
            mTvFirst.setText(R.string.vip_yearly);
            if (TextUtils.isEmpty(yearlyPrice)) {
                mTvFirstTip.setText(String.format(
                        getResources().getString(R.string.vip_activity_yearly_tip_no_price),
                        yearlyPriceDefault));
            } else {
                mTvFirstTip.setText(String.format(
                        getResources().getString(R.string.vip_activity_yearly_tip),
                        yearlyPriceDefault, yearlyPrice));
            }
            if (RegionManager.getInstance().isAllowed()) {
                mTvSecondTip.setGravity(Gravity.CENTER);
                setPrivacyLinkText(getResources().getString(R.string.vip_privacy_buy_user));
            } else {
                mTvSecondTip.setGravity(Gravity.LEFT);
                setPrivacyAndRefundText(TextUtils.isEmpty(monthlyPrice) ? String.format(
                        getResources().getString(R.string.vip_privacy_month_no_price),
                        monthlyPriceDefault) : String.format(
                        getResources().getString(R.string.vip_privacy_month),
                        monthlyPriceDefault, monthlyPrice));
            }
        } else {
            mTvFirst.setText(R.string.vip_monthly);
            if (TextUtils.isEmpty(monthlyPrice)) {
                mTvFirstTip.setText(String.format(
                        getResources().getString(R.string.vip_activity_monthly_tip_no_price),
                        monthlyPriceDefault));
            } else {
                mTvFirstTip.setText(String.format(
                        getResources().getString(R.string.vip_activity_monthly_tip),
                        monthlyPriceDefault, monthlyPrice));
            }
            if (RegionManager.getInstance().isAllowed()) {
                mTvSecondTip.setGravity(Gravity.CENTER);
                setPrivacyLinkText(getResources().getString(R.string.vip_privacy_buy_user));
            } else {
                mTvSecondTip.setGravity(Gravity.LEFT);
                setPrivacyAndRefundText(TextUtils.isEmpty(yearlyPrice) ? String.format(
                        getResources().getString(R.string.vip_privacy_year_no_price),
                        yearlyPriceDefault) : String.format(
                        getResources().getString(R.string.vip_privacy_year),
                        yearlyPriceDefault, yearlyPrice));
            }
        }
        // Visibility is decided separately from the text, so hidden tips are still refreshed and
        // are correct if ShowRules later allows them.
        if (ShowRules.getInstance().isShowTips(100)) {
            mTvSecondTip.setVisibility(View.VISIBLE);
        } else {
            mTvSecondTip.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the first occurrence of the vip_privacy phrase in text and makes it underlined and
     * tappable; if the phrase is absent, plain text is set. LinkMovementMethod is needed for
     * ClickableSpan to receive taps. The transparent highlight hides the press background, and
     * matching the link color keeps the phrase the same color as the rest.
     */
    private void setPrivacyLinkText(String text) {
        String privacyText = getResources().getString(R.string.vip_privacy);
        int privacyIndex = text.indexOf(privacyText);
        int privacyEnd = privacyIndex + privacyText.length();

        if (privacyIndex == -1) {
            mTvSecondTip.setText(text);
            return;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new UnderlineSpan(), privacyIndex, privacyEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LinkOpener.open(AppContext.get(), "http://links.example/privacy");
            }
        }, privacyIndex, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mTvSecondTip.setHighlightColor(getResources().getColor(R.color.transparent));
        mTvSecondTip.setLinkTextColor(mTvSecondTip.getCurrentTextColor());
        mTvSecondTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvSecondTip.setText(style);
    }

    /**
     * Plain text is used when the refund phrase is missing. Otherwise the privacy and refund
     * phrases each get an underline and a click span opening their own page, styled the same way
     * as in setPrivacyLinkText.
     */
    private void setPrivacyAndRefundText(String text) {
        String privacyText = getResources().getString(R.string.vip_privacy);
        int privacyIndex = text.indexOf(privacyText);
        int privacyEnd = privacyIndex + privacyText.length();

        String refundText = getResources().getString(R.string.vip_cancel_refund);
        int refundIndex = text.indexOf(refundText);
        int refundEnd = refundIndex + refundText.length();

        if (refundIndex == -1) {
            mTvSecondTip.setText(text);
            return;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new UnderlineSpan(), privacyIndex, privacyEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LinkOpener.open(AppContext.get(), "http://links.example/privacy");
            }
        }, privacyIndex, privacyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        style.setSpan(new UnderlineSpan(), refundIndex, refundEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LinkOpener.open(AppContext.get(), "https://links.example/refund");
            }
        }, refundIndex, refundEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        mTvSecondTip.setHighlightColor(getResources().getColor(R.color.transparent));
        mTvSecondTip.setLinkTextColor(mTvSecondTip.getCurrentTextColor());
        mTvSecondTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvSecondTip.setText(style);
    }

    @Override
    protected void initViews() {
        // Tips are filled before layout so the measured height below includes their final text.
        refreshPriceTips();
        // push the second tip down so it ends 32dp above the bottom of the screen
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removing the listener on its first call makes the margin
                                // adjustment run once, not on every layout pass.
                                getWindow().getDecorView().getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);

                                int[] location = new int[2];
                                mTvSecondTip.getLocationInWindow(location);
                                // Example: tip top at 1500 px, height 60 px, 32dp = 96 px at
                                // density 3 gives tipY 1656. On a 1920 px screen topMargin grows
                                // by 264. A tip already reaching the bottom is never moved up.
                                int tipY =
                                        location[1] + mTvSecondTip.getHeight() + DensityUtils
                                                .dpToPx(32.0F);
                                int screenHeight = DensityUtils.getScreenHeight();
                                if (tipY < screenHeight) {
                                    ConstraintLayout.LayoutParams layoutParams
                                            = (ConstraintLayout.LayoutParams) mTvSecondTip
                                            .getLayoutParams();
                                    layoutParams.topMargin += screenHeight - tipY;
                                    mTvSecondTip.setLayoutParams(layoutParams);
                                }
                            }
                        });

        // Looping is off; replay is handled in onCompletion with a one-second pause instead.
        mVideoView.setPlayLooping(false);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.setScaleType(ScaleManager.ScaleType.FIT_CENTER);
        // Plays the subscribe_anim raw resource through an android.resource URI built from the
        // package name.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.subscribe_anim);
        mVideoView.setVideoURI(uri);
        mVideoView.setListener(new TextureVideoView.Listener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra, int paramsLen) {
                return false;
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra, int paramsLen) {
                return false;
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            }

            @Override
            public void onSeekProgress(MediaPlayer mp, int precent, int msec, int totalMs) {

            }

            @Override
            public void onCompletion(MediaPlayer mp, int status) {
                // replay the video one second after it ends
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed run can fire after the activity starts finishing, so it
                        // replays only while the view exists and the activity is not finishing.
                        if (mVideoView != null && !isFinishing()) {
                            mVideoView.seekTo(0);
                            mVideoView.start();
                        }
                    }
                }, 1000);
            }
        }, 11);
        mVideoView.prepare();

        startTime = System.currentTimeMillis();

        // Both plan buttons use the same ripple mask drawable.
        RippleConstraintLayout clFirst = (RippleConstraintLayout) findViewById(R.id.cl_vip_first);
        clFirst.setMask(R.drawable.bg_subscribe_mask);
        RippleConstraintLayout clSecond = (RippleConstraintLayout) findViewById(R.id.cl_vip_second);
        clSecond.setMask(R.drawable.bg_subscribe_mask);

        // The layout's image must be an AnimationDrawable, or this cast throws ClassCastException;
        // onResume and onPause restart and stop it.
        btnAnimation = (AnimationDrawable) mIvBtnAnim.getDrawable();
        btnAnimation.start();
    }

    /**
     * Returns true when any non-null purchase's SKU equals one of the monthly or yearly ids from
     * ProductCatalog. Null records gives false. Once a monthly match is found, the yearly scan is
     * skipped because the result is already true.
     */
    @Override
    protected boolean hasValidPurchase(List<Purchase> records) {
        boolean hasMonthly = false;
        boolean hasYearly = false;
        if (records != null) {
            for (Purchase record : records) {
                if (record == null) {
                    continue;
                }
                String sku = record.getSku();
                if (sku == null) {
                    continue;
                }
                String[] monthlySkuIds = ProductCatalog.getSkuIds(2002);
                String[] yearlySkuIds = ProductCatalog.getSkuIds(2003);
                for (String monthSkuId : monthlySkuIds) {
                    if (TextUtils.equals(sku, monthSkuId)) {
                        hasMonthly = true;
                    }
                }
                if (!hasMonthly) {
                    for (String yearSkuId : yearlySkuIds) {
                        if (TextUtils.equals(sku, yearSkuId)) {
                            hasYearly = true;
                        }
                    }
                }
            }
        }
        return hasMonthly || hasYearly;
    }

    @Override
    protected boolean shouldHandleAction() {
        return true;
    }

    @Override
    protected void onPurchaseSuccess() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subscribe;
    }

    /**
     * The statistics page name follows planType: "fullAmonthly" for 2002, "fullAyear" for any
     * other value.
     */
    @Override
    public String getStatisticPageStr() {
        if (planType == 2002) {
            return "fullAmonthly";
        } else {
            return "fullAyear";
        }
    }

    @Override
    protected void onResume() {
        // Restarts the button animation and the video that onPause stopped.
        super.onResume();

        if (btnAnimation != null) {
            btnAnimation.start();
        }
        if (mVideoView != null && !mVideoView.isPlaying()) {
            mVideoView.start();
        }

        // The reopen report fires once: only within 24 hours (86,400,000 ms) of first launch,
        // after lock face is done and before smart match is done. It is marked shown before
        // reporting.
        if (!ShowRules.isRetentionShown()
                && System.currentTimeMillis() - AppMonitor.getInstance().getFirstLaunchTime()
                < 24 * 60 * 60 * 1000L
                && ShowRules.isLockFaceDone()
                && !ShowRules.isSmartMatchDone()) {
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
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // When ConfigHelper is enabled, leaving the screen calls markLockFaceDone; onResume's
        // retention check requires isLockFaceDone.
        if (ConfigHelper.getInstance().isEnabled()) {
            ShowRules.markLockFaceDone();
        }
    }

    /**
     * Delivered on the main thread. It closes the screen without a stay-duration report.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFinishEvent(SubscribeFinishEvent event) {
        finish();
        cancelBilling();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 111 is the one onBackClick passes to launchRetainSubscribe; an OK result
        // from that screen closes this one and reports the stay.
        if (requestCode == 111
                && resultCode == Activity.RESULT_OK) {
            finish();
            cancelBilling();
            reportStayDuration();
        }
    }

    /**
     * The back key follows the same retain-then-close path as the close button.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @OnClick(R.id.iv_vip_close)
    void onBackClick() {
        // On the first close, the retain screen is tried; if it launches, the flag blocks a second
        // try and the base class's resumed is cleared. A later close, or a failed launch, finishes
        // the activity, cancels billing and reports the stay.
        if (!exitDialogShown && SubscribeNavigator.launchRetainSubscribe(this,
                statisticEntrance, 111, 115)) {
            exitDialogShown = true;
            resumed = false;
        } else {
            finish();
            cancelBilling();
            reportStayDuration();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // While the retain screen has been shown, resumed stays false each time the activity
        // becomes visible again.
        if (exitDialogShown) {
            resumed = false;
        }
    }

    /**
     * Buys the last id in the monthly SKU list with the tag "clickmonthly"; for ids {"a", "b"} it
     * buys "b". A null, empty or blank last id does nothing.
     */
    void handlePendingAction() {
        String[] monthSkuIds = ProductCatalog.getSkuIds(2002);
        if (monthSkuIds == null || monthSkuIds.length == 0 || TextUtils
                .isEmpty(monthSkuIds[monthSkuIds.length - 1])) {
            return;
        }
        startPurchase(monthSkuIds[monthSkuIds.length - 1], "clickmonthly");
    }

    /**
     * Same rule for the yearly list, with the tag "clickyearly".
     */
    void openYearlyPurchase() {
        String[] yearSkuIds = ProductCatalog.getSkuIds(2003);
        if (yearSkuIds == null || yearSkuIds.length == 0 || TextUtils
                .isEmpty(yearSkuIds[yearSkuIds.length - 1])) {
            return;
        }
        startPurchase(yearSkuIds[yearSkuIds.length - 1], "clickyearly");
    }

    @OnClick(R.id.cl_vip_first)
    void onFirstBtnClick() {
        // Matches the label chosen in refreshPriceTips: with 2002 the first button shows
        // vip_yearly, so it buys yearly.
        if (planType == 2002) {
            openYearlyPurchase();
        } else {
            handlePendingAction();
        }
    }

    @OnClick(R.id.cl_vip_second)
    void onSecondBtnClick() {
        // With 2002 the second button buys monthly, and otherwise yearly, the reverse of the first
        // button.
        if (planType == 2002) {
            handlePendingAction();
        } else {
            openYearlyPurchase();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before the base teardown so the static flag is down even if later steps fail.
        isOpen = false;
        super.onDestroy();
        if (mVideoView != null) {
            // Releases the video player; the purchaseListener given to SkuDetailsCache in
            // initBilling is then removed.
            mVideoView.release();
        }
        SkuDetailsCache.getInstance().removeListener(purchaseListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Every close path ends here, so the return to main and RESULT_OK for the caller happen on
        // each of them.
        returnToMainIfNeeded();
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void reportStayDuration() {
        // Buckets the time on screen: 5,000 ms gives "(0,5]", 7,300 ms gives "(5,12]", and
        // anything above 12,000 ms gives "(12)".
        long durationMs = System.currentTimeMillis() - startTime;
        String duration;
        if (durationMs <= 5 * 1000) {
            duration = "(0,5]";
        } else if (durationMs <= 12 * 1000) {
            duration = "(5,12]";
        } else {
            duration = "(12)";
        }
        SubscribeStats.reportRaw(duration);
    }

    private void returnToMainIfNeeded() {
        // Only screens launched with EXTRA_S_MN set to true reopen the main home screen.
        if (!fromMain) {
            return;
        }
        MainActivity.startHome(this);
    }
}
