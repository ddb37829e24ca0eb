/*
 * Walks real touch paths from launch to settings on a fixed 360 × 740 dp screen with native
 * graphics. StartApp.start() supplies the chain of launched activities. Each screen reached is
 * then built from its intent with Robolectric, and looper time is advanced so that posted work
 * runs. A touch is dispatched through the decor view at a control's drawn centre, and the activity
 * it queued is the next screen. checkControls recurses over each visible view tree and accepts a
 * control off screen only when scrolls() finds a scrolling ancestor.
 */
package com.torvavel.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.torvavel.horoscope.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import standin.ServiceServer;

/**
 * On a phone of 360 × 740 dp, walks from the launcher by touches at the place each control is
 * drawn (paywall close, the retain offer, home's three tabs, settings), and checks on every screen
 * reached that each control the code binds (a clickable view with an id) has a size and lies on
 * the screen, unless it sits in a list or pager that scrolls it into view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    @BeforeClass
    public static void startServices() {
        ServiceServer.start();
    }

    @AfterClass
    public static void stopServices() {
        ServiceServer.stop();
    }

    @Before
    public void forgetPageInFlight() throws Exception {
        StartApp.forgetArticlePageInFlight();
    }

    @Test
    public void everyControlFromTheStartIsOnScreenAndTakesATouch() throws Exception {
        // The last activity in the chain is where the launch settled, which is the paywall.
        List<Activity> screens = StartApp.start();
        Activity paywall = screens.get(screens.size() - 1);
        // Runs 2.5 s of looper clock before checking, as StartApp.home() does before its close
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        checkControls(paywall);
        Intent next = touch(paywall, paywall.findViewById(R.id.iv_vip_close));
        assertNotNull("the close icon took no touch", next);
        // If the close touch did not open home, the intent is for the retain offer. The offer is
        // built, checked, backed out of, and its result handed to the paywall before waiting for
        // the next start.
        if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity offer = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            idle(300);
            checkControls(offer);
            offer.onBackPressed();
            // Delivers the offer's result code and intent to the paywall's onActivityResult, as
            // the system would after the offer finishes.
            shadowOf(paywall).receiveResult(next, shadowOf(offer).getResultCode(), shadowOf(offer).getResultIntent());
            next = StartApp.nextStarted(paywall.getApplication());
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(300);
        checkControls(home);
        // The horoscope features and the article feed: each tab, then its first row.
        int[][] tabs = {{R.id.rl_center, R.id.rv_horoscope}, {R.id.rl_right, R.id.rv}};
        for (int page = 0; page < tabs.length; page++) {
            touch(home, home.findViewById(tabs[page][0]));
            idle(1500);
            // The tabs touched are pager pages 1 and 2, so the expected index is page + 1.
            assertEquals(page + 1, home.mViewPager.getCurrentItem());
            checkControls(home);
            // The first child of the list on the shown page is its topmost laid-out row. Touching
            // it must start a screen, which open() then builds and checks.
            open(touch(home, shown((ViewGroup) home.mViewPager, tabs[page][1]).getChildAt(0)));
        }
        // Back on the home tab, where the settings button lives.
        touch(home, home.findViewById(R.id.rl_left));
        assertEquals(0, home.mViewPager.getCurrentItem());
        open(touch(home, home.findViewById(R.id.btnSetting)));
    }

    /** The list of this id on the page that the pager shows. */
    private static ViewGroup shown(ViewGroup pages, int id) {
        // A ViewPager can keep neighbouring pages attached, so more than one may hold a view with
        // this id. getGlobalVisibleRect is true only for a view with some part visible on screen.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View list = pages.getChildAt(i).findViewById(id);
            if (list != null && list.getGlobalVisibleRect(new Rect())) {
                return (ViewGroup) list;
            }
        }
        throw new AssertionError("no list shown");
    }

    private static void open(Intent started) throws Exception {
        assertNotNull("the touch opened nothing", started);
        // Builds the started activity from its intent's class, through setup, so that it is
        // created, started and resumed.
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        // Gives the new screen 1.5 s of looper clock before its controls are measured.
        idle(1500);
        checkControls(screen);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Presses and lifts a finger at the centre of the control as drawn; returns what it started. */
    private static Intent touch(Activity screen, View control) {
        // The centre is in window coordinates. A control at (100, 200) that is 80 × 40 is touched
        // at (140, 220).
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        // Dispatching to the decor view routes the event by position, as a finger would, so the
        // touch reaches whatever view is drawn there, not the control directly.
        View window = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts at the same point 50 ms after the press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        // The intent is null when the touch started nothing.
        return shadowOf(screen.getApplication()).getNextStartedActivity();
    }

    private static void checkControls(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // The screen is the decor view's own rectangle from (0, 0) to its width and height.
        checkControls(window, new Rect(0, 0, window.getWidth(), window.getHeight()));
    }

    private static void checkControls(View view, Rect screen) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only clickable views with an id count as controls. Unclickable views and views without
        // an id are still descended into.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            String name = view.getResources().getResourceEntryName(view.getId());
            assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The control's rectangle in window coordinates must lie wholly inside the screen
            // rectangle.
            Rect drawn = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            assertTrue(name + " at " + drawn + " is off the screen " + screen,
                    scrolls(view) || screen.contains(drawn));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                checkControls(group.getChildAt(i), screen);
            }
        }
    }

    /** Inside a list, pager or scroll view, which brings the control into view. */
    private static boolean scrolls(View view) {
        // Climbs while the parent is a View, so the walk ends at the window root. Any listed
        // scrolling container above the control is enough.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof RecyclerView || parent instanceof ViewPager || parent instanceof ScrollView
                    || parent instanceof NestedScrollView || parent instanceof AbsListView) {
                return true;
            }
        }
        return false;
    }
}
