package com.torvavel.horoscope.horoscope;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.mirerel.facesecret.settings.PrefsHelper;
import com.superpro.billing.BillingClientManager;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test rule for the horoscope screens: starts activities the way the app starts them (from the
 * intent the code built), lets the main looper and the network threads run, and destroys every
 * screen afterwards so that no old subscriber stays on the shared EventBus. Preferences and the
 * horoscope request state are process-wide statics, so each test starts from cleared ones.
 */
public class Screens extends ExternalResource {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        // The billing stand-in is one per process: start unpaid, without a purchase an earlier
        // test recorded.
        Field billing = BillingClientManager.class.getDeclaredField("instance");
        billing.setAccessible(true);
        billing.set(null, null);
        // ButterKnife ignores clicks until a runnable it posted has run; a test that ended before
        // that leaves every bound button deaf for the rest of the process.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        PrefsHelper.getDefault().getEditor().clear().commit();
        HoroscopeRequestDataManager.getInstance().cancelRequest();
        HoroscopeRequestDataManager.getInstance().reset();
    }

    @Override
    protected void after() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            try {
                controller.pause().stop();
            } catch (RuntimeException notStarted) {
                // only created
            }
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        try {
            before();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates an activity only (no start/resume), as a host for the screens it opens. */
    public <T extends Activity> T create(Class<T> type) {
        return createController(type).get();
    }

    public <T extends Activity> ActivityController<T> createController(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type);
        controllers.add(controller);
        return controller.create();
    }

    /** Builds and shows the activity from this intent. */
    public <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        T activity = controller.setup().get();
        idle(100);
        return activity;
    }

    /** The next activity the app started; fails unless it is of this type. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Shows the next activity the app started, which must be of this type. */
    public <T extends Activity> T showNext(Class<T> type) {
        return show(type, nextStarted(type));
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while background work (OkGo threads) finishes, until done holds. */
    public static void waitUntil(String what, BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            idle(20);
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lays the list out and returns the view of the item at position. */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item at " + position, holder);
        return holder.itemView;
    }
}
