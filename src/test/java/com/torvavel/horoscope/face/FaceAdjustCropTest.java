/*
 * Checks how FaceAdjustActivity hands a photo to the scan. The first test loads a photo from
 * EXTRA_IMG_PATH, waits for the adjust view's drawable, taps done, and checks that both written
 * crops match expandedCropRect's size and sit in the temp photo folder. The second gives the photo
 * as the intent's data instead and swaps in GonePictures, whose getBitmap always throws, then
 * waits for the progress view to go INVISIBLE anyway. PixelCanvasShadow is active in both tests.
 */
package com.torvavel.horoscope.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.face.FaceAdjustActivity;
import com.torvavel.horoscope.ui.main.face.ScanningActivity;
import com.torvavel.horoscope.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;

/** The crop writes a square and a circle picture to the temp folder and hands both to the scan. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PixelCanvasShadow.class)
public class FaceAdjustCropTest {

    @Test
    public void doneWritesTheSquareAndCircleCropsAndStartsTheScan() throws Exception {
        String photo = FaceTestSupport.writePhoto("picked.jpg", 600);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceAdjustActivity.class)
                .putExtra(FaceAdjustActivity.EXTRA_IMG_PATH, photo)
                .putExtra(FaceAdjustActivity.EXTRA_ACTION, FaceAdjustActivity.ACTION_AGE_CAMERA);
        FaceAdjustActivity activity = Robolectric.buildActivity(FaceAdjustActivity.class, intent).setup().get();
        ImageView adjust = activity.findViewById(R.id.adjust_view);
        // Done is tapped only once the adjust view has a drawable, so the photo has been loaded
        // before the crop runs.
        FaceTestSupport.await(activity, () -> adjust.getDrawable(), 20000);

        activity.findViewById(R.id.btn_adjust_done).performClick();
        Intent scan = FaceTestSupport.await(activity, () -> shadowOf(activity).getNextStartedActivity(), 20000);

        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());
        // The circle crop arrives under EXTRA_OUTPUTPATH_YOU and the square one under the
        // _NO_CIRCLE key; the file suffix is matched exactly as spelled, "cicle" included.
        String circle = scan.getStringExtra("EXTRA_OUTPUTPATH_YOU");
        String square = scan.getStringExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE");
        assertEquals(new File(StorageUtils.tempPhotoDir), new File(circle).getParentFile());
        assertTrue(circle.endsWith("_clip.jpg"));
        assertTrue(square.endsWith("_clip_no_cicle.jpg"));
        // expandedCropRect is read after done, so it holds the rectangle the crop used; it must be
        // square and both saved bitmaps must be exactly its width and height.
        Rect expected = FaceAdjustActivity.expandedCropRect;
        assertEquals(expected.width(), expected.height());
        for (String path : new String[]{circle, square}) {
            Bitmap saved = BitmapFactory.decodeFile(path);
            assertEquals(expected.width(), saved.getWidth());
            assertEquals(expected.height(), saved.getHeight());
        }
        // Done also finishes the adjust screen.
        assertTrue(activity.isFinishing());
    }

    /** Robolectric hands back a picture for any address; the platform fails on one that is gone. */
    @Implements(MediaStore.Images.Media.class)
    public static class GonePictures {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws FileNotFoundException {
            // Every address fails, the gone.jpg address used below included.
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Test
    @Config(shadows = {PixelCanvasShadow.class, GonePictures.class})
    public void aPickedPictureThatCannotBeReadStillEndsTheLoading() throws Exception {
        // The picture comes in as the intent's data rather than EXTRA_IMG_PATH, so the activity
        // reads it through MediaStore's getBitmap, which GonePictures makes throw.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceAdjustActivity.class)
                .setData(Uri.fromFile(new File(StorageUtils.tempPhotoDir, "gone.jpg")))
                .putExtra(FaceAdjustActivity.EXTRA_ACTION, FaceAdjustActivity.ACTION_AGE_CAMERA);
        FaceAdjustActivity activity = Robolectric.buildActivity(FaceAdjustActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.img_progress);
        // The lambda gives null until the progress view is INVISIBLE, so a failure that left the
        // progress showing would time out after 20000 ms.
        FaceTestSupport.await(activity, () -> progress.getVisibility() == View.INVISIBLE ? true : null, 20000);
    }
}
