/*
 * Drives CrystalBallActivity on the main looper's virtual clock: pass advances that clock, so the
 * ten-second countdown, the reveal and the reset happen without real waiting. Answers are checked
 * against the asset lists that answers() parses with Gson, and the file is picked to match the
 * device language set through @Config qualifiers. The remaining count is kept in PrefsHelper under
 * TODAY_CRYTAL_BALL_LAST_NUMBER, next to the day in LSAT_USED_CRYTAL_BALL_DATE. Both are removed
 * before each test, and the date is rewritten to start a new day.
 */
package com.torvavel.horoscope.content;

import static com.torvavel.horoscope.content.ContentTestSupport.click;
import static com.torvavel.horoscope.content.ContentTestSupport.control;
import static com.torvavel.horoscope.content.ContentTestSupport.launcher;
import static com.torvavel.horoscope.content.ContentTestSupport.nextStarted;
import static com.torvavel.horoscope.content.ContentTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.crystalBall.CrystalBallActivity;
import com.torvavel.horoscope.ui.crystalBall.CrystalBallDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The crystal ball: a countdown, then an answer in the device language, five a day. */
@RunWith(RobolectricTestRunner.class)
public class CrystalBallTest {

    @Before
    public void noAnswersYet() {
        // The preferences object outlives one test's application: start from a fresh day.
        PrefsHelper.getDefault().getEditor().remove("LSAT_USED_CRYTAL_BALL_DATE")
                .remove("TODAY_CRYTAL_BALL_LAST_NUMBER").commit();
    }

    /**
     * Checks that a tap during the countdown is ignored and that a tap after it gives an answer
     * and uses one of the five.
     */
    @Test
    public void countdownThenAnAnswer() throws Exception {
        // start only records the intent; control builds the screen from it, which then shows a
        // 10-second timer and 5 answers left.
        CrystalBallActivity.start(launcher());
        CrystalBallActivity ball = control(nextStarted(), CrystalBallActivity.class).get();
        assertEquals(ball.getString(R.string.crystal_ball_second, 10), text(ball, R.id.tv_timer));
        assertEquals(ball.getString(R.string.crystal_answer_remaining_times_tip, 5), text(ball, R.id.tv_answer_number));

        // A tap during the countdown does nothing.
        pass(4500);
        // After 4.5 s of virtual time the timer reads 6, so it counts down from 10 once a second;
        // a tap now, followed by 2 s more, must still leave the answer empty.
        assertEquals(ball.getString(R.string.crystal_ball_second, 6), text(ball, R.id.tv_timer));
        click(ball.findViewById(R.id.container_btn));
        pass(2000);
        assertEquals("", text(ball, R.id.tv_answer));

        // Six more seconds bring the total to 12.5 s, past the end of the countdown, so this tap
        // counts and uses one answer: 5 becomes 4.
        pass(6000);
        click(ball.findViewById(R.id.container_btn));
        pass(2000);
        assertTrue(answers(ball, "answers/answers.json").contains(text(ball, R.id.tv_answer)));
        assertEquals(4, PrefsHelper.getDefault().getInt("TODAY_CRYTAL_BALL_LAST_NUMBER"));
        assertEquals(ball.getString(R.string.crystal_answer_remaining_times_tip, 4), text(ball, R.id.tv_answer_number));
        assertEquals(ball.getString(R.string.try_again), text(ball, R.id.tv_get_answer));
    }

    /**
     * Under the "fr" qualifier, uses all five answers of the day, then checks the limit dialog and
     * the reset on a new day.
     */
    @Test
    @Config(qualifiers = "fr")
    public void fiveAnswersADayInTheDeviceLanguageThenTheLimitDialog() throws Exception {
        CrystalBallActivity.start(launcher());
        CrystalBallActivity ball = control(nextStarted(), CrystalBallActivity.class).get();
        List<String> french = answers(ball, "answers/answers_fr.json");
        // Each round waits 11.5 s to outlast the 10-second countdown, taps for an answer, then
        // taps again to reset; after round i the stored count is 5 - i, reaching 0 after round
        // five.
        for (int i = 1; i <= 5; i++) {
            pass(11500);
            click(ball.findViewById(R.id.container_btn));
            pass(2000);
            assertTrue(text(ball, R.id.tv_answer), french.contains(text(ball, R.id.tv_answer)));
            assertEquals(5 - i, PrefsHelper.getDefault().getInt("TODAY_CRYTAL_BALL_LAST_NUMBER"));
            // Try again: the ball resets and, while answers remain, counts down again.
            click(ball.findViewById(R.id.container_btn));
            pass(2000);
        }
        // None left: no countdown, and asking shows the limit dialog, whose button closes the ball.
        assertEquals(View.GONE, ball.findViewById(R.id.tv_timer).getVisibility());
        // With no answers left, a tap must show a CrystalBallDialog, and its got-it button must
        // finish the activity.
        click(ball.findViewById(R.id.container_btn));
        pass(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CrystalBallDialog);
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tv_got_it));
        assertTrue(ball.isFinishing());

        // The same day stays at none; the next day has five again.
        CrystalBallActivity.start(ball);
        CrystalBallActivity again = control(nextStarted(), CrystalBallActivity.class).get();
        assertEquals(again.getString(R.string.crystal_answer_remaining_times_tip, 0), text(again, R.id.tv_answer_number));
        // Any stored day other than today counts as a new one, so writing an old date must bring
        // the count back to five.
        PrefsHelper.getDefault().putString("LSAT_USED_CRYTAL_BALL_DATE", "2000_01_01");
        CrystalBallActivity.start(again);
        CrystalBallActivity nextDay = control(nextStarted(), CrystalBallActivity.class).get();
        assertEquals(nextDay.getString(R.string.crystal_answer_remaining_times_tip, 5), text(nextDay, R.id.tv_answer_number));
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due in that span; no real
     * time passes.
     */
    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Parses a JSON array of strings from the activity's assets; try-with-resources closes the
     * reader even if parsing fails.
     */
    private static List<String> answers(Activity activity, String file) throws Exception {
        try (InputStreamReader in = new InputStreamReader(activity.getAssets().open(file), "UTF-8")) {
            return Arrays.asList(new Gson().fromJson(in, String[].class));
        }
    }
}
