/*
 * Shows a retention offer for the monthly or yearly subscription picked by ShowRules' show time,
 * with a tip giving the full price and a derived per-day price. Prices start as catalog labels,
 * may be replaced from SkuDetailsCache in initBilling, and are replaced again when
 * billingListener4 receives details. Each update recomputes the daily prices and redraws the tip,
 * bolding a fixed phrase when it appears. Close and Back cancel billing and finish with RESULT_OK,
 * confirm buys the chosen plan's last SKU, and onDestroy removes the listener and reports screens
 * that never got a price.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torvavel.horoscope.R;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.config.ShowRules;
import com.superpro.billing.BillingRequest;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubscribeRetainActivityC extends BaseSubscribeActivity {
	/**
	 * Set true when a store price comes from the cache or the listener; onDestroy reports when it
	 * stays false.
	 */
	private boolean priceFetched = false;
	private SkuDetailsResponseListener billingListener4 = new SkuDetailsResponseListener() {

		@Override
		public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
			// A null or empty answer changes nothing, keeping the labels and the flag as they
			// were.
			if (skuDetails == null || skuDetails.isEmpty()) {
				return;
			}
			
			// 是否查询到价格
			priceFetched = true;
			String monthlyId = ProductCatalog.getPrimarySku(2002);
			String yearlyId = ProductCatalog.getPrimarySku(2003);
			// Only a detail whose SKU equals a plan's primary SKU updates that plan's price.
			for (SkuDetails detail : skuDetails) {
				if (TextUtils.equals(detail.getSku(), monthlyId)) {
					monthlyProductPrice = detail.getPrice();
				} else if (TextUtils.equals(detail.getSku(), yearlyId)) {
					yearlyProductPrice = detail.getPrice();
				}
			}
			updateTipText();
		}
	};	
	
	/**
	 * The daily prices stay null until computeDailyPrices sees a non-empty price, and they are
	 * read only in the branches where that price is non-empty.
	 */
	private String monthlyDailyPrice, yearlyDailyPrice, monthlyProductPrice, yearlyProductPrice, monthlyProductId, yearlyProductId;
	private int planType;

	/**
	 * Starts for a result, then stores cb in the static sProgressHolder.
	 */
	public static void start(Activity a, String sEN, int requestCode, SubscribeNavigator.Callback cb) {
		Intent iVip = new Intent(a, SubscribeRetainActivityC.class);
		iVip.putExtra("EXTRA_S_E_N", sEN);
		a.startActivityForResult(iVip, requestCode);
		sProgressHolder = cb;
	}
	
	@Override
    public void onRefresh() {
        updateTipText();
    }
	
	@Override
	protected void initBilling() {
		super.initBilling();
		planType = ShowRules.getInstance().getShowTime();
		if (planType == 2002) {
			planType = 2002;
		}
		// Labels are defaults; a cached non-empty price below overrides them.
		monthlyProductId = ProductCatalog.getFreeDaysText(2002);
		yearlyProductId = ProductCatalog.getFreeDaysText(2003);
		monthlyProductPrice = ProductCatalog.getMonthlyLabel();
		yearlyProductPrice = ProductCatalog.getYearlyLabel();
		String monthlyId = ProductCatalog.getPrimarySku(2002);
		if (!TextUtils.isEmpty(monthlyId)) {
			BillingRequest billingRequest = new BillingRequest(monthlyId, "subs");
			// A null or price-less result keeps the label; billingListener4 is the listener
			// onDestroy later removes from the cache.
			SkuDetails skuDetail = SkuDetailsCache.getInstance().getSkuDetails(billingRequest, billingListener4);
			if (skuDetail != null && !TextUtils.isEmpty(skuDetail.getPrice())) {
				priceFetched = true;
				monthlyProductPrice = skuDetail.getPrice();
			}
		}
		
		String yearlyId = ProductCatalog.getPrimarySku(2003);
		if (!TextUtils.isEmpty(yearlyId)) {
			BillingRequest billingRequest = new BillingRequest(yearlyId, "subs");
			SkuDetails skuDetail = SkuDetailsCache.getInstance().getSkuDetails(billingRequest, billingListener4);
			if (skuDetail != null && !TextUtils.isEmpty(skuDetail.getPrice())) {
				priceFetched = true;
				yearlyProductPrice = skuDetail.getPrice();
			}
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_subscribe_retain_c;
	}

	@Override
	protected void initViews() {
		updateTipText();
	}

	@Override
	protected boolean hasValidPurchase(List<Purchase> records) {
            // True when any non-null purchase has a SKU in the monthly or yearly SKU arrays; null
            // or empty records give false, and the yearly scan is skipped after a monthly match
            // because the answer is already true.
            boolean monthlySub = false;
            boolean yearlySub = false;
            if (records != null) {
                for (Purchase pr : records) {
                    if (pr != null) {
                        String productId = pr.getSku();
                        if (productId != null) {
                            String[] monthlyIds = ProductCatalog.getSkuIds(2002);
                            String[] yearlyIds = ProductCatalog.getSkuIds(2003);

                            for (String itemId : monthlyIds) {
                                if (TextUtils.equals(productId, itemId)) {
                                    monthlySub = true;
                                }
                            }

                            if (!monthlySub) {
                                for (String itemId : yearlyIds) {
                                    if (TextUtils.equals(productId, itemId)) {
                                        yearlySub = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (monthlySub || yearlySub) {
                return true;
            }
	        return false;
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like the close button.
		onCloseClick();
	}
	
	@OnClick(R.id.iv_vip_close_b)
	void onCloseClick() {
		// Billing is cancelled before the screen finishes.
		cancelBilling();
		finish();
	}
	
	@OnClick(R.id.btn_vip_confirm_b)
    void onActionClick() {
        // Plan 2002 buys monthly; any other plan value buys yearly.
        if (planType == 2002) {
            handlePendingAction();
        } else {
            purchaseYearly();
        }
    }

	@Override
	protected void initVipCloseButton() {
	}

    @Override
    protected void onPurchaseSuccess() {
    }

    @Override
	public String getStatisticPageStr() {
		return "reconfirmpageC";
	}

	@Override
	public void finish() {
		// Every path through finish reports RESULT_OK, then closes with no transition animation.
		setResult(Activity.RESULT_OK);
		super.finish();
		overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_no_animation);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener handed to the cache in initBilling.
		SkuDetailsCache.getInstance().removeListener(billingListener4);
		if (!priceFetched) {
			SubscribeStats.reportParts(new String[]{"nogpprice", getStatisticPageStr()});
		}
	}

	/**
	 * Assigned by updateTipText before setTipText reads it, so setTipText works only after
	 * updateTipText has run.
	 */
	private TextView tipTextView;
	private void updateTipText() {
		// Daily prices are refreshed first so the templates below use the current prices.
		computeDailyPrices();
		tipTextView = (TextView) findViewById(R.id.tv_vip_dialog_tip_b);
		// There is no region check here: plan 2002 shows the monthly text and any other plan the
		// yearly text, with a no-price template when that price is empty.
		if (planType == 2002) {
			if (TextUtils.isEmpty(monthlyProductPrice)) {
				tipTextView.setText(String.format(getResources().getString(R.string.vip_month_tip_no_price), monthlyProductId));
			} else {
				setTipText(String.format(getResources().getString(R.string.subscribe_retain_payment_monthly), monthlyProductId, monthlyProductPrice, monthlyDailyPrice));
			}
		} else {
			if (TextUtils.isEmpty(yearlyProductPrice)) {
				tipTextView.setText(String.format(getResources().getString(R.string.vip_retain_tip_no_price), yearlyProductId));
			} else {
				setTipText(String.format(getResources().getString(R.string.subscribe_retain_payment_yearly), yearlyProductId, yearlyProductPrice, yearlyDailyPrice));
			}
		}
		if (ShowRules.getInstance().isShowTips(100)) {
		    tipTextView.setVisibility(View.VISIBLE);
        } else {
            tipTextView.setVisibility(View.GONE);
        }
	}

	void handlePendingAction() {
		// Buys the last entry, e.g. ["m1", "m2"] buys "m2"; a null or empty array, or an empty
		// last entry, returns with no purchase.
		String[] productIds = ProductCatalog.getSkuIds(2002);
		if (productIds == null || productIds.length == 0 || TextUtils.isEmpty(productIds[productIds.length - 1])) {
			return;
		}

		startPurchase(productIds[productIds.length - 1], "clickmonthly");
	}

	void purchaseYearly() {
		// Same rule for the yearly SKUs, tagged "clickyearly".
		String[] productIds = ProductCatalog.getSkuIds(2003);
		if (productIds == null || productIds.length == 0 || TextUtils.isEmpty(productIds[productIds.length - 1])) {
			return;
		}
		startPurchase(productIds[productIds.length - 1], "clickyearly");
	}

	private void computeDailyPrices() {
		// Takes the first decimal number in the price, divides it by 30.4, rounds half up to two
		// places and keeps only the text before the number. E.g. "US$29.99" gives 29.99/30.4 =
		// 0.9865, rounded to 0.99, so "US$0.99"; any text after the number is dropped.
		if (!TextUtils.isEmpty(monthlyProductPrice)) {
			try {
				Pattern pattern = Pattern.compile("(\\d+\\.\\d+)");
				Matcher matcher = pattern.matcher(monthlyProductPrice);
				// If the price has no decimal number, such as one without a point, group throws
				// and the catch sets the fixed fallback.
				matcher.find();
				double monthlyPrice = Double.valueOf(matcher.group(1) == null ? "29.99" : matcher.group(1));
				BigDecimal big = new BigDecimal(monthlyPrice / 30.4);
				// The result is printed with Double's own formatting, so an even 1.00 comes out as
				// "1.0".
				double price = big.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				monthlyDailyPrice = monthlyProductPrice.substring(0, monthlyProductPrice.indexOf(matcher.group(1))) + price;
			} catch (Exception e) {
				monthlyDailyPrice = "USD $0.99";
			}
		}

		// Same for a year of 365 days: "$95.99" gives 95.99/365 = 0.2630, rounded to 0.26, so
		// "$0.26".
		if (!TextUtils.isEmpty(yearlyProductPrice)) {
			try {
				Pattern pattern = Pattern.compile("(\\d+\\.\\d+)");
				Matcher matcher = pattern.matcher(yearlyProductPrice);
				matcher.find();
				double yearlyPrice = Double.valueOf(matcher.group(1) == null ? "95.99" : matcher.group(1));
				BigDecimal big = new BigDecimal(yearlyPrice / 365);
				double price = big.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				yearlyDailyPrice = yearlyProductPrice.substring(0, yearlyProductPrice.indexOf(matcher.group(1))) + price;
			} catch (Exception e) {
				yearlyDailyPrice = "USD $0.26";
			}
		}
	}
	
    private void setTipText(String tipText) {
    	// Bolds the first occurrence of the subscribe_line_blod_3_day_cancle phrase; if the tip
    	// lacks it, plain text is set.
    	String str = getResources().getString(R.string.subscribe_line_blod_3_day_cancle);
		int startIndex = tipText.indexOf(str);
		int endIndex = startIndex + str.length();
        if (startIndex == -1) {
        	tipTextView.setText(tipText);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(tipText);
            // INCLUSIVE_EXCLUSIVE extends the bold to text inserted at the span's start but not at
            // its end.
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tipTextView.setText(builder);
        }
    }

}
