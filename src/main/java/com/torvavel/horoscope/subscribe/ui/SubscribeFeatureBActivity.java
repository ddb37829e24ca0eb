/*
 * Shows a subscription offer for one feature, described by a FunctionBean from the launching
 * intent: a video or still image, a tip with the price and terms plus privacy and refund links,
 * and a button that buys a monthly or yearly plan. initBilling reads the bean, picks the plan from
 * ShowRules and fills in titles and prices, preferring cached store prices. initViews then fills
 * in the texts, records the player's bounds and starts the button animation. planType decides both
 * the tip text and which plan the button buys.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.Purchase;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.subscribe.bean.FunctionBean;
import com.torvavel.horoscope.util.LinkOpener;
import com.torvavel.horoscope.widget.RippleConstraintLayout;
import com.torvavel.horoscope.widget.SubscribePlayerView;
import com.torvavel.horoscope.widget.VideoForegroundView;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.event.SubscribeFinishEvent;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.superpro.billing.BillingRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeFeatureBActivity extends BaseSubscribeVideoActivity {


    /**
     * Re-renders the tip from the current title and price fields.
     */
    @Override
    public void onRefresh() {
        refreshSecondTip();
    }

    @Bind(R.id.player_view)
    SubscribePlayerView mPlayerView;

    @Bind(R.id.tv_vip_second_tip)
    TextView mTvSecondTip;

    @Bind(R.id.iv_vip_btn_anim)
    ImageView mIvBtnAnim;

    @Bind(R.id.subscribe_feature_content)
    ConstraintLayout mSubscribeFeatureContent;

    @Bind(R.id.video_foreground)
    VideoForegroundView mVideoForeground;

    /**
     * Plan code from ShowRules. 2002 selects the monthly texts and purchase; any other value
     * selects the yearly ones.
     */
    private int planType;

    private String monthlyTitle;
    private String yearlyTitle;
    private String monthlyPrice;
    private String yearlyPrice;

    /**
     * Stays null when the player is hidden, because initViews returns before it is fetched.
     * onResume and onPause check for that.
     */
    private AnimationDrawable buttonAnimation;

    /**
     * Set in initViews and read by reportExitDuration to measure how long the page was open.
     */
    private long startTime;

    private FunctionBean function;

    /**
     * The player's bounds within its parent. Filled by the one-shot layout listener in initViews,
     * or computed by getVideoRect if still null.
     */
    private Rect playerRect;

    @Override
    protected void initBilling() {
        super.initBilling();
        
        // Without the bean nothing here can be shown, so the activity finishes before it registers
        // with EventBus or loads prices. The later methods assume function is non-null.
        function = getIntent().getParcelableExtra("EXTRA_F_B");
        if (null == function) {
            finish();
            return;
        }

        statisticEntrance = function.getTitle();

        // Paired with the unregister in onDestroy. It is needed for onSubscribeFinishEvent to be
        // delivered.
        EventBus.getDefault().register(this);

        planType = ShowRules.getInstance().getShowTime();
        monthlyTitle = ProductCatalog.getFreeDaysText(2002);
        yearlyTitle = ProductCatalog.getFreeDaysText(2003);
        // Catalog labels are the fallback. The blocks below replace each one with the
        // store-formatted price, but only when a SKU id exists and its details are in
        // SkuDetailsCache.
        monthlyPrice = ProductCatalog.getMonthlyLabel();
        yearlyPrice = ProductCatalog.getYearlyLabel();

        final String monthlySku = ProductCatalog.getPrimarySku(2002);
        if (!TextUtils.isEmpty(monthlySku)) {
            BillingRequest monthlyRequest = new BillingRequest(monthlySku, "subs");
            SkuDetails skuDetails = SkuDetailsCache.getInstance().getCachedSkuDetails(monthlyRequest);
            if (null != skuDetails) {
                monthlyPrice = skuDetails.getPrice();
            }
        }

        final String youtlySku = ProductCatalog.getPrimarySku(2003);
        if (!TextUtils.isEmpty(youtlySku)) {
            BillingRequest yearRequest = new BillingRequest(youtlySku, "subs");
            SkuDetails skuDetails = SkuDetailsCache.getInstance().getCachedSkuDetails(yearRequest);
            if (null != skuDetails) {
                yearlyPrice = skuDetails.getPrice();
            }
        }
    }

    private void refreshSecondTip() {
        if (planType == 2002) {
            mTvSecondTip.setGravity(Gravity.LEFT);
            final String data;
            // The payment text takes the title twice and then the price. When no price is known, a
            // shorter text that takes only the title is used.
            if (!TextUtils.isEmpty(monthlyPrice)) {
                data = String.format(getResources().getString(R.string.subscribe_payment_monthly), monthlyTitle, monthlyTitle, monthlyPrice);
            } else {
                data = String.format(getResources().getString(R.string.vip_privacy_month_no_price), monthlyTitle);
            }
            applyLinkedText(data);
        } else {
            mTvSecondTip.setGravity(Gravity.LEFT);
            final String data;
            if (!TextUtils.isEmpty(yearlyPrice)) {
                data = String.format(getResources().getString(R.string.subscribe_payment_yearly), yearlyTitle, yearlyTitle, yearlyPrice);
            } else {
                data = String.format(getResources().getString(R.string.vip_privacy_year_no_price), yearlyTitle);
            }
            applyLinkedText(data);
        }
        // Visibility is set after the text, so a hidden tip still holds up-to-date text if it is
        // shown later.
        if (ShowRules.getInstance().isShowTips(116)) {
            mTvSecondTip.setVisibility(View.VISIBLE);
        } else {
            mTvSecondTip.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the tip: the cancel phrase in bold if it occurs, and the privacy and refund phrases
     * underlined and clickable. Each phrase is located by its first occurrence in the formatted
     * text. If either link phrase is absent, for example because a translation words it
     * differently, the text is shown plain with no spans at all.
     */
    private void applyLinkedText(String data) {

        String cancleStr = getResources().getString(R.string.subscribe_line_blod_3day_cancle);
        int cancleStart = data.indexOf(cancleStr);

        // Has no meaning when cancleStart is -1, which is why the bold span below is guarded.
        int cancelEnd = cancleStart + cancleStr.length();

        String privacyStr = getResources().getString(R.string.vip_privacy);
        int privacyStart = data.indexOf(privacyStr);
        int privacyEnd = privacyStart + privacyStr.length();


        String refundStr = getResources().getString(R.string.vip_cancel_refund);
        int refundStart = data.indexOf(refundStr);
        int refundEnd = refundStart + refundStr.length();

        if (privacyStart == -1 || refundStart == -1) {
            mTvSecondTip.setText(data);
            return;
        }

        SpannableStringBuilder s = new SpannableStringBuilder(data);
        if (cancleStart != -1) {
            s.setSpan(new StyleSpan(Typeface.BOLD),
                    cancleStart, cancelEnd, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        s.setSpan(new UnderlineSpan(), privacyStart, privacyEnd, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LinkOpener.openLink(AppContext.getContext(), "http://links.example/privacy");
            }
        }, privacyStart, privacyEnd, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        s.setSpan(new UnderlineSpan(), refundStart, refundEnd, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LinkOpener.openLink(AppContext.getContext(), "https://links.example/refund");
            }
        }, refundStart, refundEnd, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);


        // Links keep the normal text colour and the press highlight is transparent, so the links
        // differ from the rest of the text only by the underline.
        mTvSecondTip.setHighlightColor(getResources().getColor(R.color.transparent));
        mTvSecondTip.setLinkTextColor(mTvSecondTip.getCurrentTextColor());
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        mTvSecondTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvSecondTip.setText(s);
    }

    @Override
    protected void initViews() {
        // The title and body text come from the bean's level and count values.
        final TextView tvTitle = findViewById(R.id.tv_feature_title);
        tvTitle.setText(function.getLevel());
        final TextView tvContent = findViewById(R.id.tv_feature_content);
        tvContent.setText(function.getCount());

        startTime = System.currentTimeMillis();

        refreshSecondTip();

        mVideoForeground.setImageResId(function.getType());

        // A positive tag turns the video on and, through getVideoWidth, is also used as the video
        // width. Zero or less hides the player.
        if (function.getTag() > 0) {

            mPlayerView.setOnFailedImgResId(function.getType());
            // Runs once: after the first layout it stores the player's bounds relative to its
            // parent, then removes itself. removeOnGlobalLayoutListener exists from API 16; older
            // devices use the deprecated name.
            mPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int x = mPlayerView.getLeft();
                    final int y = mPlayerView.getTop();
                    final int width = mPlayerView.getWidth();
                    final int height = mPlayerView.getHeight();
                    playerRect = new Rect(x, y, x + width, y + height);
                    if (Build.VERSION.SDK_INT >= 16) {
                        mPlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mPlayerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

        } else {
            // INVISIBLE keeps the player's space in the layout. Returning here skips the ripple
            // mask and the button animation, so buttonAnimation stays null.
            mPlayerView.setVisibility(View.INVISIBLE);
            return;
        }

        final RippleConstraintLayout layout = findViewById(R.id.cl_vip_second);
        layout.setMask(R.drawable.bg_subscribe_mask);
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        buttonAnimation = (AnimationDrawable) mIvBtnAnim.getDrawable();
        buttonAnimation.start();

    }

    /**
     * True when any non-null purchase has a SKU in the 2002 or 2003 id lists. A null or empty list
     * gives false. Example: records with a null SKU and with a 2003 id give false for the first
     * and true for the second. After a 2002 match, the 2003 check is skipped for later records;
     * the result is already true by then.
     */
    @Override
    protected boolean hasValidPurchase(List<Purchase> purchaseRecordList) {

        boolean monthHas = false;
        boolean yearHas = false;

        if (purchaseRecordList != null) {

            for (Purchase record : purchaseRecordList) {

                if (record == null) {
                    continue;
                }

                String sku = record.getSku();
                if (sku == null) {
                    continue;
                }

                String[] monthSkus = ProductCatalog.getSkuIds(2002);
                String[] yearSkus = ProductCatalog.getSkuIds(2003);

                for (String s : monthSkus) {
                    if (TextUtils.equals(sku, s)) {
                        monthHas = true;
                    }
                }

                if (!monthHas) {
                    for (String s : yearSkus) {
                        if (TextUtils.equals(sku, s)) {
                            yearHas = true;
                        }
                    }
                }

            }
        }

        return monthHas || yearHas;
    }

    @Override
    protected void onPurchaseSuccess() {

        // Reports the purchase with the used-feature count and the bean's icon URL.
        SubscribeStats.reportBuyFeature(ShowRules.getUsedFeatureCount(), function.getIconUrl());
    }


    @Override
    public String getStatisticPageStr() {
        // Statistics name this page by the bean's description.
        return function.getDescription();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subscribe_feature_b;
    }

    @Override
    protected SubscribePlayerView getPlayerView() {
        return mPlayerView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != buttonAnimation) {
            buttonAnimation.start();
        }
        // Runs on every resume, so the content fades in from fully transparent each time the page
        // comes back to the foreground.
        startFadeIn();
    }

    /**
     * Holds only the most recent fade. onDestroy cancels it if it is still running.
     */
    ValueAnimator fadeAnimator;

    private void startFadeIn() {
        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Guards against the view binder's unbind having cleared this field.
                if (null != mSubscribeFeatureContent) {
                    mSubscribeFeatureContent.setAlpha(value);
                }
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        // The alpha goes from 0 to 1 over one second.
        fadeAnimator.setDuration(1000);
        fadeAnimator.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != buttonAnimation) {
            buttonAnimation.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes to the player. The null check covers calls made after unbind.
        if (null != mPlayerView) {
            mPlayerView.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Runs on the main thread and closes the page, cancelling billing just as the close button
     * does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeFinishEvent(SubscribeFinishEvent event) {
        finish();
        cancelBilling();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 111 closes the page. Any other result leaves it open.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                finish();
                cancelBilling();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sending the back key here makes it report the exit duration, just like the close button.
        this.onBackClick();
    }

    @OnClick(R.id.iv_vip_close)
    void onBackClick() {
        finish();
        cancelBilling();

        reportExitDuration();
    }

    /**
     * Buckets the time since initViews: 2500 ms gives "(0,4)", and 4000 ms or more gives "(4)".
     */
    private void reportExitDuration() {

        String logId;
        long duration = System.currentTimeMillis() - startTime;
        if (duration < 4000) {
            logId = "(0,4)";
        } else {
            logId = "(4)";
        }

        SubscribeStats.reportRaw(logId);
    }

    /**
     * Buys the last id in the 2002 list, tagged "clickmonthly": for ids {"a","b"} it starts "b". A
     * null or empty list, or an empty last id, does nothing.
     */
    void setupPlayer() {

        String[] skuIds = ProductCatalog.getSkuIds(2002);

        if (skuIds == null || skuIds.length == 0 || TextUtils.isEmpty(skuIds[skuIds.length - 1])) {
            return;
        }
        startPurchase(skuIds[skuIds.length - 1], "clickmonthly");

    }

    /**
     * Works like setupPlayer but on the 2003 list, tagged "clickyearly".
     */
    void handleYearlyClick() {

        String[] skuIds = ProductCatalog.getSkuIds(2003);

        if (skuIds == null || skuIds.length == 0 || TextUtils.isEmpty(skuIds[skuIds.length - 1])) {
            return;
        }
        startPurchase(skuIds[skuIds.length - 1], "clickyearly");

    }

    @OnClick(R.id.cl_vip_second)
    void onSecondBtnClick() {

        // Uses the same planType test as refreshSecondTip, so the button buys the plan the tip
        // describes.
        if (planType == 2002) {
            setupPlayer();
        } else {
            handleYearlyClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops update callbacks from reaching the content view after destruction.
        if (null != fadeAnimator && fadeAnimator.isRunning()) fadeAnimator.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected long[] getStartTimes() {
        return null;
    }


    @Override
    protected int getVideoWidth() {
        // A positive tag is returned as the width. Otherwise the video matches its parent's width.
        if (function != null && function.getTag() > 0) {
            return function.getTag();
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected Rect getVideoRect() {
        // Used only when the layout listener has not stored the player's bounds yet, and the
        // result is kept in playerRect. The height keeps the 1080:1092 ratio from getPaddings: a
        // 720-wide screen gives 1092 * 720 / 1080 = 728.
        if (playerRect == null) {
            final int screenWidth = DensityUtils.getScreenWidth();
            final int[] paddings = getPaddings();
            final int height = paddings[1] * screenWidth / paddings[0];
            playerRect = new Rect(0, 0, screenWidth + 0, height + 0);
        }
        return playerRect;
    }

    @Override
    protected int[] getPaddings() {
        return new int[]{1080, 1092};
    }

    /**
     * Returns the bean's order and flags as the pair. If the bean is missing or either value is
     * negative, it falls back to {0, 6000}. Example: order 1000 and flags 5000 give {1000, 5000};
     * order -1 gives {0, 6000}.
     */
    @Override
    protected long[] getEndTimes() {
        if (function == null) {
            return new long[]{0L, 6000L};
        }
        final long order = function.getOrder();
        final long flags = function.getFlags();
        if (order < 0 || flags < 0) {
            return new long[]{0L, 6000L};
        }
        return new long[]{order, flags};
    }

    @Override
    protected View getForegroundView() {
        return mVideoForeground;
    }

    @Override
    protected void addSubtitleClips() {
        // Feature id 2004 gets four fixed labels and id 2013 gets none. Any other feature, or no
        // bean, uses the superclass clips.
        if (function != null) {
            if (function.getId() == 2004) {
                final String heart = getString(R.string.marriage);
                float textSize = scaleFloat(14);
                final int[] size = measureText(heart, textSize, "");
                // Each x is 734 minus the first measured value, so the labels share a right edge
                // at 734. Each y subtracts half the second value, centring the labels on rows 378,
                // 516, 654 and 792, 138 apart. In all four calls the fifth and eighth arguments
                // add up to 5760: 4920 + 840, 5120 + 640, 5280 + 480 and 5400 + 360.
                addTimedTextAt(heart, textSize, Color.WHITE, "", 4920, 734 - size[0], (int) (378 - size[1] / 2F), 240, 840, 0);
                final String health = getString(R.string.sub_video_kids);
                final int[] size2 = measureText(health, textSize, "");
                addTimedTextAt(health, textSize, Color.WHITE, "", 5120, 734 - size2[0], (int) (516 - size2[1] / 2F), 240, 640, 0);
                final String family = getString(R.string.sub_video_doctor);
                final int[] size3 = measureText(family, textSize, "");
                addTimedTextAt(family, textSize, Color.WHITE, "", 5280, 734 - size3[0], (int) (654 - size3[1] / 2F), 240, 480, 0);
                final String friend = getString(R.string.sub_video_happy);
                final int[] size4 = measureText(friend, textSize, "");
                addTimedTextAt(friend, textSize, Color.WHITE, "", 5400, 734 - size4[0], (int) (792 - size4[1] / 2F), 240, 360, 0);
                return;
            }
            if (function.getId() == 2013) {
                // no subtitle clips for this feature
                return;
            }
        }
        super.addSubtitleClips();
    }
}
