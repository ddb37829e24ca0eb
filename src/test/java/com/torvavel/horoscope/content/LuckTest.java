/*
 * Checks LuckActivity's daily draw, which PrefsHelper keeps as TODAY_LUCK_NUMBER with the day in
 * LSAT_USED_LUCK_DATE, and the scratch mask that hides it until revealed. The tests read the mask
 * view's private maskBitmap by reflection. scratch clears a counted run of its pixels and then
 * sends a stroke so the view checks how much is cleared, while the native-graphics test lets a
 * real stroke erase the pixel under the finger. A new day is made by writing an old date and
 * launching SplashActivity, which must draw fresh luck. An open from a notification must start one
 * of two paywall screens, and only on the first focus.
 */
package com.torvavel.horoscope.content;

import static com.torvavel.horoscope.content.ContentTestSupport.click;
import static com.torvavel.horoscope.content.ContentTestSupport.await;
import static com.torvavel.horoscope.content.ContentTestSupport.control;
import static com.torvavel.horoscope.content.ContentTestSupport.launcher;
import static com.torvavel.horoscope.content.ContentTestSupport.nextStarted;
import static com.torvavel.horoscope.content.ContentTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mirerel.facesecret.settings.PrefsHelper;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.subscribe.ui.SubscribeCDActivity;
import com.torvavel.horoscope.subscribe.ui.SubscribeFGActivity;
import com.torvavel.horoscope.ui.SplashActivity;
import com.torvavel.horoscope.ui.luck.LuckActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** Lucky numbers and colour: drawn once a day, revealed by scratching, opened from a push. */
@RunWith(RobolectricTestRunner.class)
public class LuckTest {

    @Before
    public void noLuckYet() {
        // The preferences object outlives one test's application: start from a day without luck.
        PrefsHelper.getDefault().getEditor().remove("TODAY_LUCK_NUMBER").remove("LSAT_USED_LUCK_DATE")
                .remove("TODAY_LUCK_NUMBER_SCRATCH").remove("LUCK_PUSH_ON").remove("LAST_LUCK_PUSH").commit();
    }

    /**
     * Follows one day's luck from the first draw through the scratch reveal, a same-day reopen and
     * a new-day redraw.
     */
    @Test
    public void todaysLuckIsDrawnOnceAndRevealedByScratching() throws Exception {
        Activity from = launcher();
        LuckActivity.start(from);
        // Focus is granted explicitly; on a normal open it must start no other screen, unlike the
        // notification case below.
        ActivityController<LuckActivity> controller = control(nextStarted(), LuckActivity.class);
        final LuckActivity luck = controller.get();
        controller.windowFocusChanged(true);
        assertNull(nextStarted());

        // The saved value is a colour index, then six numbers, each part followed by '_', as in
        // 3_12_5_40_7_21_9_; the first part picks the colour name and the rest form the shown
        // list.
        String saved = PrefsHelper.getDefault().getString("TODAY_LUCK_NUMBER");
        assertTrue(saved, saved.matches("\\d+(_\\d+){6}_"));
        String[] parts = saved.split("_");
        int colour = Integer.parseInt(parts[0]);
        assertTrue(colour >= 0 && colour <= 10);
        // The set catches a repeated number, and the shown text joins the numbers with ", " and
        // ends in one space, as in "12, 5, 40, 7, 21, 9 ".
        Set<Integer> numbers = new HashSet<>();
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i < 7; i++) {
            int number = Integer.parseInt(parts[i]);
            assertTrue(number >= 0 && number <= 50);
            numbers.add(number);
            shown.append(number).append(i < 6 ? ", " : " ");
        }
        assertEquals(6, numbers.size());
        assertEquals(today(), PrefsHelper.getDefault().getString("LSAT_USED_LUCK_DATE"));
        assertEquals(shown.toString(), text(luck, R.id.tv_number_val));
        assertEquals(luck.getResources().getStringArray(R.array.luck_color_name)[colour], text(luck, R.id.tv_color_val));

        // The mask lies over the balls and covers them; the results show only once it is scratched.
        final View mask = luck.findViewById(R.id.mask_view);
        assertEquals(View.VISIBLE, mask.getVisibility());
        Rect balls = new Rect();
        luck.findViewById(R.id.lucky_ball_view).getGlobalVisibleRect(balls);
        Rect cover = new Rect();
        mask.getGlobalVisibleRect(cover);
        assertEquals(balls, cover);
        // The bitmap must be at least as large as the view in both directions, or the mask could
        // not cover it completely.
        assertTrue(maskBitmap(mask).getWidth() >= mask.getWidth() && maskBitmap(mask).getHeight() >= mask.getHeight());
        assertFalse(luck.findViewById(R.id.tv_number_val).isShown());
        // Cleared to 70% the mask stays; one pixel more and it goes.
        int total = maskBitmap(mask).getWidth() * maskBitmap(mask).getHeight();
        // This is the largest count still under 71% of the pixels, and one more reaches 71%; for
        // 10000 pixels it gives (710000 - 1) / 100 = 7099, so 7099 keeps the mask and 7100 removes
        // it.
        int seventy = (71 * total - 1) / 100;
        scratch(mask, seventy);
        // The sleep and the idle give any background check of the cleared area time to report
        // before the mask is asserted still visible.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(false, PrefsHelper.getDefault().getBoolean("TODAY_LUCK_NUMBER_SCRATCH"));
        // scratch zeroes the first seventy + 1 pixels, and all but the last of those are already
        // clear, so this adds exactly one.
        scratch(mask, seventy + 1);
        await(() -> mask.getVisibility() == View.GONE);
        assertTrue(luck.findViewById(R.id.tv_number_val).isShown());
        assertTrue(PrefsHelper.getDefault().getBoolean("TODAY_LUCK_NUMBER_SCRATCH"));
        // The reveal must also switch on LUCK_PUSH_ON, which @Before removed.
        assertTrue(PrefsHelper.getDefault().getBoolean("LUCK_PUSH_ON"));
        controller.pause().stop().destroy();

