/*
 * Shows a subscription offer for one feature passed in through the intent, with a price line, a
 * privacy and refund link line, and a button that starts a purchase. initBilling reads that
 * feature, picks subscriptionType from ShowRules and builds priceText from cached SKU details.
 * initViews, which onRefresh runs again, reads those three values to fill the views and start the
 * button animation. hasValidPurchase checks owned SKUs against the catalog list for the same
 * subscriptionType. onResume and onPause start and stop the animation.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.renrato.ui.view.RoundImageView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.RegionManager;
import com.torvavel.horoscope.subscribe.bean.FunctionBean;
import com.torvavel.horoscope.util.LinkOpener;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.superpro.billing.BillingRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 插页订阅对话框
 */
public class SubscribeDialog extends BaseSubscribeActivity {

    /**
     * 横幅
     */
    @Bind(R.id.iv_vip_banner)
    RoundImageView mIvBanner;
    /**
     * 标题
     */
    @Bind(R.id.tv_vip_title)
    TextView mTvTitle;
    /**
     * 内容
     */
    @Bind(R.id.tv_vip_content)
    TextView mTvContent;
    /**
     * 内容
     */
    @Bind(R.id.tv_vip_content_2)
    TextView mTvContent2;
    /**
     * 提示文案
     */
    @Bind(R.id.tv_vip_dialog_tip)
    TextView mTvTip;
    /**
     * VIP按钮动画
     */
    @Bind(R.id.iv_vip_btn_anim)
    ImageView mIvBtnAnim;

    /**
     * Holds the button animation drawable from mIvBtnAnim and stays null until initViews runs,
     * which is why onResume and onPause check for null.
     */
    private AnimationDrawable bannerAnimation;

    private FunctionBean functionBean;

    /**
     * Selects the SKU list, the price format and the tip template; it is set once in initBilling.
     */
    private int subscriptionType;
    /**
     * Stays null when there is no SKU, no cached details, or a type other than 2003 or 2002;
     * initViews then uses the template without a price.
     */
    private String priceText;

    @Override
    protected void initBilling() {
        super.initBilling();
        // Without the extra the screen finishes; otherwise the entrance statistic is set to the
        // feature's title.
        functionBean = getIntent().getParcelableExtra("EXTRA_F_B");
        if (functionBean == null) {
            finish();
        } else {
            this.statisticEntrance = functionBean.getTitle();
        }

        subscriptionType = ShowRules.getInstance().getShowTime();
        String sku = ProductCatalog.getPrimarySku(subscriptionType);
        if (!TextUtils.isEmpty(sku)) {
            BillingRequest request = new BillingRequest(sku, "subs");
            // When the cache returns null, priceText stays unset.
            SkuDetails details = SkuDetailsCache.getInstance().getCachedSkuDetails(request);
            if (details != null) {
                // Example: 59,990,000 micros gives 59.99f, and Float.toString turns it into
                // "59.99". Divided by 12 that is 4.99916..., which rounds HALF_UP at 2 places to
                // 5.00, so the result is something like "USD 5.00".
                if (subscriptionType == 2003) {
                    // 年费折算为月价
                    BigDecimal bigDecimal = new BigDecimal(Float.toString(details.getPriceAmountMicros() / 1000000.0f))
                            .divide(new BigDecimal(12), 2, RoundingMode.HALF_UP);
                    priceText = details.getPriceCurrencyCode() + " " + bigDecimal.toString();
                } else if (subscriptionType == 2002) {
                    // Uses the store's already formatted price string without changes.
                    priceText = details.getPrice();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Rebuilds every view from the current fields, which also resets the spans and restarts
        // the animation.
        initViews();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_subscribe;
    }

    @Override
    protected void initViews() {
        // functionBean.getType() is used directly as a drawable resource id.
        mIvBanner.setImageResource(functionBean.getType());
        TextView tvPrivacy = (TextView) findViewById(R.id.tv_vip_privacy);

        String freeDaysText = ProductCatalog.getFreeDaysText(subscriptionType);
        // In allowed regions only the free-days tip is shown, with no price, and the privacy line
        // is hidden.
        if (RegionManager.getInstance().isAllowed()) {
            mTvTip.setText(String.format(getResources().getString(R.string.vip_feature_tip), freeDaysText));
            tvPrivacy.setVisibility(View.GONE);
        } else {
            int templateStringId = R.string.vip_year_tip;
            int templateStringIdWithoutPrice = R.string.vip_year_tip_no_price;
            // Year templates are the default, so any type other than 2002 gets them.
            if (subscriptionType == 2002) {
                templateStringId = R.string.vip_month_tip;
                templateStringIdWithoutPrice = R.string.vip_month_tip_no_price;
            }

            // The no-price template takes only the free-days argument.
            if (TextUtils.isEmpty(priceText)) {
                mTvTip.setText(String.format(getResources().getString(templateStringIdWithoutPrice), freeDaysText));
            } else {
                mTvTip.setText(String.format(getResources().getString(templateStringId), freeDaysText, priceText));
            }

            String tipText = getString(R.string.vip_privacy)
                    + " | "
                    + getString(R.string.vip_cancel_refund);

            String link1 = getString(R.string.vip_privacy);
            // indexOf returns the first match, so each span covers the first occurrence of its
            // text.
            int linkStart1 = tipText.indexOf(link1);
            int linkEnd1 = linkStart1 + link1.length();

            String link2 = getString(R.string.vip_cancel_refund);
            int linkStart2 = tipText.indexOf(link2);
            int linkEnd2 = linkStart2 + link2.length();

            if (linkStart1 == -1 || linkStart2 == -1) {
                tvPrivacy.setText(tipText);
                return;
            } else {
                // 使得相应的文本可点击
                SpannableStringBuilder style = new SpannableStringBuilder(tipText);
                // Both spans on each link share the same range, so the underlined text is exactly
                // the text that responds to clicks.
                style.setSpan(new UnderlineSpan(), linkStart1, linkEnd1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LinkOpener.openUrl(AppContext.getContext(),
                                "http://links.example/privacy");
                    }
                }, linkStart1, linkEnd1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                style.setSpan(new UnderlineSpan(), linkStart2, linkEnd2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                style.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LinkOpener.openUrl(AppContext.getContext(),
                                "https://links.example/refund");
                    }
                }, linkStart2, linkEnd2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // A transparent highlight hides the tap flash, and the link colour matches the
                // normal text so the links stand out only by their underline.
                tvPrivacy.setHighlightColor(getResources().getColor(R.color.transparent));
                tvPrivacy.setLinkTextColor(tvPrivacy.getCurrentTextColor());
                // ClickableSpan.onClick only fires when the TextView has LinkMovementMethod set.
                tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
                tvPrivacy.setText(style);
            }
        }

        // Visibility is applied after the text in both region branches and depends only on the
        // ShowRules flag.
        if (ShowRules.getInstance().isShowTips(116)) {
            mTvTip.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.GONE);
        }

        // Converts a 7dp corner radius to pixels for the banner.
        mIvBanner.setRadius(DensityUtils.dpToPx(7.0F));
        // The cast requires the drawable set on mIvBtnAnim to be an AnimationDrawable; any other
        // drawable throws ClassCastException.
        bannerAnimation = (AnimationDrawable) mIvBtnAnim.getDrawable();
        bannerAnimation.start();

    }

