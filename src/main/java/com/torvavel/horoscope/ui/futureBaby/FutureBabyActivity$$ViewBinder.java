/*
 * Binds FutureBabyActivity's two face-scan views for ButterKnife. Clicks on the "you" view go to
 * youview and clicks on the partner view go to futrue, each passing the clicked view. No fields
 * are bound, so unbind has nothing to clear.
 */
package com.torvavel.horoscope.ui.futureBaby;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class FutureBabyActivity$$ViewBinder<T extends com.torvavel.horoscope.ui.futureBaby.FutureBabyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if the layout lacks this id, so both face-scan views are required.
    view = (View) finder.findRequiredView(source, R.id.view_face_scan_you, "method 'youview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.youview(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.view_face_scan_partner, "method 'futrue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.futrue(v);
      }
    });
  }

  /**
   * Left empty because bind stores no references in the target.
   */
  @Override
  public void unbind(T target) {
  }
}
