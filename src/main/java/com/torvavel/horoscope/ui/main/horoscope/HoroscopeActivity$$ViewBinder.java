/*
 * Binds HoroscopeActivity's title text and wires three clickable views, the title, the arrow image
 * and the back image, to the activity's click handlers.
 */
package com.torvavel.horoscope.ui.main.horoscope;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;

public class HoroscopeActivity$$ViewBinder<T extends HoroscopeActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the field and the listener; the description names both uses so a
        // missing view reports each of them.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView' and method 'onTitleClick'");
        target.mTitleView = finder.castView(view, R.id.tv_title, "field 'mTitleView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleClick();
            }
        });
        // The arrow opens the same zodiac picker as the title, through the same handler.
        view = finder.findRequiredView(source, R.id.img_arrow, "method 'onTitleClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTitleClick();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the title field is cleared; the listeners stay on their views.
        target.mTitleView = null;
    }
}
