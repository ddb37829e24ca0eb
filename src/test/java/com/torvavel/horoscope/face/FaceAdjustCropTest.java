package com.torvavel.horoscope.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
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

import java.io.File;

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
        FaceTestSupport.await(activity, () -> adjust.getDrawable(), 20000);

        activity.findViewById(R.id.btn_adjust_done).performClick();
        Intent scan = FaceTestSupport.await(activity, () -> shadowOf(activity).getNextStartedActivity(), 20000);

        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());
        String circle = scan.getStringExtra("EXTRA_OUTPUTPATH_YOU");
        String square = scan.getStringExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE");
        assertEquals(new File(StorageUtils.tempPhotoDir), new File(circle).getParentFile());
        assertTrue(circle.endsWith("_clip.jpg"));
        assertTrue(square.endsWith("_clip_no_cicle.jpg"));
        Rect expected = FaceAdjustActivity.expandedCropRect;
        assertEquals(expected.width(), expected.height());
        for (String path : new String[]{circle, square}) {
            Bitmap saved = BitmapFactory.decodeFile(path);
            assertEquals(expected.width(), saved.getWidth());
            assertEquals(expected.height(), saved.getHeight());
        }
        assertTrue(activity.isFinishing());
    }
}
