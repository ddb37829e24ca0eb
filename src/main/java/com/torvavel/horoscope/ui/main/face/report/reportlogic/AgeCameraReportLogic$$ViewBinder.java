/*
 * Binds AgeCameraReportLogic's four view fields from its inflated layout and routes taps on the
 * three age rows to onViewClicked, with unbind clearing the fields again.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class AgeCameraReportLogic$$ViewBinder<T extends AgeCameraReportLogic> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails with the given description string if the id is absent from
     * source, so the layout must contain every id listed here.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.effect_img, "field 'mEffectImageView'");
        target.mEffectImageView = finder.castView(view, R.id.effect_img, "field 'mEffectImageView'");
        view = finder.findRequiredView(source, R.id.loading_animation_view, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.loading_animation_view, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.view_draw_face, "field 'mViewDrawFace'");
        target.mViewDrawFace = finder.castView(view, R.id.view_draw_face, "field 'mViewDrawFace'");
        view = finder.findRequiredView(source, R.id.pic_container, "field 'mPicContainer'");
        // mPicContainer is declared as a plain View, so no cast step is needed.
        target.mPicContainer = view;
        view = finder.findRequiredView(source, R.id.rl_50_age, "method 'onViewClicked'");
        // The debouncing listener drops a second tap that arrives before the first one's click
        // dispatch has finished, so quick double taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked
            ) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_70_age, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked
            ) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_90_age, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clicked
            ) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Only the four fields are nulled; the click listeners set in bind stay attached to their
     * views.
     */
    @Override public void unbind(T target) {
        target.mEffectImageView = null;
        target.mLoadingView = null;
        target.mViewDrawFace = null;
        target.mPicContainer = null;
    }
}
