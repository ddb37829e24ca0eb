/*
 * Binds CrystalBallDialog to its views for ButterKnife. bind looks up the tip text view and stores
 * it in the dialog's field, then routes clicks on the "got it" view to onGotItClick. unbind clears
 * only that field.
 */
package com.torvavel.horoscope.ui.crystalBall;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class CrystalBallDialog$$ViewBinder<T extends com.torvavel.horoscope.ui.crystalBall.CrystalBallDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and the quoted string names the
    // member in that error message.
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tv_tip, "field 'mTvTip'");
    view = finder.findRequiredView(source, R.id.tv_got_it, "method 'onGotItClick'");
    // The debouncing listener ignores rapid repeat taps, so a quick double tap reaches
    // onGotItClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGotItClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is released; the click listener stays attached to the view.
    target.mTvTip = null;
  }
}
