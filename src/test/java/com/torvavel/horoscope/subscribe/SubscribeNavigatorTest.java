/*
 * Robolectric tests of SubscribeNavigator's routing. They cover which paywall page each entrance
 * code opens and with which extras, the A/B page split by device id, that a VIP gets no page from
 * any entrance, and the daily quota of the retain page. Each test starts with no purchases,
 * cleared preferences and an empty queue of started activities. Plain activities stand in as hosts
 * for launches that need a result.
 */
package com.torvavel.horoscope.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.subscribe.ui.SubscribeActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeBActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeCDActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeFortuneActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeRetainActivityDE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Which paywall page each entrance opens, the device split, VIP, and the retain quota. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeNavigatorTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing purchases in both setUp and tearDown keeps VIP state from leaking in either
        // direction.
        BillingClientManager.getInstance().clearPurchasesForTest();
        PrefsHelper.getDefault().getEditor().clear().commit();
        // Clearing the queue means nextStarted() sees only this test's launches.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        BillingClientManager.getInstance().clearPurchasesForTest();
    }

    /**
     * Writes the id under key "id" in the "device_id" preferences file, where the navigator reads
     * it.
     */
    private void setDeviceId(String id) {
        // The Android id is not readable here, so the id kept in the app's prefs is the device id.
        app.getSharedPreferences("device_id", Context.MODE_PRIVATE).edit().putString("id", id).commit();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void entrancesOpenTheirPages() {
        setDeviceId("b");
        // Horoscope plans (118-121) share the fortune page.
        assertTrue(SubscribeNavigator.launchSubscribe(119));
        Intent fortune = nextStarted();
        assertEquals(SubscribeFortuneActivity.class.getName(), fortune.getComponent().getClassName());
        assertEquals("monthly", fortune.getStringExtra("EXTRA_S_E_N"));

        // Splash and settings wait for a result and open the CD page as 103, home on finish.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SubscribeNavigator.launchSubscribeForActivity(splash, 117));
        ShadowActivity.IntentForResult forResult = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(SubscribeCDActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(100, forResult.requestCode);
        // The page code extra is 103, and the request code comes from the navigator, not from the
        // 117 entrance.
        assertEquals(103, forResult.intent.getIntExtra("e_s_p_c_d", 0));
        assertTrue(forResult.intent.getBooleanExtra("EXTRA_S_MN", false));
        assertEquals("setting", forResult.intent.getStringExtra("EXTRA_S_E_N"));

        // A push opens the CD page with its pending action.
        assertTrue(SubscribeNavigator.launchSubscribeWithTexts(114, "com.mirerel.facesecret.ACTION_RECOMMEND_LUCK", "x"));
        Intent push = nextStarted();
        assertEquals(SubscribeCDActivity.class.getName(), push.getComponent().getClassName());
        assertEquals(103, push.getIntExtra("e_s_p_c_d", 0));
        assertEquals("com.mirerel.facesecret.ACTION_RECOMMEND_LUCK", push.getStringExtra("EXTRA_N_A"));
        assertEquals("push", push.getStringExtra("EXTRA_S_E_N"));
    }

    @Test
    public void deviceIdSplitsTheFeatureBannerBetweenPagesAAndB() {
        setDeviceId("b"); // even hash
        assertTrue(SubscribeNavigator.launchSubscribe(112));
        Intent even = nextStarted();
        assertEquals(SubscribeActivity.class.getName(), even.getComponent().getClassName());
        assertEquals("featurebannertry", even.getStringExtra("EXTRA_S_E_N"));

        setDeviceId("a"); // odd hash
        assertTrue(SubscribeNavigator.launchSubscribe(112));
        assertEquals(SubscribeBActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void vipOpensNoPaywall() {
        // A purchase of the primary SKU for 2003 makes the user VIP for every launch below.
        BillingClientManager.getInstance().recordPurchaseForTest(ProductCatalog.getPrimarySku(2003));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(SubscribeNavigator.launchSubscribe(119));
        assertFalse(SubscribeNavigator.launchSubscribe(112));
        assertFalse(SubscribeNavigator.launchSubscribeForActivity(host, 100));
        assertFalse(SubscribeNavigator.launchSubscribeWithTexts(114, null, null));
        assertFalse(SubscribeNavigator.launchRetainSubscribe(host, "openapp", 111, 115));
        // Each launch returned false, and neither the application queue nor the host's record
        // holds a start.
        assertNull(nextStarted());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void retainQuotaIsFirstFreeThenThreeADay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The first show, then three more today, then none.
        for (int i = 0; i < 4; i++) {
            assertTrue("show " + i, SubscribeNavigator.launchRetainSubscribe(host, "openapp", 111, 115));
            ShadowActivity.IntentForResult retain = shadowOf(host).getNextStartedActivityForResult();
            assertEquals(SubscribeRetainActivityDE.class.getName(), retain.intent.getComponent().getClassName());
            assertEquals(111, retain.requestCode);
            assertEquals(125, retain.intent.getIntExtra("key_page_id", 0));
        }
        // The fifth call the same day is refused and starts nothing.
        assertFalse(SubscribeNavigator.launchRetainSubscribe(host, "openapp", 111, 115));
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        // The count restarts on a new day.
        PrefsHelper.getDefault().putLong("801_lst", System.currentTimeMillis() - 24L * 3600 * 1000);
        assertTrue(SubscribeNavigator.launchRetainSubscribe(host, "openapp", 111, 115));
        assertEquals(1, PrefsHelper.getDefault().getIntOrDefault("801_scto", 0));
    }
}
