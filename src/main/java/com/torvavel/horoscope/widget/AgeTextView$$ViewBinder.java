/*
 * ButterKnife binder that fills AgeTextView's two TextView fields from the given source view and
 * clears them on unbind.
 */
package com.torvavel.horoscope.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torvavel.horoscope.R;

public class AgeTextView$$ViewBinder<T extends AgeTextView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field, when the id is absent. castView checks the view's
    // type before it is assigned.
    view = finder.findRequiredView(source, R.id.tv_age_number, "field 'tvNumber'");
    target.tvNumber = finder.<TextView>castView(view, R.id.tv_age_number, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.tv_age_desc, "field 'tvDesc'");
    target.tvDesc = finder.<TextView>castView(view, R.id.tv_age_desc, "field 'tvDesc'");
  }

  @Override public void unbind(T target) {
    target.tvNumber = null;
    target.tvDesc = null;
  }
}
