package com.torvavel.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavel.horoscope.subscribe.ui.SubscribeCDActivity;
import com.torvavel.horoscope.ui.SplashActivity;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.article.ArticleRepository;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ServiceServer;

/**
 * The start command: does what a phone does at launch and prints the screen reached.
 * {@code mvn -B -ntp -q test -Dtest=StartApp}
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServices() {
        // Before the Application is created, so its start-up requests reach the stand-in.
        ServiceServer.start();
    }

    @AfterClass
    public static void stopServices() {
        ServiceServer.stop();
    }

    @Test
    public void launch() throws Exception {
        List<Activity> screens = start();
        Activity screen = screens.get(screens.size() - 1);
        print(screens, screen);
        // A first launch without VIP: the splash hands over to the paywall, and the splash is gone.
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        assertTrue(screens.get(0).isFinishing());
        assertEquals(SubscribeCDActivity.class, screen.getClass());
    }

    /** Starts the launcher activity and follows every activity started after it. */
    static List<Activity> start() throws Exception {
        // Screens with endless animations (home's carousel): frames run as the clock advances.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        ActivityInfo info = launchers.get(0).activityInfo;
        Intent intent = new Intent(main).setClassName(info.packageName, info.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<Activity> screens = new ArrayList<>();
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(type, intent).setup().get());
            intent = nextStarted(app);
        }
        return screens;
    }

    /**
     * From the start, taps the paywall's close icon and backs out of the retain offer that it opens
     * (its result handed back as the system does), then shows the home screen that this starts.
     */
    static ActivityController<MainActivity> home() throws Exception {
        List<Activity> screens = start();
        Activity paywall = screens.get(screens.size() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        paywall.findViewById(R.id.iv_vip_close).performClick();
        Intent next = nextStarted(paywall.getApplication());
        if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity offer = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            offer.onBackPressed();
            shadowOf(paywall).receiveResult(next, shadowOf(offer).getResultCode(), shadowOf(offer).getResultIntent());
            next = nextStarted(paywall.getApplication());
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return home;
    }

    /**
     * The article feed's repository is one per process: a home closed by an earlier test cancelled
     * its page request, which then never reports back and would hold that page forever.
     */
    public static void forgetArticlePageInFlight() throws Exception {
        Field lastIndex = ArticleRepository.class.getDeclaredField("lastIndex");
        lastIndex.setAccessible(true);
        lastIndex.setInt(ArticleRepository.getInstance(), -1);
    }

    /** Lets the main looper clock run (the landing animation, posted work) until an activity starts. */
    static Intent nextStarted(Application app) throws InterruptedException {
        for (int step = 0; step < 150; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void print(List<Activity> screens, Activity screen) {
        StringBuilder out = new StringBuilder("Started:");
        for (Activity activity : screens) {
            out.append(' ').append(activity.getClass().getSimpleName());
        }
        out.append("\nScreen reached: ").append(screen.getClass().getName()).append('\n');
        List<String> texts = new ArrayList<>();
        visibleTexts(screen.getWindow().getDecorView(), texts);
        for (String text : texts) {
            out.append("  ").append(text).append('\n');
        }
        System.out.print(out);
    }

    static void visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
    }
}
