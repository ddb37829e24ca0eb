/*
 * Binds the RecyclerView with id rv into the activity's mRv field, after the base binder has bound
 * the shared fields. unbind clears the field in the same order.
 */
package com.torvavel.horoscope.ui.main.article;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torvavel.horoscope.R;

public class ArticleDetailActivity$$ViewBinder<T extends ArticleDetailActivity> extends BaseArticleDetailActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
      View view;
      view = finder.findRequiredView(source, R.id.rv, "field 'mRv'");
      target.mRv = finder.castView(view, R.id.rv, "field 'mRv'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

      // Dropping the reference keeps the unbound activity from holding on to the old view tree.
      target.mRv = null;


    }
}
