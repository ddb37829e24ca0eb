/*
 * Shows a month-and-day picker in a dialog and broadcasts the chosen date. onCreateDialog inflates
 * the layout into an AlertDialog and calls setupViews. setupViews stores the DatePicker, hides its
 * year column, recolors the selection dividers by reflection and routes the three buttons to
 * onClick. The OK button leads to submitBirthday, which puts the picked date into a BirthdayBean
 * as a zero-padded "MM-dd" string, posts it on the default EventBus and dismisses. The other two
 * buttons only dismiss.
 */
package com.torvavel.horoscope.ui.main.face;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.BirthdayBean;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class BirthdayDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in setupViews during onCreateDialog and read only in submitBirthday, so it is non-null
     * by the time a button can be clicked.
     */
    private DatePicker datePicker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_birthday_select, null, false);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).create();
        // setupViews works on the inflated tree itself, so its id lookups succeed before the
        // dialog is ever shown.
        setupViews(view);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is already set here because DialogFragment builds the dialog in
        // onCreateDialog before onCreateView. A ColorDrawable with color value 0 is fully
        // transparent, so only the layout's own background shows. The super call returns no view,
        // which leaves the AlertDialog's content as it is.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupViews(View rootView) {
        datePicker = (DatePicker) rootView.findViewById(R.id.datepicker);
        hideYearSpinner(datePicker);
        setDividerColor(datePicker);
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        rootView.findViewById(R.id.ok_btn).setOnClickListener(this);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
    }

    private void submitBirthday() {
        BirthdayBean event = new BirthdayBean();
        // DatePicker months are 0-based, hence the +1. Example: 5 March gives getMonth() 2, so
        // month is 3 and day is 5; these are padded to "03" and "05", and birthday becomes
        // "03-05".
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        String sDay = String.valueOf(day);
        if (day < 10) {
            sDay = "0" + sDay;
        }
        String sMonth = String.valueOf(month);
        if (month < 10) {
            sMonth = "0" + sMonth;
        }
        // No year goes into the string, which matches the hidden year column.
        event.birthday = sMonth + "-" + sDay;
        // Subscribers to BirthdayBean on the default bus receive the value, then
        // dismissAllowingStateLoss removes the dialog even if the host's state was already saved.
        EventBus.getDefault().post(event);
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Cancel and close both dismiss without posting anything; cancel tolerates an already
        // saved host state, while close uses plain dismiss.
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.ok_btn:
                submitBirthday();
                break;
        }
    }

    /**
     * 隐藏DatePicker中的Year
     */
    public static void hideYearSpinner(DatePicker picker) {
        // On Lollipop and later, the year view is found by the framework id "year" and hidden;
        // a picker without one stays unchanged.
        // Older releases reach the spinner fields by reflection, and the field names differ before
        // Ice Cream Sandwich. Caught reflection errors are printed and leave the picker unchanged.
        Class<?> datePickerClass = picker.getClass();
        Field mYearSpinnerField = null, mMonthSpinnerField = null, mDaySpinnerField = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //根据资源ID获取year控件
                int yearId = Resources.getSystem().getIdentifier("year", "id", "android");
                // getIdentifier returns 0 when no such id exists, and in that case the lookup is
                // skipped. The return below keeps the reflection path from running on these
                // releases.
                if (yearId != 0) {
                    View yearView = picker.findViewById(yearId);
                    if (yearView != null) {
                        yearView.setVisibility(View.GONE);
                    }
                }
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mDaySpinnerField = datePickerClass.getDeclaredField("mDaySpinner");
                mMonthSpinnerField = datePickerClass.getDeclaredField("mMonthSpinner");
                mYearSpinnerField = datePickerClass.getDeclaredField("mYearSpinner");
            } else {
                mDaySpinnerField = datePickerClass.getDeclaredField("mDayPicker");
                mMonthSpinnerField = datePickerClass.getDeclaredField("mMonthPicker");
                mYearSpinnerField = datePickerClass.getDeclaredField("mYearPicker");
            }

            mDaySpinnerField.setAccessible(true);
            mMonthSpinnerField.setAccessible(true);
            mYearSpinnerField.setAccessible(true);

            View mDaySpinner = (View) mDaySpinnerField.get(picker);
            View mMonthSpinner = (View) mMonthSpinnerField.get(picker);
            View mYearSpinner = (View) mYearSpinnerField.get(picker);

            // Only the year column is hidden; month and day are set visible explicitly.
            mYearSpinner.setVisibility(View.GONE);
            mMonthSpinner.setVisibility(View.VISIBLE);
            mDaySpinner.setVisibility(View.VISIBLE);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void setDividerColor(DatePicker datePicker) {
        // Expects the picker's first child to be a LinearLayout whose first child holds the
        // spinners, and every spinner child to be a NumberPicker. A different view tree fails
        // these casts, and such exceptions are not caught here.
        LinearLayout mSpinners = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0)).getChildAt(0);

        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            // The declared fields of NumberPicker itself are searched for the one named
            // mSelectionDivider. When it is found, that field on each spinner gets a new solid
            // ColorDrawable of the given color, and reflection errors are printed rather than
            // thrown.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(Color.parseColor("#CB1C1C1C")));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
