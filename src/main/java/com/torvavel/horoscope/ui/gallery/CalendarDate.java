/*
 * Holds one instant as milliseconds together with its local-time year, 1-based month and day of
 * month, derived through java.util.Date, and offers day-aware comparisons and zero-padded text
 * forms. The no-argument constructor leaves all four values at zero until setTimeMillis is called.
 */
package com.torvavel.horoscope.ui.gallery;

import java.util.Date;

public class CalendarDate {
	private int year;
	private int month;
	private int day;
	private long timeMillis;

	public CalendarDate(long timeInMillis) {
		Date date = new Date(timeInMillis);
		this.timeMillis = timeInMillis;
		// Date counts years from 1900 and months from 0, hence the offsets; setTimeMillis repeats
		// the same derivation.
		year = date.getYear() + 1900;
		month = date.getMonth() + 1;
		day = date.getDate();
	}

	public CalendarDate() {

	}

	public void setTimeMillis(long timeInMillis) {
		Date date = new Date(timeInMillis);
		this.timeMillis = timeInMillis;
		year = date.getYear() + 1900;
		month = date.getMonth() + 1;
		day = date.getDate();
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * A same calendar day counts as at-or-after even when this instant is earlier in that day;
	 * otherwise the raw milliseconds decide.
	 */
	public boolean isAtOrAfter(CalendarDate date) {
		if (date.getDay() == day && date.getYear() == year && date.getMonth() == month) {
			return true;
		}
		if (timeMillis >= date.timeMillis) {
			return true;
		}
		return false;
	}

	public boolean isSameMonth(CalendarDate date) {
		return (date.getMonth() == month && date.getYear() == year);
	}

	public String toYearMonthString() {
		StringBuilder sb = new StringBuilder();
		sb.append(year).append('-');
		// Month 3 gives "03", so the month part always has two digits.
		if (month < 10) {
			sb.append(0).append(month);
		} else {
			sb.append(month);
		}
		return sb.toString();
	}

	public String toMonthDayString() {
		StringBuilder sb = new StringBuilder();
		if (month < 10) {
			sb.append(0).append(month);
		} else {
			sb.append(month);
		}
		sb.append('-');
		if (day < 10) {
			sb.append(0).append(day);
		} else {
			sb.append(day);
		}
		return sb.toString();
	}

	public long getTimeMillis() {
		return timeMillis;
	}

	/**
	 * Measures from local midnight of this date to the argument's instant, rounds the day count up
	 * and accepts 1 through weekAfterDate. Example: 36 hours later gives 1.5, rounded to 2, true
	 * for weekAfterDate 7; exactly midnight gives 0, false.
	 */
	public boolean isInWeekAfter(CalendarDate date, int weekAfterDate) {
		Date a = new java.sql.Date(this.year - 1900 ,this.month - 1,day);
		CalendarDate calendarDate=new CalendarDate(a.getTime());
		long timeDiffs = date.getTimeMillis() - calendarDate.getTimeMillis();
		long milliseconds = 1000;
		long minutes = 60;
		long hours = 60;
		long hourHacks = 24;
		float daysDiff = (float)timeDiffs * 1.0f / milliseconds
				/ minutes / hours/ hourHacks;
		int days = (int)Math.ceil(daysDiff);
		if(days > 0 && days <= weekAfterDate){
			return true ;
		} else{
			return false;
		}
	}
}
