/*
 * Checks update prompting in two stages. UpdatePreloader.applyConfig parses a list of store rules
 * and saves the first one that fits this build. UpdateUtil then shows UpdateAvailableDialog from
 * the saved info when the activity returns from the background. setUp pins the installed version
 * to 12, so that version rules resolve the same way in every run. The forced case checks that the
 * dialog cannot be dismissed and that back sends the task away. It also checks that an optional
 * entry whose frequency is used up is not offered.
 */
package com.torvavel.horoscope.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.update.UpdateUtil;
import com.mirerel.facesecret.update.UpdatePreloader;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.setting.AboutActivity;
import com.torvavel.horoscope.util.update.dialog.UpdateAvailableDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Update prompts: the rule UpdatePreloader keeps from store module 9002, and the dialog UpdateUtil
 * shows when the app comes back from the background.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    private Application app;

    @After
    public void tearDown() {
        PrefsHelper.getDefault().getEditor().clear().commit(); // the helper keeps its prefs object across tests
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared in setUp too, since tearDown only covers this class; a saved update entry left
        // by another test class would change which dialog appears.
        PrefsHelper.getDefault().getEditor().clear().commit();
        // The build under test: version 12 ("12").
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Name and code are both set to 12, so a rule compared against either one sees the same
        // build.
        info.versionName = "12";
        info.setLongVersionCode(12);
    }

    /**
     * Version 13 and frequency 2 are fixed. The countries, languages and versions are passed as
     * comma lists or "ALL". forcibly is written as the string "true" or "false", not as a JSON
     * boolean. For example, rule("m4", "ALL", "ALL", "12", false) gives enableVersion "12".
     */
    private static String rule(String msgId, String countries, String languages, String versions, boolean forced) {
        return "{\"msgid\":\"" + msgId + "\",\"version\":13,\"frequency\":2,\"enableCountries\":\"" + countries
                + "\",\"enableLanguages\":\"" + languages + "\",\"enableVersion\":\"" + versions
                + "\",\"forcibly\":\"" + forced + "\",\"title\":\"New\",\"content\":\"Better\","
                + "\"url\":\"https://update.example/app\"}";
    }

    /** Leaves the activity in the background and brings it back, as a user returning would. */
    private static AboutActivity returnFromBackground(ActivityController<AboutActivity> controller) {
        // Built with this app's package name and current pid, so the entry describes this very
        // process.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // setProcesses replaces the whole list, so the cached entry is the only process the
        // manager reports.
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        // A full stop, restart and resume, so the activity goes through the same callbacks as
        // after a real return.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void theFirstMatchingStoreRuleIsSavedAndOfferedOnReturn() throws Exception {
        // Rule m1 fails on country and m2 needs 13+ against build 12. m3 accepts English, which is
        // Robolectric's default locale, with 10+. m4 also fits, but it comes after m3, so only the
        // first fitting rule is kept.
        String config = "{\"update\":[" + rule("m1", "XX,YY", "ALL", "10+", false) + ","
                + rule("m2", "ALL", "ALL", "13+", false) + ","
                + rule("m3", "ALL", "fr,en", "10+", false) + ","
                + rule("m4", "ALL", "ALL", "12", false) + "]}";
        // Module 9002's value as the store serves it. The store config itself cannot be opened in
        // this build (XorCipher.decrypt's charset name is a hidden string), so the value goes to
        // the preloader's own parse step directly.
        Method apply = UpdatePreloader.class.getDeclaredMethod("applyConfig", String.class);
        apply.setAccessible(true);
        // applyConfig is an instance method, so it is invoked on the singleton; NO_WRAP gives the
        // Base64 text on one line with no line breaks.
        apply.invoke(UpdatePreloader.getInstance(),
                Base64.encodeToString(config.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        assertEquals("wrong country and too new a build rule out m1 and m2", "m3",
                PrefsHelper.getDefault().getString("LAST_UPDATE_INFO_ID"));

        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity activity = returnFromBackground(controller);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAvailableDialog);
        assertTrue(dialog.isShowing());
        // The rule's frequency is 2, and one showing leaves "1", so each showing uses up one.
        assertEquals("1", PrefsHelper.getDefault().getString("UPDATE_FREQUENCY"));
        // The later button is shown because m3 is not forced.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_later).getVisibility());

        dialog.findViewById(R.id.update_now).performClick();
        assertFalse(dialog.isShowing());
        // Clicking update opens the rule's url as the intent's data, started from the activity.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull(open);
        assertEquals("https://update.example/app", open.getDataString());
        // Clicking update sets the count to "0"; the optional case at the end shows that an entry
        // at "0" is not offered again.
        assertEquals("0", PrefsHelper.getDefault().getString("UPDATE_FREQUENCY"));
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndBackLeavesTheApp() {
        // Saved directly, skipping the rule parse. Its frequency is "0", yet it is still shown
        // because it is forced, unlike o1 below.
        UpdateUtil.saveInfo(new UpdateUtil.UpdateInfo.UpdateInfoBuilder()
                .putParam("msgid", "f1").putParam("version", "13").putParam("forcibly", "true")
                .putParam("frequency", "0").putParam("title", "Required").build());
        AboutActivity activity = returnFromBackground(Robolectric.buildActivity(AboutActivity.class).setup());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_later).getVisibility());

        // A full press, down then up, as a device delivers it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // Back leaves the dialog open and moves the activity's task to the back instead.
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        // An optional entry with its count used up is not offered.
        PrefsHelper.getDefault().getEditor().clear().commit();
        UpdateUtil.saveInfo(new UpdateUtil.UpdateInfo.UpdateInfoBuilder()
                .putParam("msgid", "o1").putParam("version", "13").putParam("frequency", "0").build());
        // A false result means no dialog was shown for o1.
        assertFalse(new UpdateUtil(activity).checkAndShow());
    }
}
