/*
 * Shows a free-trial subscription panel whose product type comes from ShowRules, with title and
 * tip text built from that product's free-days text and cached price. Setup runs in
 * onFinishInflate, once the child views exist: it reads the cached SKU details, starts the button
 * animation, wires the continue button to startPurchase and fills in the texts. Purchases are
 * matched against every SKU id of the product type, so the base class can hide the panel and post
 * success. The button animation restarts on attach and stops on detach.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.RegionManager;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.billing2.TrackingEvents;
import com.mirerel.facesecret.config.ShowRules;
import com.ox.component.ui.widget.ripple.RippleTextView;
import com.superpro.billing.BillingRequest;

import java.util.List;

/**
 * Vip 订阅 - 免费尝试特定功能a
 */
public class FeatureASubscribeView extends BaseSubscribeView {

    public FeatureASubscribeView(Context context) {
        super(context);
    }

    public FeatureASubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeatureASubscribeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AnimationDrawable vipAnimation;
    private TextView titleView;
    private int productType;
    private String statisticEntrance;
    private String statisticPage;
    private TextView tipView;
    private String price;


    protected void onFinishInflate() {
        super.onFinishInflate();

        // productType is read once here and is later used by the click handler and
        // containsProduct, so changes in ShowRules after inflation are not picked up.
        productType = ShowRules.getInstance().getShowTime();

        String primarySku = ProductCatalog.getPrimarySku(productType);
        if (!TextUtils.isEmpty(primarySku)) {
            BillingRequest request = new BillingRequest(primarySku, "subs");
            // Only cached details are read; if none are cached, price stays null and the no-price
            // tip text is chosen below.
            SkuDetails details = SkuDetailsCache.getInstance().getCachedSkuDetails(request);
            if (details != null) {
                price = details.getPrice();
            }
        }

        ImageView vipAnimationView = findViewById(R.id.iv_vip_btn_anim);
        vipAnimation = (AnimationDrawable) vipAnimationView.getDrawable();
        vipAnimation.start();

        RippleTextView vipBtn = findViewById(R.id.btn_vip_continue);
        vipBtn.setMask(R.drawable.bg_subscribe_selected);
        vipBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The primary SKU is looked up again at click time, and an empty result makes the
                // click do nothing; the SKU itself is bought, while its mapped click type is the
                // name reported to statistics.
                String primarySku = ProductCatalog.getPrimarySku(productType);
                if (primarySku == null || TextUtils.isEmpty(primarySku)) {
                    return;
                }

                String sku = SubscribeStats.mapClickType(primarySku);
                startPurchase(primarySku, sku);
            }
        });

        tipView = findViewById(R.id.tv_vip_feature_tip);
        tipView.setAlpha(0);

        titleView = findViewById(R.id.tv_feature_title);
        titleView.setAlpha(0);
        String freeDaysText = ProductCatalog.getFreeDaysText(productType);
        titleView.setText(String.format(getResources().getString(R.string.vip_feature_a_title), freeDaysText));

        // Allowed regions get the plain feature tip with only the free days. Otherwise the tip
        // names the plan, yearly by default or monthly for type 2002, and includes the price when
        // one was cached; for example, type 2002 with a cached price formats vip_month_tip with
        // freeDaysText and that price.
        if (RegionManager.getInstance().isAllowed()) {
            tipView.setText(String.format(getResources().getString(R.string.vip_feature_tip), freeDaysText));
        } else {
            int resId = R.string.vip_year_tip;
            int noPriceResId = R.string.vip_year_tip_no_price;
            // 2002: 月订阅
            if (productType == 2002) {
                resId = R.string.vip_month_tip;
                noPriceResId = R.string.vip_month_tip_no_price;
            }
            if (TextUtils.isEmpty(price)) {
                tipView.setText(String.format(getResources().getString(noPriceResId), freeDaysText));
            } else {
                tipView.setText(String.format(getResources().getString(resId), freeDaysText, price));
            }
        }

        // The tip's visibility is decided by ShowRules, whichever text was set above.
        if (ShowRules.getInstance().isShowTips(116)) {
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }


    private int featureIndex;

    @Override
    protected void reportShow() {
        super.reportShow();
        // Called by the base listener after a successful purchase made from this view; it adds a
        // feature-purchase event carrying the used feature count.
        SubscribeStats.reportBuyFeature(ShowRules.getUsedFeatureCount(), TrackingEvents.getFeatureName(featureIndex));
    }


    @Override
    protected boolean containsProduct(List<Purchase> purchases) {
        boolean contains = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase == null) {
                    continue;
                }
                String sku = purchase.getSku();
                if (sku == null) {
                    continue;
                }
                // The SKU id list is fetched again for each purchase. A match of any purchase's
                // SKU with any id makes the result true, null purchases and SKUs are skipped, and
                // a null list gives false.
                String[] skus = ProductCatalog.getSkuIds(productType);
                for (String str : skus) {
                    if (TextUtils.equals(sku, str)) {
                        contains = true;
                    }
                }
            }
        }
        return contains;
    }


    @Override
    public String getStatisticPageStr() {
        return statisticPage;
    }

    @Override
    public String getStatisticEntranceStr() {
        return statisticEntrance;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // vipAnimation is null when the view was never inflated from a layout, because only
        // onFinishInflate sets it.
        if (vipAnimation != null) {
            vipAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (vipAnimation != null) {
            vipAnimation.stop();
        }
    }

}
