/*
 * Date helpers on the device's default calendar and time zone. They format today's date, truncate
 * a timestamp to midnight and count whole days between two timestamps. They also give the
 * Monday-to-Sunday bounds of the current week as "MM.dd" text, both ends built from
 * getMondayOffset.
 */
package com.torvavel.horoscope.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils2 {


    /**
     * Shared by getCurrentDate; gives year, month and day as eight digits with no separators.
     */
    private static SimpleDateFormat DATE_FORMAT
            = new SimpleDateFormat("yyyyMMdd");


    public static String getCurrentDate() {
        Date date = new Date();
        return DATE_FORMAT.format(date);
    }

    public static long getStartOfDay(long timeMillis) {
        // A timeMillis of zero stands for "now": the calendar keeps the current time instead.
        // Hours, minutes, seconds and milliseconds are then cleared, so any moment in a day maps
        // to that day's local midnight.
        Calendar c = Calendar.getInstance();
        if (timeMillis != 0) {
            c.setTimeInMillis(timeMillis);
        }
        c.set(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static Integer getCurrentYear() {
        Date date = new Date();
        GregorianCalendar gc = (GregorianCalendar) Calendar
                .getInstance();
        gc.setTime(date);
        return gc.get(Calendar.YEAR);
    }


    public static int daysBetween(long firstTimeMillis, long lastTimeMillis) {
        // Returns -1 when either value is zero or last is not after first. Otherwise the gap is
        // floor-divided by 86,400,000 ms, so 1.5 days gives 1 and less than a day gives 0.
        if (firstTimeMillis == 0 || lastTimeMillis == 0 || lastTimeMillis <= firstTimeMillis) {

            return -1;
        }
        long between_days = (lastTimeMillis - firstTimeMillis) / (1000 * 3600 * 24);

        return Long.valueOf(between_days).intValue();
    }


    public static String getWeekStartText() {
        int mondayPlus = getMondayOffset();
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, mondayPlus);
        Date monday = currentDate.getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM.dd");
        String preMonday = df.format(monday);
        return preMonday;
    }


    public static String getWeekEndText() {
        int mondayPlus = getMondayOffset();
        GregorianCalendar currentDate = new GregorianCalendar();
        // Monday plus six days is the Sunday ending the same week.
        currentDate.add(GregorianCalendar.DATE, mondayPlus + 6);
        Date monday = currentDate.getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM.dd");
        String preMonday = df.format(monday);
        return preMonday;
    }

    /**
     * Days to add to today to reach this week's Monday, treating Monday as the week's first day.
     * DAY_OF_WEEK counts Sunday as 1, so Sunday is moved to 8: Wednesday (4) gives -2, Sunday
     * gives -6, Monday gives 0.
     */
    public static int getMondayOffset() {
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == 1) {
            dayOfWeek = 8;
        }
        int mondayPlus = 2 - dayOfWeek;
        return mondayPlus;
    }

    /**
     * Expects a zero-based month as in Calendar.MONTH. A value outside 0 to 11 matches no case and
     * returns the initial "Jan" with no trailing period. September is "Sept."; every other month
     * is three letters plus a period.
     */
    public static String getMonthAbbreviation(int month) {
        String monthName = "Jan";
        switch (month) {
            case 0:
                monthName = "Jan.";
                break;
            case 1:
                monthName = "Feb.";
                break;
            case 2:
                monthName = "Mar.";
                break;
            case 3:
                monthName = "Apr.";
                break;
            case 4:
                monthName = "May.";
                break;
            case 5:
                monthName = "Jun.";
                break;
            case 6:
                monthName = "Jul.";
                break;
            case 7:
                monthName = "Aug.";
                break;
            case 8:
                monthName = "Sept.";
                break;
            case 9:
                monthName = "Oct.";
                break;
            case 10:
                monthName = "Nov.";
                break;
            case 11:
                monthName = "Dec.";
                break;
        }
        return monthName;
    }
}
