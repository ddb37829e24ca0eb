/*
 * Wires the dialog's views and click handlers from its inflated layout. bind looks up four views
 * by id and stores them in the target's fields, then gives four buttons debouncing click listeners
 * that call the target's handler methods. unbind clears the view fields again.
 */
package com.torvavel.horoscope.ui.main.face;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.wheelpicker.DatePicker;

public class DailyFaceInputDialog$$ViewBinder<T extends DailyFaceInputDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws with the quoted description when the id is not in the layout, so
        // every id used here must exist in the inflated layout or binding fails.
        target.mNameLayout = (View) finder.findRequiredView(source, R.id.cl_name, "field 'mNameLayout'");
        target.mBirthdayLayout = (View) finder.findRequiredView(source, R.id.cl_birthday, "field 'mBirthdayLayout'");
        // castView checks the found view against the field type, here EditText, and reports the
        // same description if the cast does not fit.
        target.mEtName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_name, "field 'mEtName'"), R.id.et_name, "field 'mEtName'");
        target.mDatePicker = (DatePicker) finder.castView((View) finder.findRequiredView(source, R.id.date_picker, "field 'mDatePicker'"), R.id.date_picker, "field 'mDatePicker'");
        ((View) finder.findRequiredView(source, R.id.btn_name_next, "method 'onNameNextClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener drops further clicks until the next main-thread frame, so
            // a quick double tap runs the handler once.
            @Override public void doClick(View p0) {
                target.onNameNextClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_name_skip, "method 'onNameSkipClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onNameSkipClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_birthday_back, "method 'onBirthdayBackClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBirthdayBackClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_birthday_next, "method 'onBirthdayNextClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBirthdayNextClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the four view fields are cleared; the click listeners stay attached to their
        // buttons and still refer to the target.
        target.mNameLayout = null;
        target.mBirthdayLayout = null;
        target.mEtName = null;
        target.mDatePicker = null;
    }
}
