/*
 * Features page with a two-column grid of four tiles that open their screens, plus a subscription
 * banner whose tip shows the offer's price. registerBilling subscribes the fragment to EventBus,
 * reads vipType from ShowRules and builds the price text; onDestroyView unsubscribes. vipType
 * selects the SKUs, the price format and the tip strings. purchaseType records which flow started
 * the last purchase, banner button (1) or remove-ads card (2), so bindData and onBillingError log
 * the matching event. Once VIP access is held, the banner's button and tip are hidden.
 */
package com.torvavel.horoscope.ui.main.feature;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.subscribe.ui.BaseSubscribeFragment;
import com.torvavel.horoscope.ui.crystalBall.CrystalBallActivity;
import com.torvavel.horoscope.ui.luck.LuckActivity;
import com.torvavel.horoscope.ui.main.compatibility.CompatibilityActivity;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.event.RemoveAdEvent;
import com.mirerel.facesecret.event.SkuCacheUpdatedEvent;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.superpro.billing.BillingRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeatureFragment extends BaseSubscribeFragment implements FeatureAdapter.OnItemClickListener {
    private static final String TAG = "FeatureFragment";

    @Bind(R.id.tv_vip_feature_tip)
    TextView mTvTip;

    @Bind(R.id.btn_vip_confirm)
    TextView mBtnPurchase;

    @Bind(R.id.tv_more_feature)
    TextView mViewFeature;

    @Bind(R.id.tv_banner_title)
    TextView mTvBannerTitle;

    @Bind(R.id.tv_banner_content)
    TextView mTvBannerContent;

    @Bind(R.id.ll_feature_parent)
    GridView mParentFeature;

    /**
     * Set in registerBilling. Only 2002 and 2003 produce a price; any value other than 2002 uses
     * the yearly tip strings.
     */
    private int vipType;
    /**
     * Null until a cached price is found. It is never reset, so a later load with no cached
     * details keeps the earlier text.
     */
    private String priceText;
    private FeatureAdapter featureAdapter;
    /**
     * 0 until a purchase starts, then 1 for the banner button or 2 for the remove-ads event.
     */
    private int purchaseType;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feature;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The banner-shown event goes only to users without VIP access, while logFeatureShown runs
        // on every visible call.
        if (!PurchaseEntitlements.hasVipAccess()) {
            EventTracker.sendEvent("pay", "subscribenew", "featurebanner_feature_show" + SubscribeStats.getSuffix());
        }

        logFeatureShown();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void registerBilling() {
        super.registerBilling();
        // The @Subscribe handlers below receive events only between this registration and the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);
        vipType = ShowRules.getInstance().getShowTime();
        loadPriceText();
    }

    private void loadPriceText() {
        String firstSku = ProductCatalog.getPrimarySku(vipType);

        if (!TextUtils.isEmpty(firstSku)) {
            BillingRequest request = new BillingRequest(firstSku, "subs");
            // Only the cache is read. If details are not there yet, the fallback tip is shown and
            // onUpdateSkuDetail re-runs this method when the cache updates.
            SkuDetails details = SkuDetailsCache.getInstance().getCachedSkuDetails(request);
            if (details != null) {
                // Worked example for 2003: 59,990,000 micros becomes 59.99, and 59.99 / 12 =
                // 4.99916 rounds HALF_UP at two places to 5.00, giving text such as "USD 5.00".
                // Float.toString keeps the BigDecimal from carrying the float's binary expansion.
                if (vipType == 2003) {
                    // yearly price shown per month
                    BigDecimal monthPrice = new
                            BigDecimal(Float.toString(details.getPriceAmountMicros() / 1000000f))
                            .divide(new BigDecimal(12), 2, RoundingMode.HALF_UP);

                    priceText = details.getPriceCurrencyCode() + " " + monthPrice.toString();

                } else if (vipType == 2002) {
                    // For 2002, the store's formatted price string is used unchanged.
                    priceText = details.getPrice();
                }
            }
        }
        // This runs even when no SKU or details were found, so the tip is always refreshed,
        // falling back to the no-price text.
        updateTipText();
    }

    private void updateTipText() {
        // Despite its name, this holds the free-days text, which fills the first placeholder of
        // both tip strings.
        String firstSku = ProductCatalog.getFreeDaysText(vipType);
        String tipText;
        int tipRes;
        int tipResFallback;

        if (vipType == 2002) {
            tipRes = R.string.vip_month_tip;
            tipResFallback = R.string.vip_month_tip_no_price;
        } else {
            tipRes = R.string.vip_year_tip;
            tipResFallback = R.string.vip_year_tip_no_price;
        }

        // The no-price strings take one argument, free days. The priced strings take two: free
        // days, then price.
        if (TextUtils.isEmpty(priceText)) {
            tipText = String.format(getResources().getString(tipResFallback), firstSku);
        } else {
            tipText = String.format(getResources().getString(tipRes), firstSku, priceText);
        }

        mTvTip.setText(tipText);
    }


    @Override
    protected void setupViews() {
        if (ShowRules.getInstance().isShowTips(112)) {
            mTvTip.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.GONE);
        }

        // This runs after the tips rule, so VIP users end up with the tip hidden whatever that
        // rule says.
        applyVipVisibility();

        setupFeatureGrid();

        FontManager.applyAvenirMediumAll(mTvBannerTitle, mTvBannerContent, mBtnPurchase,mViewFeature);
    }

    private void setupFeatureGrid() {
        List<FeatureItem> list = buildFeatureItems();
        // Passing this fragment lets the adapter hand it to statistic-layout rows. Calling
        // setItems after setAdapter triggers notifyDataSetChanged, so the grid draws the tiles.
        featureAdapter = new FeatureAdapter(this);
        mParentFeature.setNumColumns(2);
        mParentFeature.setAdapter(featureAdapter);
        featureAdapter.setItems(list);
        featureAdapter.setClickListener(this);

        mParentFeature.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.common_feature_horizontal_space));
        mParentFeature.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.common_feature_vertical_space));
    }

    private void logFeatureShown() {
        EventTracker.logEvents(new String[]{"featuresPage_crystalBall_show"});
        EventTracker.logEvents(new String[]{"featuresPage_luckyNumsCor_show"});
    }

    private List<FeatureItem> buildFeatureItems() {
        List<FeatureItem> list = new ArrayList<>();
        // Ids 10 to 13 must match the cases in onItemClick. Subtitle, action URL and extra text
        // are left null.
        list.add(new FeatureItem(10, R.drawable.feature_crystal, getString(R.string.crystal_ball), null, null, null));
        list.add(new FeatureItem(11, R.drawable.feature_lucky, getString(R.string.feature_luck), null, null, null));
        list.add(new FeatureItem(12, R.drawable.feature_love_match, getString(R.string.feature_love_compability), null, null, null));
        list.add(new FeatureItem(13, R.drawable.feature_zodiac_match, getString(R.string.feature_zodiac_compability), null, null, null));
        return list;
    }

    @OnClick(R.id.btn_vip_confirm)
    void onPurchaseBtnClick() {
        // A true result means the navigator handled the tap itself, so no direct purchase starts
        // here.
        if (SubscribeNavigator.launchSubscribe(112)) {
            return;
        }
        // The last SKU in the vipType list is the one bought. An empty list or a blank last entry
        // ends the tap with purchaseType unchanged.
        String[] skus = ProductCatalog.getSkuIds(vipType);
        if(skus == null || skus.length == 0 || TextUtils.isEmpty(skus[skus.length -1])){
            return;
        }
        // Set before purchase so that bindData or onBillingError credit the result to the banner
        // button.
        purchaseType = 1;
        final String sku = skus[skus.length - 1];
        EventTracker.sendEvent("pay", "subscribenew", "featurebanner_feature_" + SubscribeStats.mapClickType(sku) + SubscribeStats.getSuffix());
        purchase(sku);
    }

    @Override
    protected boolean hasSubscription(List<Purchase> details) {
        // Returns true when any purchase's SKU is in the vipType list or in the 2010 list. Null
        // purchases and null SKUs are skipped, and a null list gives false.
        boolean hasCurrentVipSubscription = false;
        boolean hasVipSubscription = false;
        if (details != null) {
            for (Purchase detail : details) {
                if (detail == null) {
                    continue;
                }
                String goodsId = detail.getSku();
                if (goodsId == null) {
                    continue;
                }
                String[] skus = ProductCatalog.getSkuIds(vipType);
                for (String sku : skus) {
                    if (TextUtils.equals(goodsId, sku)) {
                        hasCurrentVipSubscription = true;
                    }
                }

                // The 2010 list is checked only while no vipType match has been found, because one
                // match already decides the result.
                if (!hasCurrentVipSubscription) {
                    String[] vipSku = ProductCatalog.getSkuIds(2010);
                    for (String sku : vipSku) {
                        if (TextUtils.equals(goodsId, sku)) {
                            hasVipSubscription = true;
                        }
                    }
                }

            }
        }
        return hasCurrentVipSubscription || hasVipSubscription;
    }

    @Override
    protected void bindData() {
        // Visibility is refreshed first, then the success event for the recorded flow is sent;
        // with purchaseType 0 nothing is logged.
        applyVipVisibility();
        if (purchaseType == 1) {
            EventTracker.sendEvent("pay", "subscribenew","featurebanner_feature_" + SubscribeStats.mapClickType(ProductCatalog.getPrimarySku(vipType)) + "_success" + SubscribeStats.getSuffix());
        } else if (purchaseType == 2) {
            EventTracker.sendEvent("pay", "subscribenew", "noads_feature_click_success" + SubscribeStats.getSuffix());
        }
    }

    @Override
    protected void onBillingError(int errorCode) {
        if (purchaseType == 1) {
            // errorCode is appended straight after "_fail", so code 1 gives "_fail1" ahead of the
            // suffix.
            EventTracker.sendEvent("pay", "subscribenew", "featurebanner_feature_" + SubscribeStats.mapClickType(ProductCatalog.getPrimarySku(vipType)) + "_fail" + errorCode + SubscribeStats.getSuffix());
        } else if (purchaseType == 2) {
            EventTracker.sendEvent("pay", "subscribenew", "noads_feature_click_fail" + errorCode + SubscribeStats.getSuffix());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeSuccess(SubscribeSuccessEvent event) {
        // Hides the banner as soon as a subscription succeeds, without waiting for bindData.
        applyVipVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSkuDetail(SkuCacheUpdatedEvent event) {
        loadPriceText();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveAdClick(RemoveAdEvent event) {
        // purchaseType is set to 2 before the SKU check, so it stays 2 even when no purchase
        // starts. This path always buys the last SKU of the 2003 list, whatever vipType is.
        purchaseType = 2;
        String[] skus = ProductCatalog.getSkuIds(2003);
        if(skus == null || skus.length == 0 || TextUtils.isEmpty(skus[skus.length -1])){
            return;
        }
        purchase(skus[skus.length - 1]);
        // The event's delivery is cancelled only after the purchase call.
        EventBus.getDefault().cancelEventDelivery(event);
    }

    private void applyVipVisibility() {
        // This only hides views; nothing here shows the button or tip again.
        if (PurchaseEntitlements.hasVipAccess()) {
            mBtnPurchase.setVisibility(View.GONE);
            mTvTip.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mViewFeature.getLayoutParams();
            // Zeroes the top margin on mViewFeature's existing params object.
            lp.topMargin = 0;
        }
    }

    /**
     * action is the FeatureItem id from the adapter, and ids outside 10 to 13 are ignored. Ids 12
     * and 13 open the same activity, with 101 and 100 respectively.
     */
    @Override
    public void onItemClick(int action, int position, View view) {
        switch (action) {

            case 10:
                EventTracker.logEvents(new String[]{"featuresPage_crystalBall_click"});
                CrystalBallActivity.start(getContext());
                break;
            case 11:
                EventTracker.logEvents(new String[]{"featuresPage_luckyNumsCor_click"});
                EventTracker.trackEvent("mainpage", "luckyNumsCor", "click");
                LuckActivity.start(getContext());
                break;
            case 12:
                CompatibilityActivity.start(getActivity(), 101);
                break;
            case 13:
                CompatibilityActivity.start(getActivity(), 100);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
