/*
 * Runs each one-photo report from ScanningActivity to FaceReportActivity, with ServiceServer
 * answering for VIP users and the sample result shown to non-VIP users. setUp resets the store,
 * starts the server, installs a NetworkGate, routes RxJava's computation scheduler to a
 * TestScheduler and writes the two crops; tearDown uninstalls the gate and resets RxJava. scan
 * builds the scan screen with the extras FaceAdjustActivity sends and opens the gate only after
 * setup, and report waits for the next started activity and builds the report from it. Timed steps
 * on the computation scheduler move only when a test advances clock.
 */
package com.torvavel.horoscope.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.DailyFaceResultBean;
import com.torvavel.horoscope.ui.RateDialogHelper;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.face.ScanningActivity;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.StorageUtils;
import com.torvavel.horoscope.widget.EthnicityReportView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.ServiceServer;

/**
 * From the scan screen's result to the report on screen, one test per one-photo report, through
 * the stand-in face service for a VIP user and through the sample result for a non-VIP user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PixelCanvasShadow.class)
public class FaceReportFlowTest {
    /**
     * Opened by scan once the scan screen is set up; its request counts per path are checked by
     * the non-VIP test.
     */
    private FaceTestSupport.NetworkGate gate;
    /**
     * Returned for every computation scheduler, so timed steps wait until a test calls
     * advanceTimeBy; the non-VIP tests advance it five seconds.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * The circle and square crops, named with the _clip and _clip_no_cicle suffixes the adjust
     * screen writes.
     */
    private String circle;
    private String square;

    @Before
    public void setUp() throws Exception {
        FaceTestSupport.resetStore();
        ServiceServer.start();
        gate = new FaceTestSupport.NetworkGate();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        circle = FaceTestSupport.writePhoto("1_clip.jpg", 360);
        square = FaceTestSupport.writePhoto("1_clip_no_cicle.jpg", 360);
    }

    @After
    public void tearDown() {
        gate.uninstall();
        // Puts the real schedulers back for later test classes.
        RxJavaPlugins.reset();
    }

    /**
     * Records a purchase of the first SKU ProductCatalog lists for 2003, then idles so the
     * purchase is seen before the scan starts.
     */
    private static void buyVip() {
        BillingClientManager.getInstance().recordPurchaseForTest(ProductCatalog.getSkuIds(2003)[0]);
        FaceTestSupport.idle();
    }

    /** FaceAdjustActivity's way in: startScan with the two crops. */
    private ScanningActivity scan(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanningActivity.class)
                .putExtra("EXTRA_MODE", 0).putExtra("EXTRA_ACTION", action)
                .putExtra("EXTRA_OUTPUTPATH_YOU", circle).putExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE", square)
                .putExtra("EXTRA_FROM", 0);
        ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class, intent).setup().get();
        // Setup and an idle come before gate.open(), so the scan's start-up runs while the gate is
        // still closed.
        FaceTestSupport.idle();
        gate.open();
        return activity;
    }

    private static FaceReportActivity report(Activity from) throws Exception {
        // Allows 30000 ms for the scan to start the next activity, which must be the report.
        Intent intent = FaceTestSupport.await(from, () -> shadowOf(from).getNextStartedActivity(), 30000);
        assertEquals(FaceReportActivity.class.getName(), intent.getComponent().getClassName());
        FaceReportActivity report = Robolectric.buildActivity(FaceReportActivity.class, intent).setup().get();
        FaceTestSupport.idle();
        return report;
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) throws Exception {
        return FaceTestSupport.await(activity,
                () -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag), 30000);
    }

    @Test
    public void ageCameraVipShowsTheReportAndSavesEachAgeFromTheService() throws Exception {
        buyVip();
        // Old age files are deleted first, so a length above zero can only come from this run.
        File age50 = new File(StorageUtils.tempPhotoDir, "effect_50.jpg");
        File age70 = new File(StorageUtils.tempPhotoDir, "effect_70.jpg");
        age50.delete();
        age70.delete();
        FaceReportActivity report = report(scan("ACTION_AGE_CAMERA"));

        assertEquals(1, report.getReportType());
        assertEquals(View.GONE, report.findViewById(R.id.cl_vip_mask).getVisibility());
        // The report asks face/age for 50 on its own; 70 follows a tap.
        FaceTestSupport.await(report, () -> age50.length() > 0 ? true : null, 30000);
        // Idles so the first age's work settles before the 70 card is tapped.
        FaceTestSupport.idle();
        report.findViewById(R.id.rl_70_age).performClick();
        FaceTestSupport.await(report, () -> age70.length() > 0 ? true : null, 30000);
    }

    @Test
    public void ethnicityVipShowsTheSevenGroupsTheServiceSent() throws Exception {
        buyVip();
        FaceReportActivity report = report(scan("ACTION_ETHNIC"));

        assertEquals(4, report.getReportType());
        assertEquals(View.GONE, report.findViewById(R.id.cl_vip_mask).getVisibility());
        // The chart's values are read by reflection: exactly seven shares that must add up to 1
        // within 0.02, e.g. seven shares of about 0.143 each sum to about 1.0.
        EthnicityReportView chart = report.findViewById(R.id.item_report);
        @SuppressWarnings("unchecked")
        List<Double> values = (List<Double>) FaceTestSupport.field(chart, "values");
        assertEquals(7, values.size());
        double sum = 0;
        for (double value : values) {
            sum += value;
        }
        assertEquals(1.0, sum, 0.02);
    }

    @Test
    public void futureVipAsksTheBirthdayThenShowsTheFuture() throws Exception {
        buyVip();
        ScanningActivity scan = scan("ACTION_PREDICT_FUTURE");
        // The future flow shows the FBDialog fragment before any report; pressing next without
        // changing anything lets the scan go on.
        DialogFragment birthday = dialog(scan, "FBDialog");
        birthday.getDialog().findViewById(R.id.btn_birthday_next).performClick();
        FaceReportActivity report = report(scan);

        // The scan screen finishes once the report is started.
        assertTrue(scan.isFinishing());
        assertEquals(5, report.getReportType());
        TextView job = report.findViewById(R.id.job);
        assertFalse(job.getText().toString().isEmpty());
    }

    @Test
    public void dailyFaceVipAsksNameAndDateShowsTheReportAndKeepsItForTheHomeCard() throws Exception {
        // The app stamps the kept result with the JVM's clock and the framework's DateUtils reads
        // Robolectric's: set the second to the first, so "today" is the same day for both.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        buyVip();
        ScanningActivity scan = scan("ACTION_DAILY_FACE");
        DialogFragment input = dialog(scan, "DFDialog");
        ((EditText) input.getDialog().findViewById(R.id.et_name)).setText("Mia");
        // Next is pressed on the name step before the birthday step in the same dialog.
        input.getDialog().findViewById(R.id.btn_name_next).performClick();
        FaceTestSupport.idle(); // ButterKnife ignores a second click within the same frame
        input.getDialog().findViewById(R.id.btn_birthday_next).performClick();
        FaceReportActivity report = report(scan);

        assertTrue(scan.isFinishing());
        assertEquals(6, report.getReportType());
        // The progress bar is drawn onto a 200x200 canvas, and its first drawn text must be the
        // daily_face_charm label.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        report.findViewById(R.id.circular_progressbar).draw(canvas);
        assertEquals(report.getString(R.string.daily_face_charm), shadowOf(canvas).getDrawnTextEvent(0).text);
        // The kept result appears after the report opens, so the wait allows 10000 ms; its picture
        // must be a non-empty file under albumDir, and the daily_face_result pref must be set.
        DailyFaceResultBean saved = FaceTestSupport.await(report,
                () -> HomeItemFactory.getInstance().getDailyFaceResult(), 10000);
        assertTrue(saved.getImgPath().startsWith(FaceReportActivity.albumDir));
        assertTrue(new File(saved.getImgPath()).length() > 0);
        assertFalse(PrefsHelper.getDefault().getString("daily_face_result").isEmpty());

        // The home card reopens the kept result (from=99) instead of a new scan.
        Intent reopen = FaceTestSupport.tapCard(FaceTestSupport.homeCards(), 22);
        assertEquals(99, reopen.getIntExtra("EXTRA_FROM", 0));
        // The reopened report has type 6 and no VIP mask, because setUp's purchase still holds.
        FaceReportActivity reopened = Robolectric.buildActivity(FaceReportActivity.class, reopen).setup().get();
        assertEquals(6, reopened.getReportType());
        assertEquals(View.GONE, reopened.findViewById(R.id.cl_vip_mask).getVisibility());
    }

    @Test
    public void nonVipGetsTheSampleUnderTheVipMaskWithoutARequest() throws Exception {
        // No buyVip here, so this runs as a non-VIP user.
        ScanningActivity scan = scan("ACTION_ETHNIC");
        // Advancing clock five seconds lets the scan's timed step run, since nothing else moves
        // the computation scheduler.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        FaceReportActivity report = report(scan);

        assertEquals(0, gate.requests("/ethnicityV2") + gate.requests("/check/v4"));
        assertEquals(4, report.getReportType());
        // The sample is shown under a visible VIP mask, with iv_close hidden.
        assertEquals(View.VISIBLE, report.findViewById(R.id.cl_vip_mask).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void closingAReportLetsHomeOfferTheRatePrompt() throws Exception {
        // Cleared prefs keep earlier tests' prompt state from deciding whether home offers the
        // rate prompt.
        PrefsHelper.getDefault().getEditor().clear().commit();
        ScanningActivity scan = scan("ACTION_ETHNIC");
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        // The report is closed through iv_close_white before home is opened.
        report(scan).findViewById(R.id.iv_close_white).performClick();

        ShadowChoreographer.setPaused(true); // home's carousel animates for as long as it shows
        // Home is built only after the choreographer is paused.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof RateDialogHelper.RateDialog && prompt.isShowing());
        prompt.dismiss(); // the helper keeps its one prompt across tests
        // Home is taken down so its carousel does not outlive the test.
        home.pause().stop().destroy();
    }
}
