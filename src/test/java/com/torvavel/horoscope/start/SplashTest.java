/*
 * Robolectric tests of SplashActivity's start-up routing and its daily state. A non-VIP first
 * launch opens the CD paywall for a result, a VIP goes straight to MainActivity, and each launch
 * updates the open count and lucky numbers, which start over when the stored date is an earlier
 * day. launch() sets up the splash, waits on the main looper clock until the splash finishes and
 * its background writes land, and returns what it started for a result. Preferences are cleared
 * before each test and purchases after it.
 */
package com.torvavel.horoscope.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.subscribe.ui.SubscribeCDActivity;
import com.torvavel.horoscope.ui.SplashActivity;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import standin.ServiceServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @BeforeClass
    public static void startServices() {
        ServiceServer.start();
    }

    @AfterClass
    public static void stopServices() {
        ServiceServer.stop();
    }

    @Before
    public void freshInstall() {
        // The app keeps its preferences object for the process; a new test is a new install.
        PrefsHelper.getDefault().getEditor().clear().commit();
    }

    @After
    public void forgetPurchases() {
        // Keeps vipGoesStraightHome's purchase out of the later tests.
        BillingClientManager.getInstance().clearPurchasesForTest();
    }

    private static PrefsHelper prefs() {
        return PrefsHelper.getDefault();
    }

    /** Starts the splash, lets its landing animation end and returns what it started. */
    private static ShadowActivity.IntentForResult launch(ActivityController<SplashActivity> splash)
            throws InterruptedException {
        // Read before setup so the wait below can detect the count changing; today uses the same
        // yyyy_MM_dd form stored under LSAT_USED_LUCK_DATE.
        int count = AppSettings.getOpenAppCountPerDay();
        String today = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        splash.setup();
        // Up to 10000 ms of looper clock for the landing animation to end and the splash to
        // finish.
        assertTrue("splash left", Launch.until(() -> splash.get().isFinishing(), 10000));
        // The counters and lucky numbers are written off the UI thread.
        assertTrue(Launch.until(() -> AppSettings.getOpenAppCountPerDay() != count
                && today.equals(prefs().getString("LSAT_USED_LUCK_DATE")), 5000));
        // Six more 100 ms steps (t = 0 to 500) let posts still queued after finishing run before
        // the started intent is read.
        Launch.until(() -> false, 500);
        // Gives null if the splash started nothing for a result, so callers reading .intent would
        // throw.
        return shadowOf(splash.get()).getNextStartedActivityForResult();
    }

    @Test
    public void firstLaunchOfNonVipShowsThePaywallWhichOpensHomeWhenClosed() throws Exception {
        ShadowActivity.IntentForResult started = launch(Robolectric.buildActivity(SplashActivity.class));
        assertEquals(SubscribeCDActivity.class.getName(), Launch.target(started.intent));
        assertEquals(100, started.requestCode);

        // The day's state: one open, today's date, six distinct sorted numbers 0..50 after the first field.
        assertEquals(1, AppSettings.getOpenAppCountPerDay());
        // The expected shape is like "x_3_8_15_22_40_50": seven fields, the first left unchecked
        // and six numbers after it.
        String[] fields = prefs().getString("TODAY_LUCK_NUMBER").split("_");
        assertEquals(7, fields.length);
        Set<Integer> seen = new HashSet<>();
        for (int i = 1; i < fields.length; i++) {
            int n = Integer.parseInt(fields[i]);
            assertTrue(n >= 0 && n <= 50);
            assertTrue(seen.add(n));
            // Strictly increasing from the second number on; i == 1 skips comparing against the
            // first field, which is not parsed.
            assertTrue(i == 1 || n > Integer.parseInt(fields[i - 1]));
        }

        // Closing the paywall (the close icon, past any retain offer) opens home.
        ActivityController<SubscribeCDActivity> paywall =
                Robolectric.buildActivity(SubscribeCDActivity.class, started.intent).setup();
        // 2500 ms of clock (26 steps) before the close icon is tapped.
        Launch.until(() -> false, 2500);
        boolean home = false;
        // At most two taps: if the first opens a retain offer instead of closing, the second
        // closes the paywall. The loop stops as soon as the paywall is finishing.
        for (int tap = 0; tap < 2 && !paywall.get().isFinishing(); tap++) {
            paywall.get().findViewById(com.torvavel.horoscope.R.id.iv_vip_close).performClick();
            // Drains every launch after a tap, waiting up to 500 ms of clock each, and home
            // becomes true if any of them is MainActivity.
            for (Intent next; (next = Launch.nextStarted(500)) != null; ) {
                home |= MainActivity.class.getName().equals(Launch.target(next));
            }
        }
        assertTrue(paywall.get().isFinishing());
        assertTrue(home);
    }

    @Test
    public void vipGoesStraightHome() throws Exception {
        // With this purchase recorded, the splash treats the user as VIP and skips the paywall.
        BillingClientManager.getInstance().recordPurchaseForTest(ProductCatalog.getSkuIds(2003)[0]);
        ShadowActivity.IntentForResult started = launch(Robolectric.buildActivity(SplashActivity.class));
        assertEquals(MainActivity.class.getName(), Launch.target(started.intent));
    }

    @Test
    public void laterLaunchSameDayCountsOnAndKeepsTheNumbersButANewDayStartsOver() throws Exception {
        launch(Robolectric.buildActivity(SplashActivity.class));
        String numbers = prefs().getString("TODAY_LUCK_NUMBER");
        // With a sign chosen since, the splash also requests that sign's horoscope.
        AppSettings.setZodiacId(3);
        AppSettings.markHoroscopeSelected();
        long before = System.currentTimeMillis();
        launch(Robolectric.buildActivity(SplashActivity.class));
        // Same day, so the count goes from 1 to 2 and the numbers stay.
        assertEquals(2, AppSettings.getOpenAppCountPerDay());
        assertEquals(numbers, prefs().getString("TODAY_LUCK_NUMBER"));
        HoroscopeRequestDataManager horoscope = HoroscopeRequestDataManager.getInstance();
        assertTrue(Launch.until(() -> horoscope.getSuccessTime() >= before, 10000));
        assertEquals(HoroscopeRequestDataManager.LOAD_SUCCESS, horoscope.getLoadState());

        // The state yesterday's launches left behind.
        prefs().putString("OPEN_APP_DATE_KEY", "2000-01-01");
        prefs().putString("LSAT_USED_LUCK_DATE", "2000_01_01");
        prefs().putString("TODAY_LUCK_NUMBER", "yesterday");
        launch(Robolectric.buildActivity(SplashActivity.class));
        assertEquals(1, AppSettings.getOpenAppCountPerDay());
        assertNotEquals("yesterday", prefs().getString("TODAY_LUCK_NUMBER"));
    }
}
