/*
 * Builds a one-week calendar for today in code. It shows a month-and-year line, a row of seven
 * weekday labels and a row of seven day numbers, with today's label and date highlighted. The
 * constructor posts DateViewRefresher, which calls buildViews. buildViews first stores today's day
 * of month and weekday and the lengths of this and the previous month. setWeekdayText and
 * setDayText then read those fields for each cell.
 */
package com.renrato.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.b1.b2.b3.StringDecoder;

import java.util.Calendar;

public class LockSimpleDateView extends LinearLayout {
    /**
     * Log tag for the date values computed in buildViews.
     */
    private static final String dateKey = StringDecoder.decode("");
    /**
     * Filled by buildViews; before it runs all four are 0, so dayOfWeek - 1 is -1 and no column is
     * highlighted.
     */
    private int daysInPrevMonth;
    private int daysInMonth;
    private int dayOfMonth;
    private int dayOfWeek;

    public LockSimpleDateView(Context context) {
        this(context, null);
    }

    public LockSimpleDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockSimpleDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Deferred with post, so the child views are built on the UI thread after construction
        // returns rather than inside the constructor.
        post(new DateViewRefresher(this, context));
    }

    void buildViews(Context context) {
        setOrientation(VERTICAL);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        this.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONTH is 0-based, so January (0) gives -1 and wraps to December (11) of the
        // previous year.
        int prevMonth = month - 1;
        int prevYear = year;
        if (prevMonth < 0) {
            prevYear = year - 1;
            prevMonth = 11;
        }
        // daysInMonth takes a 1-based month, hence the +1.
        this.daysInMonth = daysInMonth(month + 1, year);
        this.daysInPrevMonth = daysInMonth(prevMonth + 1, prevYear);
        LogFacade.info(dateKey, StringDecoder.decode("")
                + month + StringDecoder.decode("") + dayOfMonth + StringDecoder.decode("") + dayOfWeek + StringDecoder.decode("")
                + daysInMonth + StringDecoder.decode("") + daysInPrevMonth);

        TextView dateTextView = new TextView(context);
        dateTextView.setTextColor(Color.parseColor(StringDecoder.decode("")));
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Shows the month 1-based, then a decoded string, then the year.
        String text = String.valueOf(month + 1 + StringDecoder.decode("") + year + "");
        dateTextView.setText(text);
        LayoutParams dateTextViewLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dateTextView.setLayoutParams(dateTextViewLp);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        dateTextView.setTypeface(typeface);
        dateTextView.setGravity(Gravity.CENTER);
        addView(dateTextView, dateTextViewLp);

        LinearLayout weekdayLayout = new LinearLayout(context);
        weekdayLayout.setOrientation(HORIZONTAL);
        ViewGroup.LayoutParams weekdayLayoutLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) weekdayLayoutLp).topMargin = DensityUtils.dpToPx(getContext(), 10f);
        weekdayLayout.setLayoutParams(weekdayLayoutLp);
        // Cells of width 0 and weight 1 split the row evenly; index 0..6 matches DAY_OF_WEEK - 1,
        // so column 0 is Sunday.
        for (int i = 0; i < 7; i++) {
            TextView weekdayTextView = new TextView(context);
            weekdayTextView.setTypeface(typeface);
            weekdayTextView.setTextColor(Color.WHITE);
            weekdayTextView.setGravity(Gravity.CENTER);
            weekdayTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setWeekdayText(i, weekdayTextView);
            LinearLayout.LayoutParams weekdayTextViewLp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            weekdayTextViewLp.weight = 1;
            weekdayTextView.setLayoutParams(weekdayTextViewLp);
            weekdayLayout.addView(weekdayTextView);
        }
        addView(weekdayLayout);

        LinearLayout calendarLayout = new LinearLayout(context);
        calendarLayout.setOrientation(HORIZONTAL);
        // Row height is one seventh of the measured width, the same as each weighted cell's width,
        // so the day cells come out about square. The width is whatever has been measured when
        // buildViews runs.
        ViewGroup.LayoutParams calendarLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (getMeasuredWidth() / 7));
        ((LinearLayout.LayoutParams) calendarLayoutLp).topMargin = DensityUtils.dpToPx(getContext(), 4f);
        calendarLayout.setLayoutParams(calendarLayoutLp);
        addView(calendarLayout);

        for (int i = 0; i < 7; i++) {
            TextView calendarItems = new TextView(context);
            calendarItems.setTypeface(typeface);
            calendarItems.setTextColor(Color.WHITE);
            calendarItems.setGravity(Gravity.CENTER);
            calendarItems.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setDayText(i, calendarItems);
            LinearLayout.LayoutParams calendarItemsLayoutLp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            calendarItemsLayoutLp.weight = 1;
            calendarItems.setLayoutParams(calendarItemsLayoutLp);
            calendarLayout.addView(calendarItems);
        }
    }

    /**
     * Indexes outside 0..6 get no text; the column matching today's weekday gets the highlight
     * color.
     */
    public void setWeekdayText(int index, TextView textView) {
        switch (index) {
            case 0:
                textView.setText(StringDecoder.decode(""));
                break;
            case 1:
                textView.setText(StringDecoder.decode(""));
                break;
            case 2:
                textView.setText(StringDecoder.decode(""));
                break;
            case 3:
                textView.setText(StringDecoder.decode(""));
                break;
            case 4:
                textView.setText(StringDecoder.decode(""));
                break;
            case 5:
                textView.setText(StringDecoder.decode(""));
                break;
            case 6:
                textView.setText(StringDecoder.decode(""));
                break;
            default:
                break;
        }
        if (dayOfWeek - 1 == index) {
            textView.setTextColor(Color.parseColor(StringDecoder.decode("")));
        }

    }

    /**
     * Shows the date that falls in column index of the current week. Today minus (dayOfWeek - 1)
     * is the week's first date, and index is added to it. Results past the month's end wrap into
     * the next month, and results below 1 wrap into the previous one. E.g. the 3rd on a Thursday
     * (5), previous month of 30 days: index 0 → -1 + 30 = 29, index 6 → 5.
     */
    public void setDayText(int index, TextView textView) {
        int dayIndex = this.dayOfMonth + 1 - this.dayOfWeek + index;
        if (dayIndex > this.daysInMonth) {
            dayIndex -= this.daysInMonth;
        } else if (dayIndex < 1) {
            dayIndex += this.daysInPrevMonth;
        }
        textView.setText(String.valueOf(dayIndex));
        // Today's cell gets a highlight text color and an oval filled background.
        if (dayOfWeek - 1 == index) {
            textView.setTextColor(Color.parseColor(StringDecoder.decode("")));

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setStroke(DensityUtils.dpToPx(getContext(), 10f), Color.TRANSPARENT);
            gradientDrawable.setColor(Color.parseColor(StringDecoder.decode("")));

            textView.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * Month is 1-based (1 = January); February follows the leap rule and any value outside 1..12
     * gets 30.
     */
    public static int daysInMonth(int month, int year) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                if (isLeapYear(year)) {
                    return 29;
                } else {
                    return 28;
                }
            default:
                return 30;
        }
    }

    /**
     * Gregorian rule: a century year is a leap year only when divisible by 400.
     */
    private static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }
}
