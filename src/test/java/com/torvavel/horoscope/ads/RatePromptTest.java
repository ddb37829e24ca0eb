/*
 * Exercises, through Robolectric on a plain FragmentActivity host, the rate prompt that
 * RateDialogHelper shows and the ObtainVipDialog offer. Each test starts with test purchases and
 * default prefs cleared, any start-up intents drained, and reads the prompt's counters and flags
 * back through AppSettings. Teardown clears prefs again and resets module 23 in the EventBus
 * registry, so that a star threshold set by one test does not reach the next. The VIP test
 * registers itself with greenrobot's EventBus only around the thank-you screen, to capture the
 * SubscribeSuccessEvent it posts.
 */
package com.torvavel.horoscope.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;

import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.settings.VipKeys;
import com.mirerel.facesecret.strategy.EventBus;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.RateDialogHelper;
import com.torvavel.horoscope.ui.rateGuide.GpRateAnimaActivity;
import com.torvavel.horoscope.ui.rateGuide.ObtainVipDialog;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The star-rating prompt's rules and the rating-for-a-day-of-VIP offer. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    private Application app;
    private FragmentActivity host;
    /**
     * Filled by onSubscribeSuccess only while this test instance is registered.
     */
    private SubscribeSuccessEvent received;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BillingClientManager.getInstance().clearPurchasesForTest(); // none left by earlier tests
        PrefsHelper.getDefault().getEditor().clear().commit();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Drains every queued started intent so that later getNextStartedActivity calls see only
        // what a test triggers.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
    }

    @After
    public void tearDown() throws Exception {
        PrefsHelper.getDefault().getEditor().clear().commit(); // the helper keeps its prefs object across tests
        // The registry keeps parsed modules for the process; forget module 23 again.
        EventBus.getInstance().parse(new JSONObject("{\"23\":[]}"), new SparseBooleanArray());
    }

    private Dialog showPrompt() {
        // Requires the helper to report that it showed the prompt. The dialog itself comes from
        // ShadowDialog as the latest one created.
        assertTrue(RateDialogHelper.tryShowRateDialog(host, "ACTION_USE_FUNC", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void tapStar(Dialog dialog, int starId) {
        dialog.findViewById(starId).performClick();
        // Runs 600 ms of looper clock so that work posted after the star tap has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void promptShowsTwiceADayCountingEveryDismissalAndNeverAfterARating() {
        Dialog first = showPrompt();
        // The back key dismisses the prompt, which raises today's count to 1.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertEquals(1, AppSettings.getHasRatedTodayNumber());
        showPrompt().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppSettings.getHasRatedTodayNumber());
        // After two dismissals on the same day the helper refuses a third prompt.
        assertFalse(RateDialogHelper.tryShowRateDialog(host, "ACTION_USE_FUNC", null));

        // With today's count reset, a single rating still blocks the prompt, because the
        // ever-rated flag is set.
        AppSettings.resetHasRatedToday();
        tapStar(showPrompt(), R.id.iv_star_1);
        assertTrue(AppSettings.isFunEverRated());
        assertEquals("a rating is a dismissal too", 1, AppSettings.getHasRatedTodayNumber());
        assertFalse(RateDialogHelper.tryShowRateDialog(host, "ACTION_USE_FUNC", null));
    }

    @Test
    public void starsAtTheThresholdOpenTheStoreAndBelowOnlyThank() throws Exception {
        // Three stars, below the default threshold of four, give only a toast and start nothing.
        tapStar(showPrompt(), R.id.iv_star_3);
        assertEquals(app.getString(R.string.toast_not_go_gp), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Clears the ever-rated flag and today's count left by the previous rating, so that the
        // prompt can show again.
        PrefsHelper.getDefault().getEditor().clear().commit();
        tapStar(showPrompt(), R.id.iv_star_4);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertNotNull("four stars reach the store without a remote threshold", store);
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(app.getString(R.string.toast_go_gp), ShadowToast.getTextOfLatestToast());

        // A cached rate module (23) moves the threshold down to three stars.
        EventBus.getInstance().parse(new JSONObject("{\"23\":[{\"com_star\":3}]}"), new SparseBooleanArray());
        PrefsHelper.getDefault().getEditor().clear().commit();
        tapStar(showPrompt(), R.id.iv_star_3);
        // With the threshold at three, three stars now start the store.
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Greenrobot's EventBus finds this method by its annotation when the test registers itself.
     */
    @Subscribe
    public void onSubscribeSuccess(SubscribeSuccessEvent event) {
        received = event;
    }

    @Test
    public void ratingForVipGrantsOneDayAndTheThankYouScreenReportsIt() {
        assertFalse(PurchaseEntitlements.hasVipAccess());
        ObtainVipDialog.newInstance(1).show(host.getSupportFragmentManager(), "vip");
        shadowOf(Looper.getMainLooper()).idle();
        // One tap grants VIP, marks the app as rated and queues an ACTION_VIEW intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_obtain_vip_button).performClick();
        assertTrue(PurchaseEntitlements.hasVipAccess());
        assertTrue(AppSettings.isFunEverRated());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // After 3 s of looper clock the thank-you screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent thanks = shadowOf(app).getNextStartedActivity();
        assertEquals(GpRateAnimaActivity.class.getName(), thanks.getComponent().getClassName());
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        try {
            GpRateAnimaActivity screen = Robolectric.buildActivity(GpRateAnimaActivity.class, thanks).setup().get();
            screen.findViewById(R.id.tv_gp_rate).performClick();
            // Its button finishes the screen and posts a SubscribeSuccessEvent of type 3.
            assertTrue(screen.isFinishing());
            assertNotNull(received);
            assertEquals(3, received.getType());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this instance
            // registered for later tests.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }

        // One day later (plus a second) the VIP has run out.
        PrefsHelper.getDefault().putLong(VipKeys.oneDayVip, System.currentTimeMillis() - 86401000L);
        // 86,401,000 ms is 86,400,000 ms for a day plus 1,000 ms. With the stored time set that
        // far back, hasVipAccess turns false.
        assertFalse(PurchaseEntitlements.hasVipAccess());
    }
}