        // The same day: the same luck, already revealed.
        LuckActivity.start(from);
        LuckActivity again = control(nextStarted(), LuckActivity.class).get();
        assertEquals(saved, PrefsHelper.getDefault().getString("TODAY_LUCK_NUMBER"));
        assertEquals(View.GONE, again.findViewById(R.id.mask_view).getVisibility());
        assertEquals(shown.toString(), text(again, R.id.tv_number_val));

        // A new day: the launch draws new luck, to be scratched again.
        PrefsHelper.getDefault().putString("LSAT_USED_LUCK_DATE", "2000_01_01");
        // Launching the splash screen is what has to notice the old date and draw again; the wait
        // polls until the date is today and the scratched flag has been reset.
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> today().equals(PrefsHelper.getDefault().getString("LSAT_USED_LUCK_DATE"))
                && !PrefsHelper.getDefault().getBoolean("TODAY_LUCK_NUMBER_SCRATCH"));
        LuckActivity.start(from);
        LuckActivity nextDay = control(nextStarted(), LuckActivity.class).get();
        assertNotEquals(saved, PrefsHelper.getDefault().getString("TODAY_LUCK_NUMBER"));
        assertEquals(today(), PrefsHelper.getDefault().getString("LSAT_USED_LUCK_DATE"));
        assertEquals(View.VISIBLE, nextDay.findViewById(R.id.mask_view).getVisibility());
        assertEquals(false, PrefsHelper.getDefault().getBoolean("TODAY_LUCK_NUMBER_SCRATCH"));
    }

    /**
     * Under native graphics a real stroke must erase the mask's pixel under the finger, with no
     * pixels cleared by hand.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scratchingClearsTheMaskUnderTheFinger() throws Exception {
        LuckActivity.start(launcher());
        View mask = control(nextStarted(), LuckActivity.class).get().findViewById(R.id.mask_view);
        Bitmap bitmap = maskBitmap(mask);
        // The test treats the bitmap as centred in the view: subtracting (view size - bitmap size)
        // / 2 maps the finger's view point to the bitmap pixel under it.
        int x = mask.getWidth() / 2;
        int y = mask.getHeight() / 2;
        int underFingerX = x - (mask.getWidth() - bitmap.getWidth()) / 2;
        int underFingerY = y - (mask.getHeight() - bitmap.getHeight()) / 2;
        // Before the stroke that pixel is not fully transparent, so the final assertion shows a
        // real change.
        assertNotEquals(0, Color.alpha(bitmap.getPixel(underFingerX, underFingerY)));
        long down = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x + 1, y, 0));
        // The view is drawn once onto a throwaway canvas before the pixel is read again, and its
        // alpha must then be 0.
        mask.draw(new Canvas(Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(0, Color.alpha(bitmap.getPixel(underFingerX, underFingerY)));
    }

    /**
     * Opened from a notification, the first focus must start SubscribeCDActivity or
     * SubscribeFGActivity; losing and regaining focus must start nothing more.
     */
    @Test
    public void fromANotificationItAsksPaywall114Once() throws Exception {
        LuckActivity.startFromNotification(launcher());
        ActivityController<LuckActivity> controller = control(nextStarted(), LuckActivity.class);
        controller.windowFocusChanged(true);
        Intent paywall = nextStarted();
        String page = paywall.getComponent().getClassName();
        assertTrue(page, page.equals(SubscribeCDActivity.class.getName()) || page.equals(SubscribeFGActivity.class.getName()));
        controller.windowFocusChanged(false);
        controller.windowFocusChanged(true);
        assertNull(nextStarted());
    }

    /**
     * One finger stroke across the mask, as the touch system delivers it, that leaves the first
     * cleared pixels of the mask clear. Robolectric's legacy canvas paints nothing, so the stroke's
     * erasing is applied to the mask's bitmap here, as the renderer would.
     */
    private static void scratch(View mask, int cleared) throws Exception {
        Bitmap bitmap = maskBitmap(mask);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Zeroes the first cleared pixels in row-major order from the top-left, making them fully
        // transparent, and writes them back before any touch arrives.
        Arrays.fill(pixels, 0, cleared, 0);
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        long down = SystemClock.uptimeMillis();
        int w = mask.getWidth();
        int h = mask.getHeight();
        mask.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The stroke zigzags between the right and left edges every h / 8 rows (at least 1) and
        // lifts at the bottom-right; for h = 800 it visits rows 0, 100, ... 800.
        for (int y = 0; y <= h; y += Math.max(1, h / 8)) {
            mask.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, w, y, 0));
            mask.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        mask.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, w, h, 0));
    }

    /**
     * The field is looked up on the mask view's own class, so getDeclaredField throws if that
     * class does not declare maskBitmap itself.
     */
    private static Bitmap maskBitmap(View mask) throws Exception {
        Field field = mask.getClass().getDeclaredField("maskBitmap");
        field.setAccessible(true);
        return (Bitmap) field.get(mask);
    }

    /**
     * Formats today as yyyy_MM_dd in the default time zone, the same form the tests compare
     * against LSAT_USED_LUCK_DATE.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy_MM_dd").format(new Date());
    }
}
