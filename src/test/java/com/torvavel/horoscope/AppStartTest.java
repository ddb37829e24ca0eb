/*
 * Checks that the application Robolectric creates from the manifest is the instance AppApplication
 * exposes, with process type 0, and how DateUtils2.daysBetween counts whole days.
 */
package com.torvavel.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torvavel.horoscope.app.AppApplication;
import com.torvavel.horoscope.util.DateUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void manifestApplicationStartsInTheMainProcess() {
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.getInstance());
        assertEquals(0, AppApplication.getInstance().getProcessType());
    }

    @Test
    public void daysBetweenTruncatesAndRejectsReversedTimes() {
        long day = 24L * 3600 * 1000;
        // One and a half days apart truncates to 1.
        assertEquals(1, DateUtils2.daysBetween(day, day + day * 3 / 2));
        assertEquals(-1, DateUtils2.daysBetween(day * 2, day));
        // A start of 0 yields -1 as well, though the end comes later.
        assertEquals(-1, DateUtils2.daysBetween(0, day));
    }
}
