/*
 * Wires the views of a FeatureExpandLayout for ButterKnife. bind looks up each id in source, casts
 * it into the matching field of target, and attaches debounced click listeners that call
 * onFeatureBtnClick and onHeaderClick. findRequiredView and castView raise an error naming the
 * field or method when a view is absent or of the wrong type, so the layout must contain all eight
 * ids. unbind clears only the seven fields.
 */
package com.torvavel.horoscope.ui.main.feature;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;
import com.ox.component.ui.widget.ripple.RippleTextView;

public class FeatureExpandLayout$$ViewBinder<T extends FeatureExpandLayout> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.iv_feature_banner, "field 'mIvIcon'");
		target.mIvIcon = finder.castView(view, R.id.iv_feature_banner, "field 'mIvIcon'");
		view = finder.findRequiredView(source, R.id.iv_feature_arrow, "field 'mIvIconDown'");
		target.mIvIconDown = finder.castView(view, R.id.iv_feature_arrow, "field 'mIvIconDown'");
		view = finder.findRequiredView(source, R.id.tv_feature_title, "field 'mTvTitle'");
		target.mTvTitle = finder.castView(view, R.id.tv_feature_title, "field 'mTvTitle'");
		view = finder.findRequiredView(source, R.id.tv_feature_content_title, "field 'mTvContentTitle'");
		target.mTvContentTitle = finder.castView(view, R.id.tv_feature_content_title, "field 'mTvContentTitle'");
		view = finder.findRequiredView(source, R.id.tv_feature_content, "field 'mTvContent'");
		target.mTvContent = finder.castView(view, R.id.tv_feature_content, "field 'mTvContent'");
		// This view backs both a field and a click handler, so the listener is attached before
		// view is reassigned to the next lookup.
		view = finder.findRequiredView(source, R.id.tv_feature_btn, "field 'mTvBtn' and method 'onFeatureBtnClick'");
		target.mTvBtn = finder.castView(view, R.id.tv_feature_btn, "field 'mTvBtn'");
		// The debouncing listener ignores clicks that arrive before the main thread re-enables it
		// after the previous one, so a fast double tap starts one action.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View v
			) {
				target.onFeatureBtnClick();
			}
		});
		view = finder.findRequiredView(source, R.id.tv_feature_tip, "field 'mTvTip'");
		target.mTvTip = finder.castView(view, R.id.tv_feature_tip, "field 'mTvTip'");
		// cl_header has no field, only a listener, so unbind has nothing to clear for it.
		view = finder.findRequiredView(source, R.id.cl_header, "method 'onHeaderClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View v
			) {
				target.onHeaderClick();
			}
		});
	}

	/**
	 * Listeners stay attached to the views; only the target's references are dropped.
	 */
	@Override public void unbind(T target) {
		target.mIvIcon = null;
		target.mIvIconDown = null;
		target.mTvTitle = null;
		target.mTvContentTitle = null;
		target.mTvContent = null;
		target.mTvBtn = null;
		target.mTvTip = null;
	}
}
