/*
 * ButterKnife's runtime binder for BaseArticleDetailActivity: it connects the activity's annotated
 * fields and click handlers to views in the inflated layout. bind stores the progress image and
 * the error layout in the target. It also attaches debouncing click listeners to the retry, close
 * and share buttons, each calling the matching target method. unbind clears only the two fields,
 * and the listeners stay attached to their views.
 */
package com.torvavel.horoscope.ui.main.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class BaseArticleDetailActivity$$ViewBinder<T extends BaseArticleDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws when the id is absent from the layout, naming the quoted field
        // or method in the message; castView then casts the view to the field's type.
        target.mProgressView = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.img_progress, "field 'mProgressView'"), R.id.img_progress, "field 'mProgressView'");
        target.mLlyError = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.lly_error, "field 'mLlyError'"), R.id.lly_error, "field 'mLlyError'");
        ((View)finder.findRequiredView(source, R.id.btn_retry, "method 'onRetryClicked'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onRetryClicked();
            }
        });
        ((View)finder.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        ((View)finder.findRequiredView(source, R.id.iv_share, "method 'onShareClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // Only the share handler receives the clicked view; retry and close take no argument.
            public void doClick(View view) {
                target.onShareClick(view);
            }
        });
    }
    
    @Override
    public void unbind(final T target) {
        target.mProgressView = null;
        target.mLlyError = null;
    }
}
