/*
 * Checks the paged article feed inside MainActivity and the five-article strip on the face
 * prediction screen, run against ServiceServer or the unreachable DEAD_BASE. feed() builds the
 * home activity and taps R.id.rl_right to reach the ArticleListFragment. The tests then keep
 * scrolling the RecyclerView to its last row to trigger load-more, and watch the load-more views,
 * the error panel and the adapter data. Failures come from pointing
 * HttpClient.SERVICE_BASE_PROPERTY at DEAD_BASE, and recovery from starting the server again. The
 * home activity is torn down in @After, and StartApp's in-flight page record is cleared before
 * each test.
 */
package com.torvavel.horoscope.content;

import static com.torvavel.horoscope.content.ContentTestSupport.click;
import static com.torvavel.horoscope.content.ContentTestSupport.DEAD_BASE;
import static com.torvavel.horoscope.content.ContentTestSupport.await;
import static com.torvavel.horoscope.content.ContentTestSupport.host;
import static com.torvavel.horoscope.content.ContentTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.net.HttpClient;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.StartApp;
import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.article.ArticleDetailActivity;
import com.torvavel.horoscope.ui.main.article.ArticleDetailStyleMoreActivity;
import com.torvavel.horoscope.ui.main.article.ArticleListFragment;
import com.torvavel.horoscope.ui.main.face.ArticleAdapter;
import com.torvavel.horoscope.ui.main.face.FacePredictionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import standin.ServiceServer;

