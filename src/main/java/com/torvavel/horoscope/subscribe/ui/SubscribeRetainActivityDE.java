/*
 * Retention page that asks the user to confirm a monthly or yearly subscription, chosen by
 * ShowRules, and starts that purchase from its action button. The tip shows the plan label, its
 * price and a derived per-day price. Prices start as ProductCatalog labels and are replaced by
 * store prices, either at once from SkuDetailsCache in initBilling or later through
 * skuDetailsListener, which re-renders the tip. initViews renders the tip and runs an entrance
 * scale animation, followed by spring scaling of the banner text. Close, back and any other finish
 * all return RESULT_OK.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torvavel.horoscope.R;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.animation.SpringAnimator;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.superpro.billing.BillingRequest;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubscribeRetainActivityDE extends BaseSubscribeActivity {

    @Bind(R.id.rl_retain_content)
    ConstraintLayout rlRetainContent;
    @Bind(R.id.tv_retain_content_1_new)
    TextView tvRetainContent1New;

    private int pageId;
    private int selectedType;
    private boolean priceFetched;
    private String monthlyPrice;
    private String yearlyPrice;
    private String monthlyLabel;
    private String yearlyLabel;
    private String bannerText;

    private SpringAnimator scaleAnimMonthly;
    private SpringAnimator scaleAnimYearly;
    private ScaleAnimation entranceAnimation;

    private String monthlyPerDay;
    private String yearlyPerDay;

    TextView tipView;

    /**
     * The page id extra picks the statistics page name; the from string is stored under its own
     * key.
     */
    public static void launch(Activity activity, int pageId, String from, int requestCode) {
        Intent intent = new Intent(activity, SubscribeRetainActivityDE.class);
        intent.putExtra("EXTRA_S_E_N", from);
        intent.putExtra("key_page_id", pageId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_subscribe_retain_d;
    }

    /**
     * Does not call the base implementation; closing is handled through the bound onCloseClick.
     */
    @Override
    protected void initVipCloseButton() {
    }

    @Override
    public void onRefresh() {
        refreshPriceViews();
    }

    @Override
    protected void initBilling() {
        super.initBilling();
        // pageId falls back to -1 when there is no intent, which getStatisticPageStr treats like
        // any page other than 125.
        if (getIntent() != null) {
            pageId = getIntent().getIntExtra("key_page_id", -1);
        } else {
            pageId = -1;
        }

        // selectedType holds the plan code: 2002 selects the monthly tip and purchase, and any
        // other value selects the yearly ones.
        selectedType = ShowRules.getInstance().getShowTime();
        if (selectedType == 2002) {
            selectedType = 2002;
        }
        // Catalog labels act as placeholders so the tip can render before store prices arrive.
        monthlyLabel = ProductCatalog.getFreeDaysText(2002);
        yearlyLabel = ProductCatalog.getFreeDaysText(2003);
        monthlyPrice = ProductCatalog.getMonthlyLabel();
        yearlyPrice = ProductCatalog.getYearlyLabel();

        String monthlySku = ProductCatalog.getPrimarySku(2002);
        if (!TextUtils.isEmpty(monthlySku)) {
            BillingRequest monthlyRequest = new BillingRequest(monthlySku, "subs");
            // onDestroy removes this same listener from the cache; a non-null cached result is
            // used at once and marks the price as fetched.
            SkuDetails monthlyDetails = SkuDetailsCache.getInstance()
                    .getSkuDetails(monthlyRequest, skuDetailsListener);
            if (monthlyDetails != null) {
                String price = monthlyDetails.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    priceFetched = true;
                    monthlyPrice = price;
                }
            }
        }
        String yearlySku = ProductCatalog.getPrimarySku(2003);
        if (!TextUtils.isEmpty(yearlySku)) {
            BillingRequest yearlyRequest = new BillingRequest(yearlySku, "subs");
            SkuDetails yearlyDetails = SkuDetailsCache.getInstance()
                    .getSkuDetails(yearlyRequest, skuDetailsListener);
            if (yearlyDetails != null) {
                String price = yearlyDetails.getPrice();
                if (!TextUtils.isEmpty(price)) {
                    priceFetched = true;
                    yearlyPrice = price;
                }
            }
        }
        initBanner();
    }

    private void initBanner() {
        if (pageId == -1) {
            bannerText = getString(R.string.vip_retain_banner);
        } else if (124 == pageId) {
            bannerText = getString(R.string.vip_retain_banner);
        } else if (125 == pageId) {
            bannerText = getString(R.string.vip_retain_banner);
        } else {
            bannerText = getString(R.string.vip_retain_banner);
        }
    }

    @Override
    protected void initViews() {
        refreshPriceViews();
        startEntranceAnimation();
    }

    @Override
    protected boolean hasValidPurchase(List<Purchase> purchases) {
        // Returns true when any purchase SKU equals one of the monthly or yearly SKU ids; null
        // purchases and null SKUs are skipped. After a monthly match, the yearly loop is skipped
        // because the result is already true.
        boolean monthlyOwned = false;
        boolean yearlyOwned = false;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase == null) continue;
                String sku = purchase.getSku();
                if (sku == null) continue;
                String[] monthlySkus = ProductCatalog.getSkuIds(2002);
                String[] yearlySkus = ProductCatalog.getSkuIds(2003);
                for (String monthlySku : monthlySkus) {
                    if (TextUtils.equals(sku, monthlySku)) monthlyOwned = true;
                }
                if (!monthlyOwned) {
                    for (String yearlySku : yearlySkus) {
                        if (TextUtils.equals(sku, yearlySku)) yearlyOwned = true;
                    }
                }
            }
        }
        return monthlyOwned || yearlyOwned;
    }

    @Override
    public void onBackPressed() {
        // Back is routed through onCloseClick so it also cancels billing and returns RESULT_OK.
        onCloseClick();
    }

    @OnClick(R.id.iv_vip_close_b)
    void onCloseClick() {
        // finish only schedules the activity to close, so cancelBilling still runs on a live
        // activity.
        finish();
        cancelBilling();
    }

    @OnClick(R.id.btn_vip_confirm_b)
    void onActionClick() {
        // 2002 buys the monthly plan and every other value buys yearly, matching the tip chosen in
        // refreshPriceViews.
        if (selectedType == 2002) {
            handlePendingAction();
        } else {
            purchaseYearly();
        }
    }

    @Override
    protected void onPurchaseSuccess() {
    }

    @Override
    public void finish() {
        // Set on every exit path, including close and back, not only after a purchase.
        setResult(Activity.RESULT_OK);
        super.finish();
        // Called after super.finish to replace the default exit transition with no animation.
        overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_no_animation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (entranceAnimation != null) {
            entranceAnimation.cancel();
        }
        if (scaleAnimMonthly != null) {
            scaleAnimMonthly.cancel();
        }
        if (scaleAnimYearly != null) {
            scaleAnimYearly.cancel();
        }
        SkuDetailsCache.getInstance().removeListener(skuDetailsListener);
        // Reports the page name under a no-price event when neither the cache nor the listener
        // delivered a store price during this screen's life.
        if (!priceFetched) {
            SubscribeStats.reportParts(new String[]{"nogpprice", getStatisticPageStr()});
        }
    }

    @Override
    public String getStatisticPageStr() {
        // Page 125 is reported as the E variant; every other id, including -1, is reported as D.
        if (pageId == 125) {
            return "reconfirmpageE";
        }
        return "reconfirmpageD";
    }

    /**
     * Re-run by initViews, onRefresh and every store price response, so the tip view is looked up
     * and per-day prices recomputed each time. Without a price, the no-price template takes only
     * the label; with one, the template gets label, price and per-day price in that order.
     */
    private void refreshPriceViews() {
        tvRetainContent1New.setText(TextUtils.isEmpty(this.bannerText) ? "" : this.bannerText);

        tipView = (TextView) findViewById(R.id.tv_vip_dialog_tip_b);

        computePerDayPrices();

        if (selectedType == 2002) {
            if (TextUtils.isEmpty(monthlyPrice)) {
                tipView.setText(String.format(getResources().getString(R.string.vip_month_tip_no_price), monthlyLabel));
            } else {
                setBoldTip(String.format(getResources().getString(R.string.subscribe_retain_payment_monthly),
                        monthlyLabel, monthlyPrice, monthlyPerDay));
            }
        } else {
            if (TextUtils.isEmpty(yearlyPrice)) {
                tipView.setText(String.format(getResources().getString(R.string.vip_retain_tip_no_price), yearlyLabel));
            } else {
                setBoldTip(String.format(getResources().getString(R.string.subscribe_retain_payment_yearly),
                        yearlyLabel, yearlyPrice, yearlyPerDay));
            }
        }

        // Visibility is set after the text, so the tip may be filled in but still hidden.
        if (ShowRules.getInstance().isShowTips(100)) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Bolds the first occurrence of a fixed resource phrase in the formatted tip; end is only used
     * once start is known to be found, and without the phrase the text is shown plain.
     */
    private void setBoldTip(String str) {
        String targetStr = getResources().getString(R.string.subscribe_line_blod_3_day_cancle);
        int start = str.indexOf(targetStr);
        int end = start + targetStr.length();
        if (start == -1) {
            tipView.setText(str);
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        spannableStringBuilder.setSpan(styleSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipView.setText(spannableStringBuilder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void startEntranceAnimation() {
        // Scales from 0 to full size around the view's centre over 250 ms; fillAfter keeps the
        // final scale, and the end callback starts the springs.
        entranceAnimation = new ScaleAnimation(0, 1f, 0, 1f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        entranceAnimation.setDuration(250);
        entranceAnimation.setFillAfter(true);
        rlRetainContent.setAnimation(entranceAnimation);
        entranceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startButtonAnimations();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        entranceAnimation.startNow();
    }

    private void startButtonAnimations() {
        // Despite the field names, both springs act on the banner text, one on X scale and one on
        // Y. Each starts at 0.95 and settles at 1, and damping ratio 0.175 with stiffness 250
        // gives a visible bounce.
        scaleAnimMonthly = new SpringAnimator(tvRetainContent1New, SpringAnimator.SCALE_X, 1F);
        scaleAnimYearly = new SpringAnimator(tvRetainContent1New, SpringAnimator.SCALE_Y, 1F);
        scaleAnimMonthly.getSpring().setStiffness(250f);
        scaleAnimMonthly.getSpring().setDampingRatio(0.175f);
        scaleAnimMonthly.setStartValue(0.95f);
        scaleAnimYearly.getSpring().setStiffness(250f);
        scaleAnimYearly.getSpring().setDampingRatio(0.175f);
        scaleAnimYearly.setStartValue(0.95f);
        scaleAnimMonthly.start();
        scaleAnimYearly.start();
    }

    // Splits each localized price into its prefix and amount and derives a per-day amount.
    private void computePerDayPrices() {
        if (!TextUtils.isEmpty(monthlyPrice)) {
            try {
                // Example: "US$9.99" matches 9.99, and 9.99 / 30.4 = 0.3286 rounds half-up to
                // 0.33, so with the text before the match the result is "US$0.33". A price without
                // a dot-decimal amount, such as "$10", finds no match, so group(1) throws and the
                // catch sets the fixed fallback.
                Pattern pattern = Pattern.compile("(\\d+\\.\\d+)");
                Matcher matcher = pattern.matcher(monthlyPrice);
                matcher.find();
                String amount = matcher.group(1) == null ? "29.99" : matcher.group(1);
                double monthly = Double.valueOf(amount) / 30.4d;
                BigDecimal b = new BigDecimal(monthly);
                double f = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                int index = monthlyPrice.indexOf(matcher.group(1));
                String str = monthlyPrice.substring(0, index);
                monthlyPerDay = str + f;
            } catch (Exception e) {
                monthlyPerDay = "USD $0.99";
            }
        }
        if (!TextUtils.isEmpty(yearlyPrice)) {
            try {
                // Same steps over 365 days: "€47.99" gives 47.99 / 365 = 0.1315, rounded to 0.13,
                // so the result is "€0.13". Only text before the amount is kept, so a currency
                // sign after the number is dropped.
                Pattern pattern = Pattern.compile("(\\d+\\.\\d+)");
                Matcher matcher = pattern.matcher(yearlyPrice);
                matcher.find();
                String amount = matcher.group(1) == null ? "95.99" : matcher.group(1);
                double yearly = Double.valueOf(amount) / 365d;
                yearlyPerDay = new BigDecimal(yearly).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                int index = yearlyPrice.indexOf(matcher.group(1));
                String str = yearlyPrice.substring(0, index);
                yearlyPerDay = str + yearlyPerDay;
            } catch (Exception e) {
                yearlyPerDay = "USD $0.26";
            }
        }
    }

    /**
     * Handles store responses arriving later: a null or empty list changes nothing. Otherwise,
     * prices for the primary monthly and yearly SKUs replace the placeholders, and the tip is
     * re-rendered; other SKUs in the list are ignored.
     */
    private SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) return;
            priceFetched = true;
            String monthlySku = ProductCatalog.getPrimarySku(2002);
            String yearlySku = ProductCatalog.getPrimarySku(2003);
            for (SkuDetails details : skuDetailsList) {
                if (TextUtils.equals(details.getSku(), monthlySku)) {
                    monthlyPrice = details.getPrice();
                } else if (TextUtils.equals(details.getSku(), yearlySku)) {
                    yearlyPrice = details.getPrice();
                }
            }
            refreshPriceViews();
        }
    };

    void handlePendingAction() {
        // Buys the last monthly SKU id in the catalog array and passes clickmonthly with it; a
        // null or empty array or an empty id does nothing.
        String[] skus = ProductCatalog.getSkuIds(2002);
        if (skus == null || skus.length == 0) return;
        String sku = skus[skus.length - 1];
        if (TextUtils.isEmpty(sku)) return;
        startPurchase(sku, "clickmonthly");
    }

    void purchaseYearly() {
        // Same as handlePendingAction, but for the last yearly SKU id, passed with clickyearly.
        String[] skus = ProductCatalog.getSkuIds(2003);
        if (skus == null || skus.length == 0) return;
        String sku = skus[skus.length - 1];
        if (TextUtils.isEmpty(sku)) return;
        startPurchase(sku, "clickyearly");
    }
}
