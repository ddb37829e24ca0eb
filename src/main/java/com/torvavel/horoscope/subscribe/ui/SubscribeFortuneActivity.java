/*
 * Shows a single subscription offer, monthly or yearly, with a legal tip line and one animated buy
 * button. start launches the screen and stores the caller's callback in the static
 * sProgressHolder. initBilling reads subType from ShowRules and fills labels and prices, and it
 * prefers store prices from SkuDetailsCache over catalog labels. initViews and onRefresh render
 * the tip through updateTip and setTipText, and a tap on the second button buys the last SKU for
 * the same subType. The button animation runs between onResume and onPause.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.LinkOpener;
import com.torvavel.horoscope.widget.RippleConstraintLayout;
import com.mirerel.facesecret.ContextHolder;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.config.ShowRules;
import com.superpro.billing.BillingRequest;

import java.util.List;

public class SubscribeFortuneActivity extends BaseSubscribeActivity {

    @Bind(R.id.tv_vip_second_tip)
    TextView mTvSecondTip;

    @Bind(R.id.iv_vip_btn_anim)
    ImageView mIvBtnAnim;

    /**
     * Set in initViews from the image's drawable and null before that, which is why onResume and
     * onPause check it.
     */
    private AnimationDrawable btnAnim;
    /**
     * Comes from ShowRules. updateTip and onSecondBtnClick use the monthly strings and SKUs when
     * it is 2002 and the yearly ones for any other value.
     */
    private int subType;
    private String monthlyLabel;
    private String yearlyLabel;
    private String monthlyPrice;
    private String yearlyPrice;


    /**
     * Starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK because no activity
     * is launching it. The callback goes into the static sProgressHolder, so a later start call
     * replaces it.
     */
    public static void start(String entryName, SubscribeNavigator.Callback progressHolder) {
        Intent intent = new Intent(ContextHolder.AppContext.getContext(), SubscribeFortuneActivity.class);
        intent.putExtra("EXTRA_S_E_N", entryName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextHolder.AppContext.getContext().startActivity(intent);

        sProgressHolder = progressHolder;
    }

    @Override
    public void onRefresh() {
        updateTip();
    }

    @Override
    protected void initBilling() {
        super.initBilling();
        subType = ShowRules.getInstance().getShowTime();
        monthlyLabel = ProductCatalog.getFreeDaysText(2002);
        yearlyLabel = ProductCatalog.getFreeDaysText(2003);
        // The catalog labels are fallback prices. Each one is overwritten below only when its
        // primary SKU is non-empty and the cache returns details for it.
        monthlyPrice = ProductCatalog.getMonthlyLabel();
        yearlyPrice = ProductCatalog.getYearlyLabel();
        String SKU = ProductCatalog.getPrimarySku(2002);
        if (!TextUtils.isEmpty(SKU)) {
            BillingRequest request = new BillingRequest(SKU, "subs");
            SkuDetails skuDetails = SkuDetailsCache.getInstance().getSkuDetails(request, null);
            if (skuDetails != null) {
                monthlyPrice = skuDetails.getPrice();
            }
        }
        SKU = ProductCatalog.getPrimarySku(2003);
        if (!TextUtils.isEmpty(SKU)) {
            BillingRequest request = new BillingRequest(SKU, "subs");
            SkuDetails skuDetails = SkuDetailsCache.getInstance().getSkuDetails(request, null);
            if (skuDetails != null) {
                yearlyPrice = skuDetails.getPrice();
            }
        }
    }

    /**
     * Depends on initBilling having run first, because before that subType is 0 and falls into the
     * yearly branch. The no-price format takes only the label, while the priced format takes the
     * label twice and then the price, so label L and price P give format(s, L, L, P).
     */
    private void updateTip() {
        if (subType == 2002) {
            mTvSecondTip.setGravity(Gravity.LEFT);
            setTipText(TextUtils.isEmpty(monthlyPrice) ? String.format(getResources().getString(R.string.vip_privacy_month_no_price), monthlyLabel)
                    : String.format(getResources().getString(R.string.subscribe_payment_monthly), monthlyLabel, monthlyLabel, monthlyPrice));
        } else {
            mTvSecondTip.setGravity(Gravity.LEFT);
            setTipText(TextUtils.isEmpty(yearlyPrice) ? String.format(getResources().getString(R.string.vip_privacy_year_no_price), yearlyLabel)
                    : String.format(getResources().getString(R.string.subscribe_payment_yearly), yearlyLabel, yearlyLabel, yearlyPrice));
        }

        // ShowRules decides visibility separately from which text was chosen.
        if (ShowRules.getInstance().isShowTips(100)) {
            mTvSecondTip.setVisibility(View.VISIBLE);
        } else {
            mTvSecondTip.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the privacy and refund phrases inside tip into underlined, tappable links. Both
     * phrases must be present; if either indexOf gives -1, plain text is shown with no links. Only
     * the first occurrence of each phrase is linked, so a phrase of length 14 found at index 20 is
     * spanned from 20 to 34.
     */
    private void setTipText(String tip) {
        String privacyPolicy = getResources().getString(R.string.vip_privacy);
        int ppStartPos = tip.indexOf(privacyPolicy);
        int ppEndPos = ppStartPos + privacyPolicy.length();

        String cancelRefund = getResources().getString(R.string.vip_cancel_refund);
        int crStartPos = tip.indexOf(cancelRefund);
        int crEndPos = crStartPos + cancelRefund.length();

        if (ppStartPos != -1 && crStartPos != -1) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
            ssb.setSpan(new UnderlineSpan(), ppStartPos, ppEndPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LinkOpener.open(ContextHolder.AppContext.getContext(), "http://links.example/privacy");
                }
            }, ppStartPos, ppEndPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ssb.setSpan(new UnderlineSpan(), crStartPos, crEndPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LinkOpener.open(ContextHolder.AppContext.getContext(), "https://links.example/refund");
                }
            }, crStartPos, crEndPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // A transparent highlight and a link color equal to the normal text color leave the
            // underline as the only visible sign of a link. LinkMovementMethod is what routes taps
            // to the ClickableSpans.
            mTvSecondTip.setHighlightColor(getResources().getColor(R.color.transparent));
            mTvSecondTip.setLinkTextColor(mTvSecondTip.getCurrentTextColor());
            mTvSecondTip.setMovementMethod(LinkMovementMethod.getInstance());
            mTvSecondTip.setText(ssb);
        } else {
            mTvSecondTip.setText(tip);
        }
    }

    @Override
    protected void initViews() {
        updateTip();
        RippleConstraintLayout secondContainer = (RippleConstraintLayout) findViewById(R.id.cl_vip_second);
        secondContainer.setMask(R.drawable.bg_subscribe_mask);
        // The cast requires the layout to give this image an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        btnAnim = (AnimationDrawable) mIvBtnAnim.getDrawable();
        btnAnim.start();
    }

    @Override
    protected boolean hasValidPurchase(List<Purchase> purchases) {
        boolean hasMonthly = false;
        boolean hasYearly = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase == null) {
                    continue;
                }
                String purchaseSKU = purchase.getSku();
                if (purchaseSKU != null) {
                    String[] monthSKUs = ProductCatalog.getSkuIds(2002);
                    String[] yearSKUs = ProductCatalog.getSkuIds(2003);
                    for (String SKU : monthSKUs) {
                        if (TextUtils.equals(purchaseSKU, SKU)) {
                            hasMonthly = true;
                        }
                    }
                    if (!hasMonthly) {
                        for (String SKU : yearSKUs) {
                            if (TextUtils.equals(purchaseSKU, SKU)) {
                                hasYearly = true;
                            }
                        }
                    }
                }
            }
        }
        return hasMonthly || hasYearly;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation is started again each time the screen returns to the foreground and is
        // stopped in onPause.
        if (btnAnim != null) {
            btnAnim.start();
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
    public void onBackPressed() {
        // Back and the close button share one exit path.
        onBackClick();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subscribe_fortune;
    }

    @Override
    protected void onPurchaseSuccess() {
    }

    @Override
    public String getStatisticPageStr() {
        return "horopay";
    }

    @OnClick(R.id.iv_vip_close)
    void onBackClick() {
        // Closes the screen and then calls cancelBilling.
        finish();
        cancelBilling();
    }

    /**
     * Buys the last id in the monthly list, so ids {"a", "b"} buy "b". A null or empty list, or an
     * empty last id, returns without starting a purchase. "clickmonthly" is passed to
     * startPurchase as the label for this path.
     */
    void onMonthlyClick() {
        String[] SKUs = ProductCatalog.getSkuIds(2002);
        if (SKUs == null || SKUs.length == 0 || TextUtils.isEmpty(SKUs[SKUs.length - 1])) {
            return;
        }
        startPurchase(SKUs[SKUs.length - 1], "clickmonthly");
    }

    /**
     * Same rule as onMonthlyClick, but uses the yearly id list and the label "clickyearly".
     */
    void onYearlyClick() {
        String[] SKUs = ProductCatalog.getSkuIds(2003);
        if (SKUs == null || SKUs.length == 0 || TextUtils.isEmpty(SKUs[SKUs.length - 1])) {
            return;
        }
        startPurchase(SKUs[SKUs.length - 1], "clickyearly");
    }

    @OnClick(R.id.cl_vip_second)
    void onSecondBtnClick() {
        // Uses the same subType test as updateTip, so the product bought matches the text shown.
        if (subType == 2002) {
            onMonthlyClick();
        } else {
            onYearlyClick();
        }
    }


}
