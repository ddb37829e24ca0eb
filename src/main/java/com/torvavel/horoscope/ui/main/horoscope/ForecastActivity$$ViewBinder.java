/*
 * Binds ForecastActivity's recycler view and back button from the view hierarchy given as source,
 * and unbind clears the field again.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class ForecastActivity$$ViewBinder<T extends ForecastActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent and names the field in its message, so a
        // layout without rv fails at bind time rather than later.
        view = finder.findRequiredView(source, R.id.rv, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rv, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field is cleared; the click listener stays on the back view.
        target.mRecyclerView = null;
    }
}
