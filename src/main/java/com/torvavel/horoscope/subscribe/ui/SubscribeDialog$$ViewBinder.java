/*
 * Connects SubscribeDialog's layout views to its fields and routes clicks on the close icon and
 * the confirm button to the dialog's handlers. bind looks up six views by id, casts each one and
 * stores it in the matching field of the target. It then attaches debounced click listeners that
 * call onCloseClick and onSubscribeClick. unbind clears the six view fields.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renrato.ui.view.RoundImageView;
import com.torvavel.horoscope.R;

public class SubscribeDialog$$ViewBinder<T extends SubscribeDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the layout, and the quoted
        // description names the field in that error, so a renamed layout id breaks binding at once
        // instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.iv_vip_banner, "field 'mIvBanner'");
        target.mIvBanner = finder.castView(view, R.id.iv_vip_banner, "field 'mIvBanner'");
        view = finder.findRequiredView(source, R.id.tv_vip_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_vip_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.tv_vip_content, "field 'mTvContent'");
        target.mTvContent = finder.castView(view, R.id.tv_vip_content, "field 'mTvContent'");
        view = finder.findRequiredView(source, R.id.tv_vip_content_2, "field 'mTvContent2'");
        target.mTvContent2 = finder.castView(view, R.id.tv_vip_content_2, "field 'mTvContent2'");
        view = finder.findRequiredView(source, R.id.tv_vip_dialog_tip, "field 'mTvTip'");
        target.mTvTip = finder.castView(view, R.id.tv_vip_dialog_tip, "field 'mTvTip'");
        view = finder.findRequiredView(source, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        target.mIvBtnAnim = finder.castView(view, R.id.iv_vip_btn_anim, "field 'mIvBtnAnim'");
        view = finder.findRequiredView(source, R.id.iv_vip_close, "method 'onCloseClick'");
        // The debouncing listener drops a second click that arrives before clicks are re-enabled,
        // so a quick double tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clicked
            ) {
                target.onCloseClick();
            }
        });
        // Only the listener captures this view; no field keeps it, which is why unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.btn_vip_confirm, "method 'onSubscribeClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clicked
            ) {
                target.onSubscribeClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the six fields are nulled; the click listeners set in bind stay attached to their
        // views.
        target.mIvBanner = null;
        target.mTvTitle = null;
        target.mTvContent = null;
        target.mTvContent2 = null;
        target.mTvTip = null;
        target.mIvBtnAnim = null;
    }
}
