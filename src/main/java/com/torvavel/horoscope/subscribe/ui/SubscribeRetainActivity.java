/*
 * Shows a retention offer for one subscription type and reports back to the activity that opened
 * it. start opens the screen for a result and stores the callback in the static sProgressHolder.
 * initBilling picks subType from ShowRules and builds the label and price text, which
 * handlePendingAction turns into the tip on init and on refresh. initViews also builds a privacy
 * and refund link line unless RegionManager allows the region. The confirm button buys the last
 * SKU for subType, and every finish sets RESULT_OK.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.RegionManager;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.util.LinkOpener;
import com.mirerel.facesecret.ContextHolder;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.config.ShowRules;
import com.superpro.billing.BillingRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class SubscribeRetainActivity extends BaseSubscribeActivity {

    @Bind(R.id.tv_vip_dialog_tip)
    TextView mTvTip;

    private String productLabel;
    /**
     * Stays null when no cached details exist or subType is neither 2002 nor 2003, and
     * handlePendingAction then uses the no-price string.
     */
    private String priceText;
    private int subType;

    /**
     * Started from a caller activity with startActivityForResult, so the result comes back to that
     * activity along with requestCode.
     */
    public static void start(Activity activity, String entryName, int requestCode, SubscribeNavigator.Callback progressHolder) {
        Intent intent = new Intent(activity, SubscribeRetainActivity.class);
        intent.putExtra("EXTRA_S_E_N", entryName);
        activity.startActivityForResult(intent, requestCode);

        sProgressHolder = progressHolder;
    }

    @Override
    public void onRefresh() {
        handlePendingAction();
    }

    @Override
    protected void initBilling() {
        super.initBilling();
        subType = ShowRules.getInstance().getShowTime();
        productLabel = ProductCatalog.getFreeDaysText(subType);
        String SKU = ProductCatalog.getPrimarySku(subType);
        if (!TextUtils.isEmpty(SKU)) {
            BillingRequest request = new BillingRequest(SKU, "subs");
            SkuDetails skuDetails = SkuDetailsCache.getInstance().getCachedSkuDetails(request);
            if (skuDetails != null) {
                if (subType == 2003) {
                    // 年度订阅显示折算后的月均价格
                    BigDecimal originPrice = new BigDecimal(Float.toString((float) skuDetails.getPriceAmountMicros() / 1000000));
                    // Micros are divided by one million as a float, and that float's string form
                    // feeds BigDecimal before the division to 2 decimals with HALF_UP. For
                    // example, 59990000 micros gives 59.99, then 4.99916…, then 5.00, so currency
                    // code USD yields "USD 5.00".
                    BigDecimal divideBy12 = originPrice.divide(new BigDecimal(12), 2, RoundingMode.HALF_UP);
                    priceText = skuDetails.getPriceCurrencyCode() + " " + divideBy12.toString();
                } else if (subType == 2002) {
                    // The monthly type uses the store's formatted price unchanged.
                    priceText = skuDetails.getPrice();
                }
            }
        }
    }

    /**
     * Reads productLabel, priceText and subType, so initBilling must run first. In an allowed
     * region the tip shows only the label. Otherwise it uses the retain strings, or the month
     * strings when subType is 2002, formatted with label and price, or with the label alone when
     * priceText is empty.
     */
    private void handlePendingAction() {
        if (RegionManager.getInstance().isAllowed()) {
            mTvTip.setText(String.format(getResources().getString(R.string.vip_feature_tip)
                    , productLabel));
        } else {
            int retainTipRes = R.string.vip_retain_tip;
            int retainTipNoPriceRes = R.string.vip_retain_tip_no_price;
            if (subType == 2002) {
                retainTipRes = R.string.vip_month_tip;
                retainTipNoPriceRes = R.string.vip_month_tip_no_price;
            }
            if (TextUtils.isEmpty(priceText))
                mTvTip.setText(String.format(getResources().getString(retainTipNoPriceRes)
                        , productLabel));
            else
                mTvTip.setText(String.format(getResources().getString(retainTipRes)
                        , productLabel
                        , priceText));
        }

        // ShowRules decides visibility separately from which text was chosen.
        if (ShowRules.getInstance().isShowTips(100)) {
            mTvTip.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        handlePendingAction();
        TextView mTvPrivacy = (TextView) findViewById(R.id.tv_vip_privacy);
        if (RegionManager.getInstance().isAllowed()) {
            mTvPrivacy.setVisibility(View.GONE);
        } else {
            // Both phrases are put into this string, so indexOf normally finds both. A privacy
            // phrase of length n is spanned from 0 to n, and the refund phrase starts at n + 3,
            // after " | ".
            String privacy = getString(R.string.vip_privacy) + " | " + getString(R.string.vip_cancel_refund);

            String privacyPolicy = getString(R.string.vip_privacy);
            int ppStartPos = privacy.indexOf(privacyPolicy);
            int ppEndPos = ppStartPos + privacyPolicy.length();

            String cancelRefund = getString(R.string.vip_cancel_refund);
            int crStartPos = privacy.indexOf(cancelRefund);
            int crEndPos = crStartPos + cancelRefund.length();

            if (ppStartPos == -1 || crStartPos == -1) {
                mTvPrivacy.setText(privacy);
                return;
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder(privacy);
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

            // The transparent highlight and matching link color leave only the underline visible,
            // and LinkMovementMethod sends taps to the ClickableSpans.
            mTvPrivacy.setHighlightColor(getResources().getColor(R.color.transparent));
            mTvPrivacy.setLinkTextColor(mTvPrivacy.getCurrentTextColor());
            mTvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
            mTvPrivacy.setText(ssb);
        }
        TextView banner = (TextView) findViewById(R.id.tv_retain_banner);
        // The banner font is set in code rather than taken from the layout.
        banner.setTypeface(FontManager.merriweatherBlackItalic);
    }

    /**
     * Overrides without calling super, so the base implementation does not run for this screen.
     */
    @Override
    protected void initVipCloseButton() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subscribe_retain;
    }

    @Override
    protected void onPurchaseSuccess() {
    }

    @Override
    public String getStatisticPageStr() {
        return "reconfirmpage";
    }

    @Override
    protected boolean hasValidPurchase(List<Purchase> purchases) {
        boolean hasSKU = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase == null) {
                    continue;
                }
                String purchaseSKU = purchase.getSku();
                if (purchaseSKU != null) {
                    String[] SKUs = ProductCatalog.getSkuIds(subType);
                    for (String SKU : SKUs) {
                        if (TextUtils.equals(purchaseSKU, SKU)) {
                            hasSKU = true;
                        }
                    }
                }
            }
        }
        return hasSKU;
    }

    @Override
    public void onBackPressed() {
        // Back and the close button share one exit path.
        onCloseClick();
    }

    @OnClick(R.id.iv_vip_close)
    void onCloseClick() {
        finish();
        cancelBilling();
    }

    @OnClick(R.id.btn_vip_confirm)
    void onActionClick() {
        // Buys the last id for subType, passing the label "click". A null or empty list, or an
        // empty last id, returns without a purchase.
        String[] SKUs = ProductCatalog.getSkuIds(subType);
        if (SKUs == null || SKUs.length == 0 || TextUtils.isEmpty(SKUs[SKUs.length - 1])) {
            return;
        }
        startPurchase(SKUs[SKUs.length - 1], "click");
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_no_animation);
    }
}
