/*
 * Drives FaceReportActivity's locked baby report through the watch-ad flow under Robolectric and
 * checks both outcomes. A load that never fills leaves the mask in place and shows a toast. A
 * filled reward sets the one-time VIP flag and finishes the report. Each test opens the report
 * from a plain host activity through its start intent, then clicks the button and the dialog's
 * confirm, idling the main looper between steps. Prefs and recorded purchases are cleared around
 * each test so that no state carries over between the two cases.
 */
package com.torvavel.horoscope.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.mirerel.facesecret.ads2.RewardAdController;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.monitor.ReportConfig;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.BabyPredicResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/**
 * Watching an ad to unlock a locked report: FaceReportActivity's watch-ad button, WatchAdDialog's
 * confirm, RewardAdController. The reward arrives through RewardCallback.onCancelled (that is
 * what onRewarded leads to), a failed or timed-out load through onFinished.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardUnlockTest {
    private Application app;

    @After
    public void tearDown() {
        PrefsHelper.getDefault().getEditor().clear().commit(); // the helper keeps its prefs object across tests
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BillingClientManager.getInstance().clearPurchasesForTest(); // none left by earlier tests
        // Cleared here as well as in tearDown, because tearDown only runs after this class's own
        // tests; prefs written by another test class would otherwise reach openLockedReport.
        PrefsHelper.getDefault().getEditor().clear().commit();
    }

    /**
     * Opens the report the way the app does: startWithBabyEvent builds the intent on a host
     * activity, and that captured intent is what the report is built with; the final assertion is
     * the precondition both tests rely on, a report that starts locked.
     */
    private FaceReportActivity openLockedReport() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FaceReportActivity.startWithBabyEvent(host, new BabyPredicResultBean(),
                new ScanInfo(Arrays.asList("/none/you.jpg", "/none/partner.jpg")), 1, 0,
                "ACTION_PREDICT_BABY_YOU", "ACTION_BABY_SHOW_INPUT_DIALOG");
        // getNextStartedActivity only takes the intent off the host's queue, so the report is not
        // created until the next line builds it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        FaceReportActivity report = Robolectric.buildActivity(FaceReportActivity.class, intent).setup().get();
        // Runs work the report posted during setup, so the mask's visibility is read after it
        // settles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_vip_mask).getVisibility());
        return report;
    }

    /**
     * The idle after the first click lets WatchAdDialog appear, so it is the latest dialog when
     * its confirm view is looked up; without it getLatestDialog could return null or an older
     * dialog.
     */
    private static void watchAd(FaceReportActivity report) {
        report.findViewById(R.id.container_watch_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_video_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutAFillTheReportStaysLockedAndTheUserIsTold() {
        FaceReportActivity report = openLockedReport();
        watchAd(report);
        // After confirm, the latest dialog is the progress dialog rather than WatchAdDialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("progress while the ad loads", progress.isShowing());

        // idleFor moves the paused looper's clock forward ten seconds and runs every message due
        // in that span, such as a load timeout; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(progress.isShowing());
        assertEquals(app.getString(R.string.reward_ad_load_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_vip_mask).getVisibility());
        assertFalse(AppSettings.isOneTimeVip());
    }

    @Test
    public void aRewardMadeByTheTestUnlocksTheReport() throws Exception {
        // The app's ad ids are hidden strings, empty here: the test supplies an AdMob app id and a
        // reward unit, and the report gets a controller on them with its own callback.
        AppMonitor.init(app, new ReportConfig.Builder().setDeviceId("test-device")
                .setAccessToken("test-admob-app").build(), null);
        FaceReportActivity report = openLockedReport();
        RewardAdController controller = new RewardAdController(report, "test-reward-unit", "");
        // Both fields are private, hence reflection: the report's own callback is moved onto the
        // new controller, and the controller replaces rewardAdHelper, so the button path in
        // watchAd uses it and its result reaches the report's real handling.
        controller.setCallback((RewardAdController.RewardCallback) field(report, "rewardCallback").get(report));
        field(report, "rewardAdHelper").set(report, controller);
        // Set up before watchAd, so that the load started by confirm is the one that fills.
        MobileAds.getRewardedVideoAdInstance(report).fillNextLoadForTest("unlock", 1);

        watchAd(report);
        // A further idle delivers the reward callback that the filled load posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.isOneTimeVip());
        assertTrue("the unlocked baby report hands back to its input screen", report.isFinishing());
    }

    /**
     * getDeclaredField looks only at the exact runtime class, not its superclasses, so the field
     * must be declared on FaceReportActivity itself, or NoSuchFieldException fails the test.
     */
    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
