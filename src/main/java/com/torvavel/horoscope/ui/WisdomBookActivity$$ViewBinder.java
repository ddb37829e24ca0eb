/*
 * Butter Knife view binder for WisdomBookActivity. bind looks up the book and ask views in the
 * source, stores them in the activity fields, and wires clicks on the ask and back views to
 * onClick and back. unbind clears the two fields.
 */
package com.torvavel.horoscope.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.BookPageView;

public class WisdomBookActivity$$ViewBinder<T extends WisdomBookActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the field if the id is absent. Clicks pass through a
    // debouncing listener.
    view = finder.findRequiredView(source, R.id.book, "field 'vBook'");
    target.vBook = finder.castView(view, R.id.book, "field 'vBook'");
    view = finder.findRequiredView(source, R.id.tv_ask, "field 'vAsk' and method 'onClick'");
    target.vAsk = finder.castView(view, R.id.tv_ask, "field 'vAsk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.vBook = null;
    target.vAsk = null;
  }
}
