/*
 * Drives the home screen's pager through taps on its bar, with the app started and led to home by
 * StartApp.home() in each test and torn down after it. The class starts ServiceServer once so that
 * requests made from start-up onward get answers. Before each test, the article page left in
 * flight by an earlier home is reset. Page and row helpers locate fragments and laid-out list
 * rows. The opened helper reads the intent a click queued, giving one name per expected screen.
 */
package com.torvavel.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.article.ArticleDetailActivity;
import com.torvavel.horoscope.ui.main.article.ArticleListFragment;
import com.torvavel.horoscope.ui.main.face.HomeFragment;
import com.torvavel.horoscope.ui.main.horoscope.SecondPageFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.ServiceServer;

/** The home screen's three tabs, reached from the app's start by taps. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void startServices() {
        ServiceServer.start();
    }

    @AfterClass
    public static void stopServices() {
        ServiceServer.stop();
    }

    /**
     * ArticleRepository lives for the whole process, so without this a page cancelled by the
     * previous test's home would keep the feed from loading.
     */
    @Before
    public void forgetPageInFlight() throws Exception {
        StartApp.forgetArticlePageInFlight();
    }

    /**
     * Set by home(). closeHome() calls pause, stop and destroy on it, so every test must call
     * home() before it ends.
     */
    private ActivityController<MainActivity> started;

    private MainActivity home() throws Exception {
        started = StartApp.home();
        return started.get();
    }

    @After
    public void closeHome() {
        started.pause().stop().destroy();
    }

    /**
     * Runs 20 rounds of 100 ms of main-looper clock, 2 s in all. The 10 ms real sleep between
     * rounds lets work on other threads progress in wall-clock time before the looper runs again.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Returns the first fragment of that type held by the activity's fragment manager, and fails
     * the test if there is none.
     */
    private static <T extends Fragment> T page(MainActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Measures and lays the list out at 1080 × 4000 px so that RecyclerView binds view holders.
     * The position must fall among rows that fit in that height, or no holder exists for it.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Consumes one queued started intent, so a click must have started something. Its class name
     * is cut after the last dot and the int "type" extra is appended when present:
     * CompatibilityActivity with type 101 becomes "CompatibilityActivity 101".
     */
    private static String opened(Activity from) {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        String name = intent.getComponent().getShortClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        return intent.hasExtra("type") ? name + " " + intent.getIntExtra("type", 0) : name;
    }

    @Test
    public void firstTabIsTheHomeAndTheBarReturnsToIt() throws Exception {
        MainActivity home = home();
        assertEquals(0, home.mViewPager.getCurrentItem());
        assertTrue(page(home, HomeFragment.class).getView().isShown());
        // Going to the middle tab and back shows that the left button returns the pager to index
        // 0.
        home.findViewById(R.id.rl_center).performClick();
        home.findViewById(R.id.rl_left).performClick();
        assertEquals(0, home.mViewPager.getCurrentItem());
    }

    @Test
    public void middleTabShowsTheFeatureCardsAndEachOpensItsScreen() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.rl_center).performClick();
        assertEquals(1, home.mViewPager.getCurrentItem());
        SecondPageFragment features = page(home, SecondPageFragment.class);
        assertTrue(features.getView().isShown());
        RecyclerView list = features.getView().findViewById(R.id.rv_horoscope);
        // Expected screens in adapter order. CompatibilityActivity appears twice, told apart by
        // its type extra, 101 and 100.
        String[] screens = {"CrystalBallActivity", "CompatibilityActivity 101", "ZodiacSelectActivity",
                "CompatibilityActivity 100", "LuckActivity"};
        // Matching the count means that every card is clicked and checked.
        assertEquals(screens.length, list.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            row(list, i).performClick();
            assertEquals(screens[i], opened(home));
        }
    }

    @Test
    public void thirdTabShowsTheArticleFeedAndARowOpensItsArticle() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.rl_right).performClick();
        assertEquals(2, home.mViewPager.getCurrentItem());
        ArticleListFragment feed = page(home, ArticleListFragment.class);
        assertTrue(feed.getView().isShown());
        RecyclerView list = feed.getView().findViewById(R.id.rv);
        // Gives the feed time to fetch its page from ServiceServer before the rows are counted.
        idle();
        assertTrue(list.getAdapter().getItemCount() > 1);
        row(list, 0).performClick();
        Intent detail = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row carries article id 1 in the extra "ACTILE_ID".
        assertEquals(1, detail.getIntExtra("ACTILE_ID", 0));
    }
}
