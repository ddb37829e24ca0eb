package com.torvavel.horoscope.face;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.torvavel.horoscope.ui.main.face.FacePredictionFragment;

import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.util.StorageUtils;

import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/** Shared steps of the face tests: a photo on disk, an unpaid store, and waiting for work. */
final class FaceTestSupport {
    private FaceTestSupport() {
    }

    /** The billing stand-in is a process-wide singleton: each test starts from a fresh, unpaid one. */
    static void resetStore() throws Exception {
        Field field = BillingClientManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A JPEG photo in the temp photo folder: a light face-like oval on a dark background. */
    static String writePhoto(String name, int size) throws Exception {
        return writePhoto(name, size, 0.5f);
    }

    /** The oval centred at faceX (a fraction of the width); a negative faceX leaves it out. */
    static String writePhoto(String name, int size, float faceX) throws Exception {
        File dir = new File(StorageUtils.tempPhotoDir);
        dir.mkdirs();
        int[] pixels = new int[size * size];
        float c = size / 2f;
        float scale = faceX == 0.5f ? 0.25f : 0.15f;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                float dx = (x - size * faceX) / (size * scale);
                float dy = (y - c) / (size * 0.35f);
                pixels[y * size + x] = faceX >= 0 && dx * dx + dy * dy <= 1 ? Color.rgb(230, 190, 160) : Color.rgb(40, 40, 48);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Holds the app's service calls until opened: on a device the scan screen is drawn long before
     * an answer comes back, while under Robolectric the first start of a screen can outlast a
     * loopback round trip. Installed around the app's own OkHttp client; uninstall() restores it.
     */
    static final class NetworkGate implements Interceptor {
        private final CountDownLatch open = new CountDownLatch(1);
        private final OkHttpClient original;
        private final List<String> paths = new CopyOnWriteArrayList<>();
        private volatile boolean fail;

        NetworkGate() {
            original = OkGo.getInstance().getOkHttpClient();
            OkGo.getInstance().setOkHttpClient(original.newBuilder().addInterceptor(this).build());
        }

        void open() {
            open.countDown();
        }

        /** Calls that reach the gate from now on fail as a lost connection would. */
        void failCalls() {
            fail = true;
            open.countDown();
        }

        /** How many calls went to a path ending with the given endpoint. */
        int requests(String endpoint) {
            int count = 0;
            for (String path : paths) {
                count += path.endsWith(endpoint) ? 1 : 0;
            }
            return count;
        }

        void uninstall() {
            open.countDown();
            OkGo.getInstance().setOkHttpClient(original);
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            paths.add(chain.request().url().encodedPath());
            try {
                open.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (fail) {
                throw new IOException("connection lost");
            }
            return chain.proceed(chain.request());
        }
    }

    /** The home screen's feature cards (FacePredictionFragment, tab 0) in a plain host. */
    static FacePredictionFragment homeCards() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FacePredictionFragment cards = FacePredictionFragment.newInstance(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cards).commitNow();
        idle();
        return cards;
    }

    /** Taps the card of a feature id as the card list does; returns the intent it started. */
    static Intent tapCard(FacePredictionFragment cards, int featureId) throws Exception {
        BaseAdapterHost<?, ?> adapter = (BaseAdapterHost<?, ?>) field(cards, "adapter");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemId(i) == featureId) {
                cards.onItemClick(adapter, null, i);
                return shadowOf(cards.getActivity()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no card " + featureId);
    }

    static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads included). */
    static <T> T await(Callable<T> condition, long timeoutMs) throws Exception {
        return await(null, condition, timeoutMs);
    }

    /**
     * Same, and draws the activity's window each round: Robolectric lays views out but never
     * draws them, while the scan animation advances in its view's onDraw.
     */
    static <T> T await(Activity screen, Callable<T> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (screen != null && !screen.isDestroyed()) {
                screen.getWindow().getDecorView().draw(frame);
            }
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static android.content.Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
