/*
 * Shows a month wheel holding 1 to 12 and a day wheel that is refilled whenever the month wheel
 * settles on a new month. Both wheels start at today's month and day, and positions map to values
 * by adding 1.
 */
package com.torvavel.horoscope.widget.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month and day wheels side by side, with no year. It starts on today's date; the day wheel holds
 * as many days as the chosen month can have (29 for February).
 */
public class DatePicker extends LinearLayout {

    /**
     * Longest length of each month, indexed by month minus 1; February has 29 because no year is
     * chosen.
     */
    private static final int[] MAX_DAYS = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private final WheelPicker<Integer> monthPicker;
    private final WheelPicker<Integer> dayPicker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        monthPicker = new WheelPicker<>(context);
        dayPicker = new WheelPicker<>(context);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(monthPicker, params);
        // Each wheel gets its own copy of the params with equal weight, so the two split the
        // width.
        addView(dayPicker, new LayoutParams(params));

        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(m);
        }
        monthPicker.setDataList(months);

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so it is already the month's position in the 1 to 12 list.
        monthPicker.setCurrentPosition(today.get(Calendar.MONTH));
        // setCurrentPosition does not notify the listener, so the day list is filled here
        // directly.
        fillDays(today.get(Calendar.MONTH) + 1);
        dayPicker.setCurrentPosition(today.get(Calendar.DAY_OF_MONTH) - 1);

        monthPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<Integer>() {
            @Override
            public void onWheelChange(Integer month, int position) {
                fillDays(month);
            }
        });
    }

    private void fillDays(int month) {
        // The day position is kept across months and cut back to the last day when too large: day
        // 31 (position 30) moved to April, with 30 days, becomes position 29, day 30.
        int keep = dayPicker.getCurrentPosition();
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= MAX_DAYS[month - 1]; d++) {
            days.add(d);
        }
        dayPicker.setDataList(days);
        dayPicker.setCurrentPosition(Math.min(keep, days.size() - 1));
    }

    /**
     * The chosen month, 1 to 12.
     */
    public int getMonth() {
        return monthPicker.getCurrentPosition() + 1;
    }

    /**
     * The chosen day of the month, from 1.
     */
    public int getDay() {
        return dayPicker.getCurrentPosition() + 1;
    }
}
