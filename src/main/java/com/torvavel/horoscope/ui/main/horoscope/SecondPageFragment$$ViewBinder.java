/*
 * Binds SecondPageFragment's three view fields and its menu click handler to views found in the
 * given source, and clears those fields again on unbind.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class SecondPageFragment$$ViewBinder<T extends SecondPageFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent; the quoted text names the field in that
        // error.
        view = finder.findRequiredView(source, R.id.rv_horoscope, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rv_horoscope, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.lly_content, "field 'mTitleContentLayout'");
        target.mTitleContentLayout = finder.castView(view, R.id.lly_content, "field 'mTitleContentLayout'");
        view = finder.findRequiredView(source, R.id.iv_setting_red_dot, "field 'mIvRedDotSetting'");
        target.mIvRedDotSetting = finder.castView(view, R.id.iv_setting_red_dot, "field 'mIvRedDotSetting'");
        view = finder.findRequiredView(source, R.id.rl_menu, "method 'onMenuClick'");
        // The debouncing listener ignores rapid repeated clicks before passing one on to
        // onMenuClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View clickedView
            ) {
                target.onMenuClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener set in bind stays on its view.
        target.mRecyclerView = null;
        target.mTitleContentLayout = null;
        target.mIvRedDotSetting = null;
    }
}
