/*
 * Binds the home fragment's settings button and list view from a source view by id and wires the
 * button's clicks to onClickSetting, and unbind clears both fields again.
 */
package com.torvavel.horoscope.ui.main.face;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class HomeFragment$$ViewBinder<T extends com.torvavel.horoscope.ui.main.face.HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the layout has no view with this
        // id, so the layout must contain both ids.
        view = finder.findRequiredView(source, R.id.btnSetting, "field 'mBtnSetting' and method 'onClickSetting'");
        target.mBtnSetting = finder.castView(view, R.id.btnSetting, "field 'mBtnSetting'");
        // The debouncing listener drops rapid repeat taps, so one burst of taps opens settings
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSetting(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rv, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rv, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields keeps the fragment from holding views after they are released.
        target.mBtnSetting = null;
        target.mRecyclerView = null;
    }
}
