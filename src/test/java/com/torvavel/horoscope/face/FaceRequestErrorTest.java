/*
 * Checks that each failing scan request ends in the scan screen's dialog with the matching
 * message. Each test writes its photos, builds a ScanningActivity intent and passes it to
 * messageAfterScan, which sets up the screen, idles, opens the gate and waits for the latest
 * dialog's title. The gate counts requests per path, so each test also checks how many calls went
 * out.
 */
package com.torvavel.horoscope.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.mirerel.facesecret.billing2.ProductCatalog;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.face.ScanningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ServiceServer;

/** Each FaceRequests result that is not a success reaches the scan screen's message. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PixelCanvasShadow.class)
public class FaceRequestErrorTest {
    private FaceTestSupport.NetworkGate gate;

    @Before
    public void setUp() throws Exception {
        FaceTestSupport.resetStore();
        ServiceServer.start();
        gate = new FaceTestSupport.NetworkGate();
    }

    @After
    public void tearDown() {
        gate.uninstall();
    }

    private static void buyVip() {
        // Records a purchase of the first SKU ProductCatalog lists for 2003, then idles so the
        // purchase is seen before the scan starts.
        BillingClientManager.getInstance().recordPurchaseForTest(ProductCatalog.getSkuIds(2003)[0]);
        FaceTestSupport.idle();
    }

    private String messageAfterScan(Intent intent) throws Exception {
        ScanningActivity scan = Robolectric.buildActivity(ScanningActivity.class, intent).setup().get();
        FaceTestSupport.idle();
        // The gate is opened only after setup and an idle.
        gate.open();
        // Allows 30000 ms for a dialog; it must carry tv_face_scan_dialog_title, so a dialog
        // without that view fails assertNotNull.
        Dialog dialog = FaceTestSupport.await(scan, ShadowDialog::getLatestDialog, 30000);
        TextView title = dialog.findViewById(R.id.tv_face_scan_dialog_title);
        assertNotNull(title);
        return title.getText().toString();
    }

    /**
     * Builds a mode 0 scan intent; the circle and square paths may be the same file.
     */
    private static Intent single(String action, String circle, String square) {
        return new Intent(RuntimeEnvironment.getApplication(), ScanningActivity.class)
                .putExtra("EXTRA_MODE", 0).putExtra("EXTRA_ACTION", action)
                .putExtra("EXTRA_OUTPUTPATH_YOU", circle).putExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE", square);
    }

    @Test
    public void aPhotoWithoutAFaceShowsTheNoFaceMessage() throws Exception {
        buyVip();
        String blank = FaceTestSupport.writePhoto("blank_clip.jpg", 300, -1);
        String message = messageAfterScan(single("ACTION_AGE_CAMERA", blank, blank));
        // Exactly one /check/v4 call goes out, and its answer leads to the detect_face_error
        // message.
        assertEquals(1, gate.requests("/check/v4"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.detect_face_error), message);
    }

    @Test
    public void aCouplePhotoWithOneFaceShowsTheFaceCountMessage() throws Exception {
        // The baby flow stacks both photos into one upload and needs exactly two faces in it.
        String you = FaceTestSupport.writePhoto("1_you.jpg", 300, 0.25f);
        String partner = FaceTestSupport.writePhoto("1_partner.jpg", 300, -1);
        // Mode 1 with partner paths; each side uses one file for both its circle and square crops.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanningActivity.class)
                .putExtra("EXTRA_MODE", 1).putExtra("EXTRA_ACTION", "ACTION_PREDICT_BABY_PARTNER")
                .putExtra("EXTRA_OUTPUTPATH_YOU", you).putExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE", you)
                .putExtra("EXTRA_OUTPUTPATH_PARTNER", partner)
                .putExtra("EXTRA_OUTPUTPATH_PARTNER_NO_CIRCLE", partner);
        String message = messageAfterScan(intent);
        // One /check/v4 call, and the same detect_face_error message as a photo without a face.
        assertEquals(1, gate.requests("/check/v4"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.detect_face_error), message);
    }

    @Test
    public void aFailedRequestShowsTheConnectionMessage() throws Exception {
        buyVip();
        String photo = FaceTestSupport.writePhoto("2_clip.jpg", 300);
        // failCalls is set before the scan starts, so every call made during it fails.
        gate.failCalls();
        String message = messageAfterScan(single("ACTION_ETHNIC", photo, photo));
        assertEquals(2, gate.requests("/ethnicityV2")); // the first try and its one retry
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_connect_error), message);
    }
}
