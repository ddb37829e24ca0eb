/*
 * Wires the views of a FeatureFragment for ButterKnife. Each of six ids is looked up in source and
 * cast into its field, and btn_vip_confirm also gets a debounced listener that calls
 * onPurchaseBtnClick. A missing view or a view of the wrong type raises an error naming the field.
 */
package com.torvavel.horoscope.ui.main.feature;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class FeatureFragment$$ViewBinder<T extends FeatureFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_vip_feature_tip, "field 'mTvTip'");
		target.mTvTip = finder.castView(view, R.id.tv_vip_feature_tip, "field 'mTvTip'");
		view = finder.findRequiredView(source, R.id.btn_vip_confirm, "field 'mBtnPurchase' and method 'onPurchaseBtnClick'");
		target.mBtnPurchase = finder.castView(view, R.id.btn_vip_confirm, "field 'mBtnPurchase'");
		// The listener is set on the view just found, before view is reassigned for the next id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View v
			) {
				target.onPurchaseBtnClick();
			}
		});
		view = finder.findRequiredView(source, R.id.tv_more_feature, "field 'mViewFeature'");
		target.mViewFeature = finder.castView(view, R.id.tv_more_feature, "field 'mViewFeature'");
		view = finder.findRequiredView(source, R.id.tv_banner_title, "field 'mTvBannerTitle'");
		target.mTvBannerTitle = finder.castView(view, R.id.tv_banner_title, "field 'mTvBannerTitle'");
		view = finder.findRequiredView(source, R.id.tv_banner_content, "field 'mTvBannerContent'");
		target.mTvBannerContent = finder.castView(view, R.id.tv_banner_content, "field 'mTvBannerContent'");
		// ll_feature_parent must be a GridView, because castView fails for any other type.
		view = finder.findRequiredView(source, R.id.ll_feature_parent, "field 'mParentFeature'");
		target.mParentFeature = finder.castView(view, R.id.ll_feature_parent, "field 'mParentFeature'");
	}

	/**
	 * Clears all six fields; the purchase button keeps its click listener.
	 */
	@Override public void unbind(T target) {
		target.mTvTip = null;
		target.mBtnPurchase = null;
		target.mViewFeature = null;
		target.mTvBannerTitle = null;
		target.mTvBannerContent = null;
		target.mParentFeature = null;
	}
}
