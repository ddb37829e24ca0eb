/*
 * Robolectric tests that check each subscription page shows its plan prices. Each test calls a
 * page's own static launcher and then reads the intent that launcher recorded: on the host
 * activity for launches that expect a result, on the application for plain starts. It then builds
 * and sets up that activity from the intent and lets the main looper run for half a second.
 * Finally it walks the view tree to gather the visible text and count the clickable spans. The
 * one-element links array is shared across the pages of a test, so it is reset before each page
 * whose count is asserted.
 */
package com.torvavel.horoscope.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirerel.facesecret.settings.PrefsHelper;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.subscribe.ui.SubscribeActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeBActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeFGActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeFortuneActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeRetainActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeRetainActivityB;
import com.torvavel.horoscope.subscribe.ui.SubscribeRetainActivityC;
import com.torvavel.horoscope.subscribe.ui.SubscribeRetainActivityDE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Every paywall page the navigator can open shows its plan prices; the full pages also link the terms. */
@RunWith(RobolectricTestRunner.class)
public class SubscribePagesTest {
    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BillingClientManager.getInstance().clearPurchasesForTest();
        PrefsHelper.getDefault().getEditor().clear().commit();
        // A plain activity is needed because the for-result launchers take an activity and record
        // their start on its shadow, which is where open(true, …) looks.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the page the last launch asked for and returns all its text, with the number of links. */
    private String open(boolean forResult, int[] links) {
        // If the launcher started nothing on the shadow being read, the call yields null and the
        // next line fails with a NullPointerException rather than an assertion.
        Intent intent = forResult ? shadowOf(host).getNextStartedActivityForResult().intent
                : shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> page;
        try {
            // A component naming a class that cannot be loaded turns into an AssertionError, so
            // the test fails with the cause attached.
            page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(page, intent).setup();
        // Posted and delayed main-thread work up to 500 ms runs first, so text filled in after
        // setup is included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StringBuilder text = new StringBuilder();
        collect(controller.get().getWindow().getDecorView(), text, links);
        // Each page is torn down through its full lifecycle before the next launch, so earlier
        // pages do not linger.
        controller.pause().stop().destroy();
        return text.toString();
    }

    /**
     * The walk is depth-first from the decor view. Only a TextView's own visibility flag is
     * checked, so a visible TextView inside a hidden parent is still collected. links[0] serves as
     * an out-parameter and is added to, never reset, here.
     */
    private static void collect(View view, StringBuilder text, int[] links) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence t = ((TextView) view).getText();
            text.append(t).append('\n');
            if (t instanceof Spanned) {
                links[0] += ((Spanned) t).getSpans(0, t.length(), ClickableSpan.class).length;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, links);
            }
        }
    }

    @Test
    public void fullPagesShowPricesAndTermsLinks() {
        int[] links = new int[1];
        SubscribeActivity.launch("openapp", null);
        String a = open(false, links);
        assertTrue(a, a.contains("$4.99") && a.contains("$29.99"));
        assertEquals(2, links[0]);

        links[0] = 0;
        SubscribeBActivity.launch("openapp", null);
        String b = open(false, links);
        assertTrue(b, b.contains("$4.99") && b.contains("$29.99"));
        assertEquals(2, links[0]);

        links[0] = 0;
        // This launcher expects a result, so its start is read from the host with open(true,
        // links).
        SubscribeFGActivity.launchForResult(host, "setting", 106, null, 100, true);
        String fg = open(true, links);
        assertTrue(fg, fg.contains("$4.99") && fg.contains("$29.99"));
        assertEquals(2, links[0]);

        links[0] = 0;
        SubscribeFortuneActivity.start("yearly", null);
        String fortune = open(false, links);
        assertTrue(fortune, fortune.contains("$29.99"));
        assertEquals(2, links[0]);
    }

    @Test
    public void retainOffersShowTheirPrices() {
        // links is not reset before pages D, C and B, because their link counts are never
        // asserted. It is zeroed only before the last page, whose count is checked.
        int[] links = new int[1];
        SubscribeRetainActivityDE.launch(host, 124, "openapp", 111);
        String d = open(true, links);
        assertTrue(d, d.contains("$29.99"));

        // C also shows the yearly price per day.
        SubscribeRetainActivityC.start(host, "openapp", 111, null);
        String c = open(true, links);
        // $0.08 matches the $29.99 yearly price divided by 365 days: 29.99 / 365 ≈ 0.082, shown to
        // two decimals.
        assertTrue(c, c.contains("$29.99") && c.contains("$0.08"));

        SubscribeRetainActivityB.start(host, "openapp", 111, null);
        assertTrue(open(true, links).contains("$29.99"));

        // The one-plan offer reads the prices the store already sent, as a month of the year.
        links[0] = 0;
        SubscribeRetainActivity.start(host, "openapp", 111, null);
        String retain = open(true, links);
        // 29.99 / 12 ≈ 2.499, which shows as 2.50. This page prints the currency code rather than
        // the $ symbol.
        assertTrue(retain, retain.contains("USD 2.50"));
        assertEquals(2, links[0]);
    }
}
