package com.torvavel.horoscope.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.net2.Prefs;
import com.mirerel.facesecret.net2.Reporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The report queue: an upload that fails is stored, and the session sync sends the stored reports
 * again, keeping them while they still fail. The upload address and the queue's key are hidden
 * strings (empty here), so every upload fails and the queue lives under the code's own key.
 */
@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    private static String queue() {
        return Prefs.openDefault().getString(StringDecoder.decode(""), "");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    @After
    public void tearDown() {
        Prefs.openDefault().putString(StringDecoder.decode(""), ""); // Prefs keeps its object across tests
    }

    @Test
    public void aFailedReportIsQueuedAndSurvivesEachRetry() throws Exception {
        Thread.sleep(300); // the start-up's own session sync
        Prefs.openDefault().putString(StringDecoder.decode(""), "");
        Reporter.reportStats(Collections.singletonMap(StringDecoder.decode(""), "device-1"));
        await(() -> queue().endsWith("}"));
        final String queued = queue();
        assertTrue(queued.contains("{"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Reporter.reportSession();
        Thread.sleep(300);
        assertEquals("offline: nothing is taken from the queue", queued, queue());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        Reporter.reportSession();
        Thread.sleep(300);
        await(() -> queued.equals(queue()));
    }
}
