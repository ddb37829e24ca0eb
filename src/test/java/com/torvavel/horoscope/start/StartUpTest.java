/*
 * Robolectric checks of what the application sets up when it is created: the notification channel,
 * PretendActiveManager receivers for screen-on and user-present, the monitor's device id, the
 * cleared first-start flag and tracking of the current activity. A second test runs a
 * HandlerThread whose first task throws and whose second task quits its looper.
 */
package com.torvavel.horoscope.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.mirerel.facesecret.ViewUtils.DeviceIdProvider;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.torvavel.horoscope.st.PretendActiveManager;
import com.torvavel.horoscope.ui.main.setting.AboutActivity;
import com.umeng.umengsdk.extrastatistics.ExtraStatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Scans every receiver registered on the application; a match needs both the receiver's class
     * and the action in its filter, and the method returns false when nothing matches.
     */
    private static boolean registered(Application app, String action, Class<?> receiver) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.isInstance(wrapper.broadcastReceiver) && wrapper.intentFilter.hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void applicationStartUpSetsUpWhatTheAppRunsOn() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("FaceSecretMaster"));

        assertTrue(registered(app, Intent.ACTION_SCREEN_ON, PretendActiveManager.class));
        assertTrue(registered(app, Intent.ACTION_USER_PRESENT, PretendActiveManager.class));
        // The monitor must hold the same id that DeviceIdProvider gives for this application.
        assertEquals(DeviceIdProvider.getDeviceId(app), AppMonitor.getInstance().getSettings().getDeviceId());
        // The default is true, so this passes only if start-up stored the flag as false.
        assertFalse(PrefsHelper.getDefault().getBooleanOrDefault("IS_APP_FIRST_START", true));

        // Setting up any activity should make it the one the statistics manager reports as
        // current.
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals(AboutActivity.class.getName(), ExtraStatisticsManager.getInstance().getCurActivityInfo());
    }

    @Test
    public void aLooperThreadKeptAliveAfterACrashEndsWhenItsLooperQuits() throws Exception {
        HandlerThread worker = new HandlerThread("worker");
        worker.start();
        Handler handler = new Handler(worker.getLooper());
        // The first task throws; if the looper is still running, the second task quits it.
        handler.post(() -> {
            throw new IllegalStateException("bad state");
        });
        handler.post(() -> worker.getLooper().quit());
        // join waits up to 5000 ms of real time, and the thread must have ended by then.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
