package com.torvavel.horoscope.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.receiver.MultipleInstallBroadcastReceiver;
import com.appsflyer.AppsFlyerProperties;
import com.mirerel.facesecret.net2.Prefs;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.st.PretendActiveManager;
import com.torvavel.horoscope.st.PretendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The receivers the manifest declares and the Application registers, fed the broadcasts Android sends. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Thread.sleep(200); // jobs the start-up added run once on pool threads; let them settle
        BillingClientManager.getInstance().clearPurchasesForTest();
        PrefsHelper.getDefault().getEditor().clear().commit();
        // Hidden keys all read "" here, so the start-up's values share one key: start from none.
        Prefs.openDefault().editor().clear().commit();
        // The singleton outlives Robolectric's per-test Application (one per process on a phone).
        Field context = PretendActiveManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(PretendActiveManager.getInstance(), app);
        Field day = PretendActiveManager.class.getDeclaredField("lastDayOfMonth");
        day.setAccessible(true);
        day.setInt(PretendActiveManager.getInstance(), -1); // a new day: the day's count starts again
    }

    @After
    public void tearDown() {
        PrefsHelper.getDefault().getEditor().clear().commit(); // the helper keeps its prefs object across tests
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installReferrerReachesAppsFlyer() {
        long before = System.currentTimeMillis();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=test&utm_medium=cpc");
        // The manifest's receiver, as Android calls it (Robolectric routes only receivers registered at run time).
        new MultipleInstallBroadcastReceiver().onReceive(app, referrer);
        shadowOf(Looper.getMainLooper()).idle();
        String stamp = AppsFlyerProperties.getInstance().getString("referrer_timestamp");
        assertNotNull(stamp);
        assertTrue(Long.parseLong(stamp) >= before);
        assertEquals("utm_source=test&utm_medium=cpc",
                app.getSharedPreferences("appsflyer-data", 0).getString("referrer", null));
    }

    @Test
    public void userPresentStartsPretendActivityOncePerHour() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PretendActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity pretend = Robolectric.buildActivity(PretendActivity.class, started).setup().get();
        assertTrue(pretend.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // An hour on each time: still no more than five a day.
        Intent last = null;
        for (int i = 0; i < 5; i++) {
            PrefsHelper.getDefault().putLong("SP_KEY_LAST_SHOW_PRETENDER_TIME", 0L);
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            shadowOf(Looper.getMainLooper()).idle();
            last = shadowOf(app).getNextStartedActivity();
        }
        assertNull(last);
    }

    @Test
    public void screenOnUnderKeyguardStartsNothing() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(keyguard).setinRestrictedInputMode(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
