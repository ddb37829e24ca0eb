/*
 * Binds the index, heading, text and scroll views of the paged article screen into the activity's
 * fields, after the base binder's fields. It also sends taps on the previous and next arrows to
 * onPrevClick and onNextClick. Each view is required, so a layout without one of these ids fails
 * at bind time.
 */
package com.torvavel.horoscope.ui.main.article;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.FontTextView;
import com.torvavel.horoscope.widget.MyScrollView;

public class ArticleDetailStyleMoreActivity$$ViewBinder<T extends ArticleDetailStyleMoreActivity> extends BaseArticleDetailActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
      View view;
      view = finder.findRequiredView(source, R.id.tv_index, "field 'mTvIndex'");
      target.mTvIndex = finder.castView(view, R.id.tv_index, "field 'mTvIndex'");
      view = finder.findRequiredView(source, R.id.tv_h2_title, "field 'mTvH2Title'");
      target.mTvH2Title = finder.castView(view, R.id.tv_h2_title, "field 'mTvH2Title'");
      view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
      target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
      view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
      target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
      view = finder.findRequiredView(source, R.id.iv_prev, "method 'onPrevClick'");
      // ButterKnife's debouncing listener ignores a second tap that arrives before the first has
      // been handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPrevClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_next, "method 'onNextClick'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNextClick(p0);
        }
      });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

      // Only the fields are cleared. The arrow click listeners stay on their views.
      target.mTvIndex = null;
      target.mTvH2Title = null;
      target.mTvContent = null;
      target.mScrollView = null;


    }
}
