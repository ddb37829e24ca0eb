/*
 * Generated ButterKnife binder for BabyPredictReportLogic that looks up the two required text
 * views in the inflated report and assigns them to the target's fields; unbind nulls those fields
 * so the target no longer holds the views.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torvavel.horoscope.R;

public class BabyPredictReportLogic$$ViewBinder<T extends com.torvavel.horoscope.ui.main.face.report.reportlogic.BabyPredictReportLogic> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_baby_you, "field 'mTvBabyYou'");
    target.mTvBabyYou = finder.castView(view, R.id.tv_baby_you, "field 'mTvBabyYou'");
    view = finder.findRequiredView(source, R.id.tv_baby_you_partner, "field 'mTvBabyYouPartner'");
    target.mTvBabyYouPartner = finder.castView(view, R.id.tv_baby_you_partner, "field 'mTvBabyYouPartner'");
  }

  @Override
  public void unbind(T target) {
    target.mTvBabyYou = null;
    target.mTvBabyYouPartner = null;
  }
}
