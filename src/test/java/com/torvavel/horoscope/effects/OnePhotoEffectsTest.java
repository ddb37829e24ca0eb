/*
 * Drives each one-photo effect from a scan intent built by EffectsTestSupport into a
 * FaceReportActivity, then waits for the report to show its answer. setUp starts ServiceServer,
 * resets the store and buys VIP, so each test runs as a VIP user with the VIP mask hidden. The
 * report helper checks the report type and the mask, and awaitNewImage waits for the loading view
 * to hide and the image to change. The previous-life picture test shares the result for two skin
 * colours and compares them, and the exotic-blend tests read the template list by name.
 */
package com.torvavel.horoscope.effects;

import static com.torvavel.horoscope.effects.EffectsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.AgeCameraResultBean;
import com.torvavel.horoscope.bean.face.BaseFaceResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.face.PixelCanvasShadow;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ServiceServer;

/**
 * The one-photo effects, each from its home card through the scan (VIP: the real check/v4) to its
 * report, which asks the effect's own endpoint and shows the answer. The photo is a pink oval, which
 * the stand-in reads as a female face.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PixelCanvasShadow.class)
public class OnePhotoEffectsTest {

    @Before
    public void setUp() throws Exception {
        ServiceServer.start();
        // The store is reset before the purchase, so VIP state comes only from this test's buyVip.
        EffectsTestSupport.resetStore();
        EffectsTestSupport.buyVip();
    }

    @After
    public void tearDown() throws Exception {
        // Resetting again keeps this class's VIP purchase out of later tests.
        EffectsTestSupport.resetStore();
    }

    /**
     * Builds the report from the scan's intent and fails at once unless it has the expected report
     * type and the VIP mask is GONE, which holds only while setUp's purchase is in force.
     */
    private static FaceReportActivity report(String action, int type) throws Exception {
        Intent intent = EffectsTestSupport.scanToReport(action);
        FaceReportActivity report = Robolectric.buildActivity(FaceReportActivity.class, intent).setup().get();
        assertEquals(type, report.getReportType());
        assertEquals(View.GONE, report.findViewById(R.id.cl_vip_mask).getVisibility());
        return report;
    }

    /** Waits until the image view shows something other than what it showed at first (the answer). */
    private static Drawable awaitNewImage(Activity report, int imageId) throws Exception {
        ImageView image = report.findViewById(imageId);
        // The drawable present right after setup is remembered so that whatever the view showed at
        // first is not taken for the answer; the lambda yields null until loading is GONE and a
        // different non-null drawable is set, and the wait allows 20000 ms.
        Drawable first = image.getDrawable();
        View loading = report.findViewById(R.id.loading_animation_view);
        return await(() -> loading.getVisibility() == View.GONE && image.getDrawable() != null
                && image.getDrawable() != first ? image.getDrawable() : null, 20000);
    }

    @Test
    public void genderSwitchFlow() throws Exception {
        FaceReportActivity r = report("ACTION_GENDER_SWITCH", BaseFaceResultBean.REPORT_TYPE_GENDER_SWITCH);
        // A female face is switched to male.
        assertEquals(r.getString(R.string.gender_title_male), ((TextView) r.findViewById(R.id.tv_gender_title)).getText().toString());
        awaitNewImage(r, R.id.img_result);
    }

    @Test
    public void rejuvenationFlow() throws Exception {
        FaceReportActivity r = report("ACTION_REJUVENATION_SHUTTER", BaseFaceResultBean.REPORT_TYPE_REJUVENATION_SHUTTER);
        awaitNewImage(r, R.id.effect_img);
    }

    @Test
    public void previousLifeFlow() throws Exception {
        FaceReportActivity r = report("ACTION_PREVIOUS_LIFE", BaseFaceResultBean.REPORT_TYPE_PREVIOUS_LIFE);
        TextView career = r.findViewById(R.id.tv_career);
        TextView profile = r.findViewById(R.id.profile_content);
        awaitNewImage(r, R.id.effect_img); // the answer's picture after the lookup and texture passes
        // The career text must be filled in, and the profile must not be the literal "......".
        assertTrue(career.getText().length() > 0);
        assertFalse("......".contentEquals(profile.getText()));
    }

    /**
     * The answer's picture through the lookup and texture passes still shows the photo: two faces
     * give two pictures, and the share button writes that picture for the share sheet.
     */
    @Test
    public void previousLifePictureFollowsThePhoto() throws Exception {
        // Two rounds use a pink and a tan skin (200, 150, 120) and keep the centre pixel of each
        // shared picture, so an answer picture that ignored the photo would give equal pixels and
        // fail.
        int[] shared = new int[2];
        // java.awt.Color gives pink as an ARGB int, the same packing Android's Color uses.
        int[] skins = {java.awt.Color.PINK.getRGB(), Color.rgb(200, 150, 120)};
        for (int i = 0; i < 2; i++) {
            Intent intent = EffectsTestSupport.scanToReport("ACTION_PREVIOUS_LIFE", skins[i]);
            FaceReportActivity r = Robolectric.buildActivity(FaceReportActivity.class, intent).setup().get();
            awaitNewImage(r, R.id.effect_img);
            // The dialog shown before the tap is kept so that the wait below accepts only a new
            // BottomSheetDialog opened by this tap.
            Dialog before = ShadowDialog.getLatestDialog();
            ViewGroup toolbar = r.findViewById(R.id.toolbar);
            // The toolbar's last child is taken as its action menu, and that menu's first item as
            // the share button.
            ActionMenuView menu = (ActionMenuView) toolbar.getChildAt(toolbar.getChildCount() - 1);
            menu.getChildAt(0).performClick();
            await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog() != before, 20000);
            // Only files whose names start with past_ in the temp photo folder count; the file is
            // deleted after reading so the second round cannot pick up the first round's picture.
            File file = new File(StorageUtils.tempPhotoDir).listFiles((dir, name) -> name.startsWith("past_"))[0];
            Bitmap picture = BitmapFactory.decodeFile(file.getPath());
            shared[i] = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
            file.delete();
        }
        assertNotEquals(shared[0], shared[1]);
    }

    /**
     * Reads the tv_name text of each row currently laid out in rv_template, in list order.
     */
    private static List<String> templateNames(Activity report) {
        RecyclerView list = report.findViewById(R.id.rv_template);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void exoticBlendFlow() throws Exception {
        FaceReportActivity r = report("ACTION_EXOTIC_BLEND", BaseFaceResultBean.REPORT_TYPE_EXOTIC_BLEND);
        RecyclerView list = r.findViewById(R.id.rv_template);
        // More than one row means templates have arrived besides the original entry.
        await(() -> list.getChildCount() > 1, 20000);
        assertEquals(Arrays.asList(r.getString(R.string.original), "Classic", "Festival"), templateNames(r));
        View loading = r.findViewById(R.id.loading_animation_view);
        ImageView effect = r.findViewById(R.id.effect_img);
        // The picture before any template tap, used to tell the template's answer apart.
        Drawable original = effect.getDrawable();
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility()); // /foreign is asked
        Drawable swapped = await(() -> loading.getVisibility() == View.GONE && effect.getDrawable() != original
                ? effect.getDrawable() : null, 20000);
        // Tapping the original row must replace the template's answer in the image view.
        list.getChildAt(0).performClick();
        assertNotSame(swapped, effect.getDrawable());
        list.getChildAt(1).performClick();
        assertEquals(View.GONE, loading.getVisibility()); // the cached answer, no second request
    }

    /** Templates are kept only for the detected gender (0 male, 1 female), after the original. */
    @Test
    public void templatesFollowTheGender() throws Exception {
        // A male result (sex 0) is built by hand with a bluish 240x240 photo and started from a
        // plain host activity, so no scan decides the gender.
        AgeCameraResultBean male = new AgeCameraResultBean();
        male.setType(BaseFaceResultBean.REPORT_TYPE_EXOTIC_BLEND);
        male.sex = 0;
        ScanInfo scanInfo = new ScanInfo(Arrays.asList(EffectsTestSupport.photo("m.jpg", 240, 240, 0x8899cc)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceReportActivity.start(host, male, scanInfo, 16, 0);
        // The report is built from the intent the host recorded as started.
        Activity r = Robolectric.buildActivity(FaceReportActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = r.findViewById(R.id.rv_template);
        await(() -> list.getChildCount() > 1, 20000);
        // A male result lists Royal and Sailor, where the female photo in exoticBlendFlow lists
        // Classic and Festival.
        assertEquals(Arrays.asList(r.getString(R.string.original), "Royal", "Sailor"), templateNames(r));
    }
}
