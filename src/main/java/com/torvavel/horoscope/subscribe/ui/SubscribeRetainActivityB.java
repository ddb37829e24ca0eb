/*
 * Shows a retention offer for the monthly or the yearly subscription, chosen by ShowRules' show
 * time, with a tip line that starts from catalog labels and is redrawn when store prices arrive
 * through SkuDetailsCache or billingListener3. A square progress bar counts down over ten seconds
 * and closes the screen when it empties, while the close button and Back close it at once. Closing
 * finishes with RESULT_OK and cancels billing, and the confirm button buys the plan's last SKU. On
 * destroy the listener is removed and a "nogpprice" event is reported if no price ever arrived.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.RegionManager;
import com.torvavel.horoscope.widget.squareProgressbar.SquareProgressBar;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SkuDetailsCache;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.config.ShowRules;
import com.superpro.billing.BillingRequest;

import java.util.List;

public class SubscribeRetainActivityB extends BaseSubscribeActivity {

	/**
	 * Becomes true once any store price is read, either from the cache in initBilling or from
	 * billingListener3; onDestroy reports when it stays false.
	 */
	private boolean priceFetched = false;
	private SkuDetailsResponseListener billingListener3 = new SkuDetailsResponseListener() {
		
		@Override
		public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
			// A null or empty answer leaves the flag and both prices unchanged, so the catalog
			// labels stay on screen.
			if (skuDetails == null || skuDetails.isEmpty()) {
				return;
			}
			
			// 是否查询到价格
			priceFetched = true;
			String monthlyId = ProductCatalog.getPrimarySku(2002);
			String yearlyId = ProductCatalog.getPrimarySku(2003);
			
			// Each detail is matched against each plan's primary SKU; details for any other SKU
			// are ignored.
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
	private int planType;
	private SquareProgressBar progressBar;
	private String yearlyProductId;
	private String monthlyProductId;
	private String monthlyProductPrice;
	private String yearlyProductPrice;
	
	/**
	 * Launches for a result, then keeps cb in the static sProgressHolder, so the most recently
	 * started screen's callback is the one held.
	 */
	public static void start(Activity a, String sEN, int requestCode, SubscribeNavigator.Callback cb) {
		Intent i = new Intent(a, SubscribeRetainActivityB.class);
		i.putExtra("EXTRA_S_E_N", sEN);
		a.startActivityForResult(i, requestCode);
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
		// Catalog values are the defaults; the cached lookups below replace a price only when the
		// cache already has a non-empty one.
		monthlyProductId = ProductCatalog.getFreeDaysText(2002);
		yearlyProductId = ProductCatalog.getFreeDaysText(2003);
		monthlyProductPrice = ProductCatalog.getMonthlyLabel();
		yearlyProductPrice = ProductCatalog.getYearlyLabel();
		
		String monthlyId = ProductCatalog.getPrimarySku(2002);
		if (!TextUtils.isEmpty(monthlyId)) {
			BillingRequest billingRequest = new BillingRequest(monthlyId, "subs");
			// A null or price-less result keeps the label; the listener handed over here is the
			// one onDestroy removes from the cache.
			SkuDetails skuDetail = SkuDetailsCache.getInstance().getSkuDetails(billingRequest, billingListener3);
			if (skuDetail != null && !TextUtils.isEmpty(skuDetail.getPrice())) {
				priceFetched = true;
				monthlyProductPrice = skuDetail.getPrice();
			}
		}
		
		String yearlyId = ProductCatalog.getPrimarySku(2003);
		if (!TextUtils.isEmpty(yearlyId)) {
			BillingRequest billingRequest = new BillingRequest(yearlyId, "subs");
			SkuDetails skuDetail = SkuDetailsCache.getInstance().getSkuDetails(billingRequest, billingListener3);
			if (skuDetail != null && !TextUtils.isEmpty(skuDetail.getPrice())) {
				priceFetched = true;
				yearlyProductPrice = skuDetail.getPrice();
			}
		}
		
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_subscribe_retain_b;
	}

	@Override
	protected void initViews() {
		updateTipText();
		
		progressBar = (SquareProgressBar) findViewById(R.id.iv_square_progress_bar);
		progressBar.setImage(R.drawable.bg_square_retain_dialog);
        progressBar.setWidth(DensityUtils.dpToPx(3.0F));
        progressBar.setRoundedCorners(true, 21);
        // Animates 10000 down to 0 over 10000 ms at a constant rate; dividing by 100 gives
        // progress from 100 to 0, e.g. 2.5 s in, 7500 becomes 75.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(10000, 0f);
        valueAnimator.setDuration(10000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue() / 100f;
                progressBar.setProgress(value);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The countdown ending closes the screen the same way the close button does.
                finish();
                cancelBilling();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
		valueAnimator.start();
	}
	
	@Override
	protected void initVipCloseButton() {
	}
	
	@Override
	protected boolean hasValidPurchase(List<Purchase> records) {
		// Returns true when any non-null purchase has a SKU listed in the monthly or yearly SKU
		// arrays; a null or empty list gives false. After a monthly match the yearly scan is
		// skipped, since the result is already true. E.g. one purchase whose SKU appears only in
		// getSkuIds(2003) sets yearlySub and returns true.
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
		
		if(monthlySub || yearlySub)
			return true;
		
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves exactly like the close button.
		onCloseClick();
	}

	@OnClick(R.id.iv_vip_close_new)
	void onCloseClick() {
		finish();
		cancelBilling();
	}

	@OnClick(R.id.btn_vip_confirm_new)
    void onActionClick() {
        // Plan 2002 buys monthly; every other plan value buys yearly.
        if (planType == 2002) {
            handlePendingAction();
        } else {
            purchaseYearly();
        }
    }
	
	@Override
	public String getStatisticPageStr() {
		return "reconfirmpageB";
	}
	
	@Override
	protected void onPurchaseSuccess() {
	};

	@Override
	public void finish() {
		// Every path through finish reports RESULT_OK to the caller, regardless of any purchase.
		setResult(Activity.RESULT_OK);
		super.finish();
		// Called right after super.finish so the exit runs without a transition animation.
		overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_no_animation);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SkuDetailsCache.getInstance().removeListener(billingListener3);
		
		// Counts a visit that never got a store price, tagged with this page's name.
		if (!priceFetched) {
			SubscribeStats.reportParts(new String[]{"nogpprice", getStatisticPageStr()});
		}
	}
	
	private void updateTipText() {
	    TextView vipTip = (TextView) findViewById(R.id.tv_vip_dialog_tip_new);

		// Where RegionManager allows, the tip is blanked; its visibility is still decided
		// separately below.
		if (RegionManager.getInstance().isAllowed()) {
		    vipTip.setText("");
		} else {
		    // Each plan uses its price template when its price is non-empty, otherwise a no-price
		    // template that takes only the id text.
		    if (planType == 2002) {
                if (TextUtils.isEmpty(monthlyProductPrice)) {
                    vipTip.setText(String.format(getResources().getString(R.string.vip_month_tip_no_price), monthlyProductId));
                } else {
                    vipTip.setText(String.format(getResources().getString(R.string.vip_month_tip), monthlyProductId, monthlyProductPrice));
                }
            } else {
                if (TextUtils.isEmpty(yearlyProductPrice)) {
                    vipTip.setText(String.format(getResources().getString(R.string.vip_retain_tip_no_price), yearlyProductId));
                } else {
                    vipTip.setText(String.format(getResources().getString(R.string.vip_year_tip), yearlyProductId, yearlyProductPrice));
                }
            }
		}
		if (ShowRules.getInstance().isShowTips(100)) {
		    vipTip.setVisibility(View.VISIBLE);
        } else {
            vipTip.setVisibility(View.GONE);
        }
	}
	
	void handlePendingAction() {
		// Buys the last monthly SKU, e.g. ["m1", "m2"] buys "m2"; a null or empty array, or an
		// empty last entry, returns without buying.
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
}
