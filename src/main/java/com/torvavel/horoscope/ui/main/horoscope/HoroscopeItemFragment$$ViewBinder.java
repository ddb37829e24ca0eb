/*
 * Attaches HoroscopeItemFragment's annotated fields to views in its inflated layout and wires up
 * the retry button. bind looks up each required view by ID, casts it to the field's type and
 * assigns it. It then attaches a debouncing click listener that forwards retry taps to the
 * fragment's onRetryClick. unbind clears the four view fields again.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class HoroscopeItemFragment$$ViewBinder<T extends HoroscopeItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the ID is missing from the
    // layout, so all four IDs must exist in fragment_horoscope_item.
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv, "field 'mRecyclerView'"), R.id.rv, "field 'mRecyclerView'");
    target.mErrorLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.lly_error, "field 'mErrorLayout'"), R.id.lly_error, "field 'mErrorLayout'");
    target.mErrorTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_error, "field 'mErrorTextView'"), R.id.tv_error, "field 'mErrorTextView'");
    target.mProgressView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.img_progress, "field 'mProgressView'"), R.id.img_progress, "field 'mProgressView'");
    view = (View) finder.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryClick(clickedView);
      }
    });
  }

  /**
   * Only the view fields are cleared here; the click listener stays set on the retry button.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mErrorLayout = null;
    target.mErrorTextView = null;
    target.mProgressView = null;
  }
}
