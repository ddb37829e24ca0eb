/*
 * Connects three views in the activity layout to its click methods: the quit button to btnback,
 * and the two face scan views to youview and youpartnertview. Each listener is a
 * DebouncingOnClickListener that passes the clicked view on to the target.
 */
package com.torvavel.horoscope.ui.futureBaby;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class FutureBabyActivity2$$ViewBinder<T extends FutureBabyActivity2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the text names the bound
    // method in that failure message.
    view = finder.findRequiredView(source, R.id.btn_quit, "method 'btnback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnback(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_face_scan_you, "method 'youview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.youview(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_face_scan_partner, "method 'youpartnertview'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.youpartnertview(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