    /**
     * Returns true at the first purchase whose SKU equals any catalog id for subscriptionType. A
     * null list, null entries and null SKUs are skipped, and every other case returns false.
     */
    @Override
    protected boolean hasValidPurchase(List<Purchase> purchases) {
        boolean purchaseOk = false;
        if (purchases == null) {
            return purchaseOk;
        }

        for (Purchase purchase : purchases) {
            if (purchase == null) {
                continue;
            }
            String purchaseToken = purchase.getSku();
            if (purchaseToken == null) {
                continue;
            }
            String[] skuIds = ProductCatalog.getSkuIds(subscriptionType);
            for (String skuId : skuIds) {
                if (TextUtils.equals(purchaseToken, skuId)) {
                    return true;
                }
            }
        }
        return purchaseOk;
    }

    /**
     * The empty body means the dialog takes no action of its own after a successful purchase.
     */
    @Override
    protected void onPurchaseSuccess() {
        // do nothing
    }

    @Override
    public String getStatisticPageStr() {
        // The statistics page name comes from the feature's description.
        return functionBean.getDescription();
    }

    @OnClick(R.id.iv_vip_close)
    void onCloseClick() {
        // finish only schedules the close, so cancelBilling still runs on this live activity.
        finish();
        cancelBilling();
    }

    @OnClick(R.id.btn_vip_confirm)
    void onSubscribeClick() {
        String[] skuIds = ProductCatalog.getSkuIds(subscriptionType);
        // Only the last id is bought. For example, {"a", "b"} buys "b". A null or empty list, or
        // an empty last id, returns without doing anything.
        if (skuIds == null || skuIds.length == 0 || TextUtils.isEmpty(skuIds[skuIds.length - 1])) {
            return;
        }
        String sku = skuIds[skuIds.length - 1];
        // billingHelper turns the SKU into the click type that startPurchase records.
        startPurchase(sku, billingHelper.mapClickType(sku));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the animation stopped in onPause, but only after initViews has set it.
        if (bannerAnimation != null) {
            bannerAnimation.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAnimation != null) {
            bannerAnimation.stop();
        }
    }
}
