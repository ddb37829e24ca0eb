package com.torvavel.horoscope.effects;

import static com.torvavel.horoscope.effects.EffectsTestSupport.await;
import static com.torvavel.horoscope.effects.EffectsTestSupport.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.BabyPredicResultBean;
import com.torvavel.horoscope.bean.face.BaseFaceResultBean;
import com.torvavel.horoscope.ui.futureBaby.FutureBabyActivity2;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.time.Duration;

import standin.ServiceServer;

/**
 * Future baby (FutureBabyActivity2): mother and father photos stacked into one upload for
 * check/v4, the landmark reveal on both, the baby info dialog, /app/baby and the report.
 */
@RunWith(RobolectricTestRunner.class)
public class FutureBabyTest {

    @Before
    public void setUp() throws Exception {
        ServiceServer.start();
        EffectsTestSupport.resetStore();
    }

    @After
    public void tearDown() throws Exception {
        EffectsTestSupport.resetStore();
    }

    /**
     * The home card's start, a tap on a slot (which opens the face scan), then both photos back
     * from the adjust screen through startWithImage, as FaceAdjustActivity sends them. Photos stay
     * under 250 px tall, so the stacked upload needs no down-scaling (which Robolectric's legacy
     * graphics cannot draw).
     */
    static FutureBabyActivity2 twoPhotos(String first, String second, String firstPath, String secondPath) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FutureBabyActivity2.start2(app, first);
        Intent start = shadowOf(app).getNextStartedActivity();
        ActivityController<FutureBabyActivity2> c = Robolectric.buildActivity(FutureBabyActivity2.class, start).setup();
        c.get().findViewById(R.id.view_face_scan_partner).performClick();
        Intent scan = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(FaceScanActivity.class.getName(), scan.getComponent().getClassName());
        c.pause();
        FutureBabyActivity2.startWithImage(c.get(), first, firstPath, new RectF(0, 0, 200, 240), 0);
        c = handBack(c, shadowOf(c.get()).getNextStartedActivity());
        c.pause();
        FutureBabyActivity2.startWithImage(c.get(), second, secondPath, new RectF(0, 0, 200, 240), 0);
        return handBack(c, shadowOf(c.get()).getNextStartedActivity()).get();
    }

    /**
     * Delivers the adjust screen's FLAG_ACTIVITY_CLEAR_TOP intent as Android does by the manifest:
     * the standard launch mode (without FLAG_ACTIVITY_SINGLE_TOP) finishes the screen and creates
     * it anew from the intent; any other mode hands the intent to onNewIntent.
     */
    private static ActivityController<FutureBabyActivity2> handBack(ActivityController<FutureBabyActivity2> c, Intent intent) throws Exception {
        ActivityInfo info = c.get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            c.stop().destroy();
            return Robolectric.buildActivity(FutureBabyActivity2.class, intent).setup();
        }
        return c.newIntent(intent).resume();
    }

    /** The dots a view draws (Robolectric's legacy canvas records them). */
    private static int landmarkDots(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getCirclePaintHistoryCount();
    }

    @Test
    public void babyFlow() throws Exception {
        EffectsTestSupport.buyVip();
        String mother = EffectsTestSupport.photo("m_clip.jpg", 200, 240, Color.rgb(230, 190, 160));
        String father = EffectsTestSupport.photo("f_clip.jpg", 200, 240, Color.rgb(200, 150, 120));
        FutureBabyActivity2 a = twoPhotos("ACTION_PREDICT_BABY_YOU", "ACTION_PREDICT_BABY_PARTNER", mother, father);

        View you = a.findViewById(R.id.view_face_scan_you);
        View partner = a.findViewById(R.id.view_face_scan_partner);
        DialogFragment dialog = await(() -> {
            draw(you);
            draw(partner);
            return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BabyInfoDialog");
        }, 20000);
        // Both photos show their landmark dots once the reveal has run.
        assertTrue(landmarkDots(you) > 0);
        assertTrue(landmarkDots(partner) > 0);
        View root = dialog.getView();
        RecyclerView list = root.findViewById(R.id.recycler_baby_ethnicity);
        list.getChildAt(0).performClick();
        root.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View wheel = root.findViewById(R.id.wheel_sex_picker);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, wheel.getHeight() - 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, wheel.getHeight() - 1, 0));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            draw(wheel);
        }
        root.findViewById(R.id.btn_sex_next).performClick();
        Intent report = await(() -> shadowOf(a).getNextStartedActivity(), 20000);
        assertEquals(FaceReportActivity.class.getName(), report.getComponent().getClassName());
        BabyPredicResultBean result = report.getParcelableExtra("EXTRA_RESULT");
        assertEquals(1, result.getData().getSex()); // "Girl", one step down the wheel
        assertTrue(a.isFinishing());

        FaceReportActivity r = Robolectric.buildActivity(FaceReportActivity.class, report).setup().get();
        assertEquals(BaseFaceResultBean.REPORT_TYPE_BABYPREDICT, r.getReportType());
        assertEquals(View.GONE, r.findViewById(R.id.cl_vip_mask).getVisibility());
        Bitmap child = ((BitmapDrawable) ((ImageView) r.findViewById(R.id.child_img)).getDrawable()).getBitmap();
        // The stand-in's child picture is half the stacked upload (200x480).
        assertEquals(100, child.getWidth());
        assertEquals(240, child.getHeight());
        assertNotNull(((ImageView) r.findViewById(R.id.your_img)).getDrawable());
        assertNotNull(((ImageView) r.findViewById(R.id.partner_img)).getDrawable());
    }

    /** Check/v4 must find exactly two faces; a photo without one gives the face error dialog and clears both slots. */
    @Test
    public void babyNeedsTwoFaces() throws Exception {
        EffectsTestSupport.buyVip();
        String mother = EffectsTestSupport.photo("m_clip.jpg", 200, 240, Color.rgb(230, 190, 160));
        String blank = EffectsTestSupport.photo("f_clip.jpg", 200, 240, 0x404040);
        FutureBabyActivity2 a = twoPhotos("ACTION_PREDICT_BABY_YOU", "ACTION_PREDICT_BABY_PARTNER", mother, blank);
        Dialog dialog = await(ShadowDialog::getLatestDialog, 20000);
        TextView message = dialog.findViewById(R.id.tv_face_scan_dialog_title);
        assertEquals(a.getString(R.string.detect_face_error), message.getText().toString());
        dialog.findViewById(R.id.tv_face_scan_dialog_txt_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Retry after a face error clears both photos: the slots show their placeholders again.
        ImageView you = a.findViewById(R.id.view_face_scan_you);
        ImageView partner = a.findViewById(R.id.view_face_scan_partner);
        assertEquals(R.drawable.btn_mother_group, shadowOf(you.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_father_group, shadowOf(partner.getDrawable()).getCreatedFromResId());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("BabyInfoDialog"));
    }
}
