package com.torvavel.horoscope.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared steps of the content tests: waiting for posted and network work, and following starts. */
final class ContentTestSupport {
    /** A loopback port nothing listens on: requests sent there fail at once. */
    static final String DEAD_BASE = "http://127.0.0.1:9";

    private ContentTestSupport() {
    }

    /** Runs the main looper (its clock included) until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Taps the view and lets the main looper run. Views bound with ButterKnife's @OnClick ignore
     * every tap in the process until a posted re-enable has run, so each tap is followed by an idle.
     */
    static void click(View view) throws Exception {
        // A tap comes after the previous tap's re-enable has run; one left pending when an earlier
        // test's looper was dropped would keep ignoring taps, so it is taken as run.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity the app asked to start, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds and shows the activity the intent names, as the system would on that start. */
    static <T extends Activity> T launch(Intent intent, Class<T> type) {
        return control(intent, type).get();
    }

    /** The controller of the activity the intent names, built and shown as the system would. */
    static <T extends Activity> ActivityController<T> control(Intent intent, Class<T> type) {
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The text of the TextView with that id, or null while there is none. */
    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** A plain support activity holding the fragment, as a tab host would. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A plain activity to start screens from. */
    static Activity launcher() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
