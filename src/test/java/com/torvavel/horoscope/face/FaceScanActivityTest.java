/*
 * Checks how FaceScanActivity and GalleryActivity bring a photo in. setUp registers a front-facing
 * camera with ShadowCamera, and PictureCameraShadow hands back the bytes a test puts in its
 * picture field. The tests cover the permission request and camera opening, a later visit with the
 * permission already granted, picking through ACTION_PICK, listing the device's pictures through
 * the Pictures provider registered under MediaStore's authority, and the light tip fading as light
 * readings cross forty lux.
 */
package com.torvavel.horoscope.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.gallery.GalleryActivity;
import com.torvavel.horoscope.ui.main.face.CameraPreview;
import com.torvavel.horoscope.ui.main.face.FaceAdjustActivity;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The photo comes in: from the camera once it is allowed, or picked from the device's pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCameraShadow.class)
public class FaceScanActivityTest {

    @Before
    public void setUp() {
        // Camera id 0 is registered as front-facing, so the preview has a camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /**
     * Opens the scan screen with only EXTRA_ACTION set, then idles.
     */
    private static FaceScanActivity open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceScanActivity.class)
                .putExtra("EXTRA_ACTION", action);
        FaceScanActivity activity = Robolectric.buildActivity(FaceScanActivity.class, intent).setup().get();
        FaceTestSupport.idle();
        return activity;
    }

    @Test
    public void theCameraOpensOnceAllowedAndItsPictureGoesToTheAdjustScreen() throws Exception {
        FaceScanActivity activity = open("ACTION_AGE_CAMERA");
        // The permission is not yet granted, so the activity must have asked for it with request
        // code 4008.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4008, request.requestCode);
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        CameraPreview preview = activity.findViewById(R.id.camera_preview);
        // The camera stays closed until the permission result arrives.
        assertFalse(preview.isCameraOpen());

        // The permission is granted in the application's shadow as well as reported GRANTED, so
        // the result and any later permission check agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(4008, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(preview.isCameraOpen() && preview.isPreviewing());

        // The shot returns a photo written with writePhoto(…, 240); the saved file must decode to
        // width 240, so the shot is written at its own size.
        PictureCameraShadow.picture = Files.readAllBytes(
                new File(FaceTestSupport.writePhoto("shot.jpg", 240)).toPath());
        activity.findViewById(R.id.icon_take_photo).performClick();
        Intent adjust = FaceTestSupport.await(() -> shadowOf(activity).getNextStartedActivity(), 20000);
        assertEquals(FaceAdjustActivity.class.getName(), adjust.getComponent().getClassName());
        String saved = adjust.getStringExtra(FaceAdjustActivity.EXTRA_IMG_PATH);
        assertTrue(saved.endsWith("_clip.jpg"));
        assertEquals(240, android.graphics.BitmapFactory.decodeFile(saved).getWidth());
        // Previewing stops once the shot is taken.
        assertFalse(preview.isPreviewing());
    }

    @Test
    public void aLaterVisitWithTheCameraAllowedOpensItWithoutAsking() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The intent comes from tapping a home card, the way a later visit arrives.
        Intent intent = FaceTestSupport.tapCard(FaceTestSupport.homeCards(), 11);
        FaceScanActivity activity = Robolectric.buildActivity(FaceScanActivity.class, intent).setup().get();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        CameraPreview preview = activity.findViewById(R.id.camera_preview);
        assertTrue(preview.isCameraOpen() && preview.isPreviewing());
    }

    @Test
    public void aPickedPictureGoesToTheAdjustScreen() throws Exception {
        FaceScanActivity activity = open("ACTION_ETHNIC");
        activity.findViewById(R.id.icon_gallery).performClick();
        // The gallery icon starts ACTION_PICK for a result with request code 120.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(120, pick.requestCode);

        // Item 7 under external images; the adjust intent must carry this address unchanged as its
        // data, together with the action.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent adjust = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceAdjustActivity.class.getName(), adjust.getComponent().getClassName());
        assertEquals(picked, adjust.getData());
        assertEquals("ACTION_ETHNIC", adjust.getStringExtra(FaceAdjustActivity.EXTRA_ACTION));
    }

    /** The device's pictures: one photo file. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by the test before the provider is built; query returns this one file for any
         * address.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row's four values fill the projection's columns in order (id, path, modified
            // time, size), so the caller must ask for exactly four columns or MatrixCursor.addRow
            // throws; lastModified is divided by 1000 to give seconds.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{1, photo.getPath(), photo.lastModified() / 1000, photo.length()});
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theGalleryListsTheDevicePictures() throws Exception {
        // The photo is moved into DCIM, so the path in the provider's row points at a real file.
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        camera.mkdirs();
        Pictures.photo = new File(camera, "gallery.jpg");
        new File(FaceTestSupport.writePhoto("gallery.jpg", 120)).renameTo(Pictures.photo);
        // Registering under MediaStore.AUTHORITY makes queries on MediaStore addresses reach
        // Pictures.
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("EXTRA_ACTION", "ACTION_AGE_CAMERA");
        // visible() lets the list lay out its rows, so its child count can be compared with the
        // adapter's count.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().visible().get();

        ListView list = gallery.findViewById(R.id.list);
        FaceTestSupport.await(gallery, () -> list.getAdapter() != null, 10000);
        assertTrue(list.getAdapter().getCount() > 0);
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
    }

    @Test
    public void theLightTipFadesInBelowFortyLuxAndOutAgain() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The light sensor is added before the screen opens, so the activity can register a
        // listener on it; the tip starts at alpha 0.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        FaceScanActivity activity = open("ACTION_AGE_CAMERA");
        android.view.View tip = activity.findViewById(R.id.light_tip);
        assertEquals(0f, tip.getAlpha(), 0f);

        // The first registered listener is taken as the activity's.
        SensorEventListener listener = shadowOf(sensors).getListeners().get(0);
        // 12 lux is below forty, so after one second of main-looper time the tip is fully shown;
        // 400 lux then fades it back to 0.
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{12f}).build());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, tip.getAlpha(), 0f);

        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{400f}).build());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, tip.getAlpha(), 0f);
    }
}
