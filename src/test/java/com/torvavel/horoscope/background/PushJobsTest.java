/*
 * Exercises the notification jobs in two ways: through the start-up's scheduler, by advancing the
 * main looper and polling for a posted notification, and directly through canRun and doJob. The
 * jobs share state in PrefsHelper: today's push count, the last push hour, the first-open time and
 * the last recommendation time. Each case writes those keys to stage a day, and clears them
 * between steps. Recorded purchases in BillingClientManager decide whether the user is VIP. The
 * ids asserted are 3001 for the aging recommendation, 3002 for daily tips and 3003 for tomorrow's
 * forecast.
 */
package com.torvavel.horoscope.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;
import com.torvavel.horoscope.ui.notification.AgingRecommendJob;
import com.torvavel.horoscope.ui.notification.DailyTipsJob;
import com.torvavel.horoscope.ui.notification.NotificationClickReceiver;
import com.torvavel.horoscope.ui.notification.TomorrowPushJob;
import com.torvavel.horoscope.subscribe.ui.SubscribeCDActivity;
import com.torvavel.horoscope.util.DateUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.ServiceServer;

/**
 * The scheduled notification jobs: their hour windows, the shared limits (two pushes a day, never
 * two in one clock hour, also for jobs due at the same poll), the aging schedule and rotation, and a click routed by the receiver.
 * The jobs read the wall clock in the default time zone, so each case picks a zone in which "now"
 * is the hour it needs (the local date stays the UTC date).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * A plain 24-hour day; the zones made by setLocalTime have no daylight saving, so subtracting
     * DAY from a start of day gives the previous day exactly.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * TimeZone.setDefault changes the zone for the whole JVM, so tearDown puts this back.
     */
    private TimeZone savedZone;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        savedZone = TimeZone.getDefault();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Thread.sleep(200); // jobs the start-up added run once on pool threads; let them settle
        BillingClientManager.getInstance().clearPurchasesForTest(); // none left by earlier tests
        PrefsHelper.getDefault().getEditor().clear().commit();
        // Clears notifications left by earlier cases, so a getNotification check only finds what
        // this case posted.
        notifications.cancelAll();
    }

    @After
    public void tearDown() throws Exception {
        PrefsHelper.getDefault().getEditor().clear().commit(); // the helper keeps its prefs object across tests
        TimeZone.setDefault(savedZone);
        BillingClientManager.getInstance().clearPurchasesForTest();
        // Runs main-thread work the case left pending before the next case starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * currentTimeMillis counts from a UTC midnight, so msOfDay is the UTC time of day, and the
     * offset makes local time land on hour:minute. For example, at 10:00 UTC (36,000,000) and a
     * target of 21:30 (77,400,000), the offset is +41,400,000, that is +11:30; at 23:00 UTC and a
     * target of 8:30, it is -52,200,000. Its size stays under one day, so the int cast cannot
     * overflow. The minutes chosen leave room for the seconds a case takes before the hour
     * changes.
     */
    private static void setLocalTime(int hour, int minute) {
        long msOfDay = System.currentTimeMillis() % DAY;
        int offset = (int) ((hour * 60L + minute) * 60000L - msOfDay);
        TimeZone.setDefault(new SimpleTimeZone(offset, "Test"));
    }

    private static long startOfToday() {
        return DateUtils2.getStartOfDay(System.currentTimeMillis());
    }

    @Test
    public void theStartUpsSchedulePostsTomorrowsForecastInItsHour() throws Exception {
        // The jobs the start-up added ran once at start; the scheduler polls them every 5 minutes.
        setLocalTime(21, 30);
        // Zodiac id 3 is what yields the "Cancer" title asserted below.
        AppSettings.setZodiacId(3);
        // Moving the looper clock five minutes triggers the scheduler's next poll. The job then
        // runs on a pool thread, so the loop sleeps and idles up to 50 times, about five seconds,
        // until notification 3003 appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Notification shown = null;
        for (int i = 0; i < 50 && shown == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(notifications).getNotification(3003);
        }
        assertNotNull(shown);
        assertEquals("FaceSecretMaster", shown.getChannelId());
        assertNotNull(notifications.getNotificationChannel("FaceSecretMaster"));
        assertEquals(R.layout.notification_recommend, shown.contentView.getLayoutId());
        TextView title = shown.contentView.apply(app, null).findViewById(R.id.tv_title);
        assertEquals("Tomorrow’s Forecast – Cancer ", title.getText().toString());
        // FLAG_NO_CLEAR is what keeps the notification when the user clears all.
        assertTrue("kept by clear all", (shown.flags & Notification.FLAG_NO_CLEAR) != 0);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("PUSH_ACTION_TOMORROW", open.getStringExtra("EXTRA_PUSH_ACTION"));
        // Daily tips is outside its morning hours at 21:30, so it posts nothing.
        assertEquals(null, shadowOf(notifications).getNotification(3002));
    }

    @Test
    public void jobsDueAtOnePollRunOneAfterAnotherSoOnlyTheFirstTakesTheHour() throws Exception {
        // At 21:30 tomorrow's forecast and a first aging recommendation are both due.
        setLocalTime(21, 30);
        // A first open yesterday makes the first aging recommendation due now.
        PrefsHelper.getDefault().putLong("FIRST_OPENED_APP_TIME", startOfToday() - DAY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        for (int i = 0; i < 50 && shadowOf(notifications).getNotification(3003) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra half second gives the aging job time to post if it were going to, so the
        // missing 3001 is not merely late.
        Thread.sleep(500);
        assertNotNull(shadowOf(notifications).getNotification(3003));
        assertEquals(null, shadowOf(notifications).getNotification(3001));
        // Only the forecast was counted, so the second job was blocked rather than counted and
        // then dropped.
        assertEquals(1, PrefsHelper.getDefault().getIntOrDefault("TODAY_PUSH_TIEM", 0));
    }

    @Test
    public void theDailyPushWaitsForTheFetchAndCarriesTodaysFortune() throws Exception {
        // The local server answers the horoscope request; the finally block stops it even when an
        // assertion fails, so it does not carry into later cases.
        ServiceServer.start();
        try {
            setLocalTime(8, 30);
            AppSettings.setZodiacId(3);
            AppSettings.markHoroscopeSelected();
            // Cancelling and clearing leave no fortune in memory, so canRun has to start the
            // fetch.
            HoroscopeRequestDataManager.getInstance().cancelRequest();
            HoroscopeRequestDataManager.getInstance().clearResult();
            assertFalse("no fortune yet: fetch it and skip this poll", new DailyTipsJob().canRun());
            Notification shown = null;
            // Up to 100 polls of 100 ms each, which covers the fetch plus the manager's run of the
            // job.
            for (int i = 0; i < 100 && shown == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                shown = shadowOf(notifications).getNotification(3002);
            }
            assertNotNull("the manager ran the job after the fetch", shown);
            String fortune = HoroscopeRequestDataManager.getInstance().getResult().getData().getToday().getFortune();
            assertTrue(fortune.length() > 0);
            View content = shown.contentView.apply(app, null);
            // The posted text must be exactly the fortune from the fetched result.
            assertEquals(fortune, ((TextView) content.findViewById(R.id.tv_content)).getText().toString());
        } finally {
            ServiceServer.stop();
        }
    }

    @Test
    public void eachJobRunsOnlyInItsHours() {
        // The hours frame each window: 7 and 10 sit around the morning hours, and 19 and 22 around
        // the evening hours.
        int[] hours = {7, 8, 9, 10, 19, 20, 21, 22};
        StringBuilder daily = new StringBuilder();
        StringBuilder tomorrow = new StringBuilder();
        StringBuilder aging = new StringBuilder();
        for (int hour : hours) {
            setLocalTime(hour, 30);
            // Prefs are cleared before each job's check, so a push counted by one job's true
            // canRun cannot block the next job in the same hour.
            PrefsHelper.getDefault().getEditor().clear().commit();
            PrefsHelper.getDefault().putLong("FIRST_OPENED_APP_TIME", startOfToday() - DAY);
            daily.append(new DailyTipsJob().canRun() ? hour + " " : "");
            PrefsHelper.getDefault().getEditor().clear().commit();
            tomorrow.append(new TomorrowPushJob().canRun() ? hour + " " : "");
            PrefsHelper.getDefault().getEditor().clear().commit();
            PrefsHelper.getDefault().putLong("FIRST_OPENED_APP_TIME", startOfToday() - DAY);
            aging.append(new AgingRecommendJob().canRun() ? hour + " " : "");
        }
        // Daily tips runs at 8 and 9, the forecast only at 21, and aging at 20 and 21.
        assertEquals("8 9 ", daily.toString());
        assertEquals("21 ", tomorrow.toString());
        assertEquals("20 21 ", aging.toString());
    }

    @Test
    public void twoPushesADayAndNeverTwoInOneHour() {
        // Written before setLocalTime, like the other writes, it gives a first open yesterday, so
        // aging is due later on.
        PrefsHelper.getDefault().putLong("FIRST_OPENED_APP_TIME", startOfToday() - DAY);
        setLocalTime(8, 10);
        assertTrue(new DailyTipsJob().canRun());
        // The same job in the same hour is refused, which shows that a true canRun counts the
        // push.
        assertFalse("daily pushes once a day", new DailyTipsJob().canRun());
        setLocalTime(21, 5);
        // A second push in a new hour is allowed.
        assertTrue(new TomorrowPushJob().canRun());
        setLocalTime(21, 40);
        // The count is set back to 1, so at 21:40 only the hour of the forecast's push can block
        // aging.
        PrefsHelper.getDefault().putInt("TODAY_PUSH_TIEM", 1);
        assertFalse("same hour as the last push", new AgingRecommendJob().canRun());
        setLocalTime(20, 40);
        // At 20:40 the hour differs from the last push, and the count is still 1.
        assertTrue(new AgingRecommendJob().canRun());
        PrefsHelper.getDefault().putInt("TODAY_PUSH_TIEM", 2);
        setLocalTime(21, 50);
        // Last hour 8 removes the hour rule, so the refusal below comes only from the count of 2.
        PrefsHelper.getDefault().putInt("LAST_PUSH_HOUR", 8);
        assertFalse("two pushes used today", new AgingRecommendJob().canRun());
    }

    @Test
    public void agingFollowsItsDaySchedule() {
        setLocalTime(20, 30);
        long today = startOfToday();
        AgingRecommendJob job = new AgingRecommendJob();
        PrefsHelper.getDefault().putLong("FIRST_OPENED_APP_TIME", today);
        // With the first open today, the first recommendation is not yet allowed.
        assertFalse("first recommendation waits for a later day than the first open", job.canRun());

        // Turns off the first-recommendation case, so the later schedule applies.
        AppSettings.setFirstRecommend(false);
        PrefsHelper.getDefault().putLong("FIRST_OPENED_APP_TIME", today - 5 * DAY);
        // Day 5 and last shown yesterday: due under the first week's daily rule.
        PrefsHelper.getDefault().putLong("LAST_RECOMMENDED_TIME", today - DAY);
        assertTrue("first week: daily", job.canRun());

        PrefsHelper.getDefault().putLong("FIRST_OPENED_APP_TIME", today - 10 * DAY);
        PrefsHelper.getDefault().putLong("LAST_RECOMMENDED_TIME", today - 2 * DAY);
        // Day 10 with no clicks needs three days since the last recommendation; two are not
        // enough, and the next step's three are.
        assertFalse("second week without clicks: every 3 days", job.canRun());
        PrefsHelper.getDefault().putLong("LAST_RECOMMENDED_TIME", today - 3 * DAY);
        assertTrue(job.canRun());
        AppSettings.markRecommendationClicked();
        PrefsHelper.getDefault().putLong("LAST_RECOMMENDED_TIME", today - DAY);
        assertTrue("a clicked recommendation keeps the daily rhythm", job.canRun());

        PrefsHelper.getDefault().putBoolean("HAD_CLICKED_RECOMMENTION", false);
        PrefsHelper.getDefault().putLong("FIRST_OPENED_APP_TIME", today - 20 * DAY);
        // Calendar reads the default zone set above, whose date is the UTC date, so the
        // expectation follows the real weekday.
        boolean saturday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
        assertEquals("after two weeks only on Saturdays", saturday, job.canRun());

        // Recording the monthly purchase makes the user VIP, and the clicked flag is restored as
        // in the daily case before it.
        BillingClientManager.getInstance().recordPurchaseForTest("com.agingapp.facesecret.monthly.v1.0");
        PrefsHelper.getDefault().putBoolean("HAD_CLICKED_RECOMMENTION", true);
        assertFalse("no recommendations for VIP users", job.canRun());
    }

    @Test
    public void agingRotatesThroughFeaturesNotYetEntered() {
        setLocalTime(20, 30);
        AgingRecommendJob job = new AgingRecommendJob();
        // doJob runs without canRun, so only the order of features is tested here.
        job.doJob();
        assertEquals("ACTION_AGE_CAMERA", shownRecommendation().getStringExtra("EXTRA_ACTION"));
        // Marking gender switch as entered makes the rotation skip it.
        AppSettings.setEnteredGenderSwitch(true);
        job.doJob();
        assertEquals("ACTION_REJUVENATION_SHUTTER", shownRecommendation().getStringExtra("EXTRA_ACTION"));
        job.doJob();
        assertEquals("entered features are skipped", "ACTION_PREDICT_BABY_YOU",
                shownRecommendation().getStringExtra("EXTRA_ACTION"));
        assertEquals(2, PrefsHelper.getDefault().getIntOrDefault("TODAY_PUSH_TIEM", 0));
        // Running a recommendation ends the first-recommendation case.
        assertFalse(AppSettings.isFirstRecommend());
    }

    /** Started activities in the order they were started (Robolectric hands out the newest first). */
    private List<Intent> drainStarted() {
        List<Intent> started = new ArrayList<>();
        // Runs until the queue returns null, which leaves it empty, so the next drain sees only
        // new starts.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

    private Intent shownRecommendation() {
        Notification shown = shadowOf(notifications).getNotification(3001);
        assertNotNull(shown);
        // The saved intent is the payload the receiver gets when the user taps the notification.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void recommendationClickOpensPaywallOrFeature() {
        setLocalTime(20, 30);
        new AgingRecommendJob().doJob();
        Intent click = shownRecommendation();
        NotificationClickReceiver receiver = new NotificationClickReceiver();
        // Empties the start queue, so only the receiver's starts are counted below.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }

        receiver.onReceive(app, click);
        List<Intent> started = drainStarted();
        // MainActivity is started first and with NEW_TASK, then the paywall, because no purchase
        // is recorded; the paywall carries the recommended action along.
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertTrue((started.get(0).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(SubscribeCDActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("ACTION_AGE_CAMERA", started.get(1).getStringExtra("EXTRA_ACTION"));
        // The click is recorded, which the aging schedule reads as a clicked recommendation.
        assertTrue(AppSettings.isRecommendationClicked());

        // After a purchase, the same click skips the paywall and opens the feature with the same
        // action.
        BillingClientManager.getInstance().recordPurchaseForTest("com.agingapp.facesecret.monthly.v1.0");
        receiver.onReceive(app, click);
        started = drainStarted();
        assertEquals(2, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        Intent feature = started.get(1);
        assertEquals(FaceScanActivity.class.getName(), feature.getComponent().getClassName());
        assertEquals("ACTION_AGE_CAMERA", feature.getStringExtra("EXTRA_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
