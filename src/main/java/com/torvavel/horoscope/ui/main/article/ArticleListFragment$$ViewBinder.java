/*
 * Binds the article list fragment's layout views to its fields and attaches its click handlers,
 * using ButterKnife's Finder to look up each required view by id in the source. bind must run
 * after the layout is inflated, because every lookup is required. unbind clears the six view
 * fields but leaves the two click listeners on their views.
 */
package com.torvavel.horoscope.ui.main.article;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class ArticleListFragment$$ViewBinder<T extends ArticleListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each view is found by id and then cast to the type of the field it fills. The quoted
        // string names that field in any lookup or cast failure.
        target.mRv = finder.castView((View) finder.findRequiredView(source, R.id.rv, "field 'mRv'"), R.id.rv, "field 'mRv'");
        target.mProgressView = finder.castView((View) finder.findRequiredView(source, R.id.img_progress, "field 'mProgressView'"), R.id.img_progress, "field 'mProgressView'");
        target.mLlyError = finder.castView((View) finder.findRequiredView(source, R.id.lly_error, "field 'mLlyError'"), R.id.lly_error, "field 'mLlyError'");
        target.mTitleContentLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_content, "field 'mTitleContentLayout'"), R.id.lly_content, "field 'mTitleContentLayout'");
        target.mTitleBgImageView = finder.castView((View) finder.findRequiredView(source, R.id.img_title_bg, "field 'mTitleBgImageView'"), R.id.img_title_bg, "field 'mTitleBgImageView'");
        target.mIvRedDotSetting = finder.castView((View) finder.findRequiredView(source, R.id.iv_setting_red_dot, "field 'mIvRedDotSetting'"), R.id.iv_setting_red_dot, "field 'mIvRedDotSetting'");
        View view;
        // One view variable is reused for both click targets. DebouncingOnClickListener drops a
        // second click that arrives right after the first, so a double tap triggers the target
        // method once.
        view = (View) finder.findRequiredView(source, R.id.rl_menu, "method 'onMenuClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_retry, "method 'onRetryClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // No view is passed here because onRetryClicked takes no parameters.
                target.onRetryClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mRv = null;
        target.mProgressView = null;
        target.mLlyError = null;
        target.mTitleContentLayout = null;
        target.mTitleBgImageView = null;
        target.mIvRedDotSetting = null;
    }
}
