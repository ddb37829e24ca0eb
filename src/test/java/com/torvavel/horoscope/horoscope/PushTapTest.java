package com.torvavel.horoscope.horoscope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.mirerel.facesecret.settings.AppSettings;
import com.ox.component.service.ScheduleJobService;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeActivity;
import com.torvavel.horoscope.ui.main.zodiacselect.ZodiacSelectActivity;
import com.torvavel.horoscope.ui.notification.DailyTipsJob;
import com.torvavel.horoscope.ui.notification.TomorrowPushJob;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import standin.ServiceServer;

/** Taps on the horoscope notifications, with home running or not, reach the tab that the push names. */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {
    @Rule
    public final Screens screens = new Screens();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> home;

    @Before
    public void openHome() {
        ServiceServer.start();
        // Home's carousel animates endlessly: frames run only as the clock advances.
        ShadowChoreographer.setPaused(true);
        home = screens.createController(MainActivity.class);
        Screens.idle(300);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what opening home started
        }
    }

    /**
     * Posts the job's notification and taps it: as the system does, the declared launch mode
     * decides whether the running home gets the intent or a new home is made for it.
     */
    private void tap(ScheduleJobService.Job job, int id) throws Exception {
        job.doJob();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(id);
        Intent intent = shadowOf(shown.contentIntent).getSavedIntent();
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && !home.get().isDestroyed()) {
            home.newIntent(intent);
        } else {
            screens.show(MainActivity.class, intent);
        }
    }

    /** Shows the started screen of this type (the push also opens a paywall after it). */
    private <T extends Activity> T show(Class<T> type) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                return screens.show(type, next);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    private static int tab(HoroscopeActivity screen) {
        Screens.idle(400);
        return ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void dailyAndTomorrowTapsOpenTheHoroscopeOnTheirTabs() throws Exception {
        AppSettings.setZodiacId(3);
        AppSettings.markHoroscopeSelected();
        tap(new TomorrowPushJob(), 3003);
        assertEquals(1, tab(show(HoroscopeActivity.class)));
        tap(new DailyTipsJob(), 3002);
        assertEquals(0, tab(show(HoroscopeActivity.class)));
        // After the user has left home, the tap starts a new home, which opens the same tab.
        home.destroy();
        tap(new TomorrowPushJob(), 3003);
        assertEquals(1, tab(show(HoroscopeActivity.class)));
    }

    @Test
    public void withoutASignTheTapOpensThePickerWhosePickOpensTheNamedTab() throws Exception {
        tap(new TomorrowPushJob(), 3003);
        ZodiacSelectActivity picker = show(ZodiacSelectActivity.class);
        RecyclerView grid = picker.findViewById(R.id.rv);
        Screens.item(grid, 4).findViewById(R.id.lly_content).performClick();
        assertEquals(1, tab(show(HoroscopeActivity.class)));
    }
}