/** The article feed: paging with load-more, its end and failures, the home strip and the tap. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFeedTest {

    @Before
    public void startServices() {
        ServiceServer.start();
    }

    /**
     * Destroys the home activity before stopping the server so it is not left running into the
     * next test; home stays null in the strip test, which never calls feed().
     */
    @After
    public void stopServices() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        ServiceServer.stop();
    }

    /**
     * StartApp's record of an article page in flight lives outside any one test's activities, so
     * it is cleared so that each test's feed starts with none.
     */
    @Before
    public void forgetPageInFlight() throws Exception {
        StartApp.forgetArticlePageInFlight();
    }

    /**
     * Set by feed() and closed by stopServices; it stays null in tests that never open the feed.
     */
    private ActivityController<MainActivity> home;

    /** The feed: the home screen's third tab, opened by its tab; closed after the test. */
    private ArticleListFragment feed() {
        // The choreographer is paused before the activity is built, then 300 ms of looper clock
        // run the start-up's posted work before the tab tap.
        ShadowChoreographer.setPaused(true);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The tap on the right tab is what adds the ArticleListFragment; the loop then finds it
        // among the manager's fragments and throws if there is none.
        home.get().findViewById(R.id.rl_right).performClick();
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleListFragment) {
                return (ArticleListFragment) fragment;
            }
        }
        throw new AssertionError("no feed");
    }

    /**
     * Pages through the whole feed until the end row shows, then checks that a style-2 article
     * opens the image pager screen.
     */
    @Test
    public void feedPagesToTheEndAndAStyleTwoRowOpensTheImagePager() throws Exception {
        ArticleListFragment fragment = feed();
        final RecyclerView list = fragment.getView().findViewById(R.id.rv);
        final BaseAdapterHost<?, ?> adapter = (BaseAdapterHost<?, ?>) list.getAdapter();
        await(() -> adapter.getData().size() > 0);
        // Scrolling to the load-more row asks for the next page, until a page comes back empty.
        await(() -> {
            // Each pass scrolls to the current last row, which is the load-more row, so every poll
            // can trigger the next page; polling stops only when that row shows its end view.
            list.scrollToPosition(adapter.getItemCount() - 1);
            return shown(list, R.id.load_more_load_end_view);
        });
        // The feed ends at 40 articles whose ids run one ahead of their positions, so position 39
        // holds article 40.
        assertEquals(40, adapter.getData().size());
        assertEquals(40, article(adapter, 39).getId());

        list.scrollToPosition(0);
        // After the jump back to the top, the row at position 2 exists only after a layout pass,
        // hence the wait.
        await(() -> list.findViewHolderForAdapterPosition(2) != null);
        // Article 3 has style 2: the image pager screen.
        click(list.findViewHolderForAdapterPosition(2).itemView);
        Intent more = nextStarted();
        assertEquals(ArticleDetailStyleMoreActivity.class.getName(), more.getComponent().getClassName());
        // ACTILE_ID carries the article id: position 2 holds article 3.
        assertEquals(3, more.getIntExtra("ACTILE_ID", 0));
    }

    /**
     * Makes the first page and then a load-more fail, and checks that each retry asks for the same
     * page again.
     */
    @Test
    public void failedPagesShowRetryAndAskForTheSamePageAgain() throws Exception {
        // The property is set before feed() so that the very first page request already goes to
        // DEAD_BASE.
        System.setProperty(HttpClient.SERVICE_BASE_PROPERTY, DEAD_BASE);
        ArticleListFragment fragment = feed();
        final View root = fragment.getView();
        final RecyclerView list = root.findViewById(R.id.rv);
        final BaseAdapterHost<?, ?> adapter = (BaseAdapterHost<?, ?>) list.getAdapter();
        // The first page failing shows the error panel with its retry button.
        await(() -> root.findViewById(R.id.lly_error).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter.getData().size());

        // The property still names DEAD_BASE at this point, so the retry only succeeds if
        // ServiceServer.start makes requests reach the server again.
        ServiceServer.start();
        click(root.findViewById(R.id.btn_retry));
        // One page holds 6 articles, so a single successful page gives 6 items, and the error
        // panel must be gone.
        await(() -> adapter.getData().size() == 6);
        assertEquals(View.GONE, root.findViewById(R.id.lly_error).getVisibility());

        // A failed load-more shows the fail row; tapping it asks for page 2 again.
        System.setProperty(HttpClient.SERVICE_BASE_PROPERTY, DEAD_BASE);
        // The same scroll-and-poll loop as in the paging test, this time ending when the fail row
        // shows.
        await(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            return shown(list, R.id.load_more_load_fail_view);
        });
        // A failed page adds nothing, so the first 6 articles remain.
        assertEquals(6, adapter.getData().size());
        ServiceServer.start();
        // The last row is now the fail row; tapping it must fetch page 2 again, which puts
        // articles 7 to 12 at positions 6 to 11.
        click(list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView);
        await(() -> adapter.getData().size() == 12);
        assertEquals(7, article(adapter, 6).getId());
        assertEquals(12, article(adapter, 11).getId());
    }

    /**
     * Hosts FacePredictionFragment in a plain FragmentActivity through host(), without
     * MainActivity, and opens an article from its strip.
     */
    @Test
    public void homeStripShowsFiveArticlesAndOpensOne() throws Exception {
        FacePredictionFragment fragment = FacePredictionFragment.newInstance(0);
        host(fragment);
        final View root = fragment.getView();
        final RecyclerView[] strip = new RecyclerView[1];
        // Each pass scrolls the outer list to its last row so the strip gets laid out, and the
        // wait ends once the strip's first row exists.
        await(() -> {
            RecyclerView list = findList((ViewGroup) root);
            if (list != null) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            strip[0] = findStrip((ViewGroup) root);
            return strip[0] != null && strip[0].findViewHolderForAdapterPosition(0) != null;
        });
        ArticleAdapter adapter = (ArticleAdapter) strip[0].getAdapter();
        assertEquals(5, adapter.getData().size());
        // The strip lays out its first articles, article 3 of style 2 among them, then the last.
        strip[0].scrollToPosition(4);
        await(() -> strip[0].findViewHolderForAdapterPosition(4) != null);
        // Position 4 holds article 5 of type career, which must open ArticleDetailActivity rather
        // than the style-more screen.
        click(strip[0].findViewHolderForAdapterPosition(4).itemView);
        Intent detail = nextStarted();
        assertNotNull(detail);
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("ACTILE_ID", 0));
        assertEquals("career", detail.getStringExtra("ACTILE_TYPE"));
    }

    /**
     * Casts without checking, so a feed holding another row type would throw ClassCastException
     * here.
     */
    private static ArticleBean.ArticleDataBean article(BaseAdapterHost<?, ?> adapter, int position) {
        return (ArticleBean.ArticleDataBean) adapter.getData().get(position);
    }

    /**
     * findViewById searches only the rows that currently exist, so a row that is not laid out, or
     * a view that is not VISIBLE, yields false.
     */
    private static boolean shown(ViewGroup list, int id) {
        View view = list.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * A depth-first walk that returns the first RecyclerView it meets, whatever its adapter; it
     * does not descend into a RecyclerView, so a list nested inside one is never returned.
     */
    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first walk, but a RecyclerView without an ArticleAdapter is searched into
     * rather than returned, so the strip is found even when it sits inside the outer list.
     */
    private static RecyclerView findStrip(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() instanceof ArticleAdapter) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findStrip((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
