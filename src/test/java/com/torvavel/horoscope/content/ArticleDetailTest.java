/*
 * Drives the article detail screens against the local ServiceServer: each test starts a screen
 * from a bare launcher activity, follows the recorded start intent into a built controller, and
 * polls the main looper until the loaded article is bound. The first test checks the title, the
 * date format, the five-row list, the like toggle (heart state, counter, the LIKE_ACTICLE_ID
 * preference and the praise count the server reports), the share chooser and the reading time kept
 * in MainActivity's static field. The second checks that a like holds when the same article is
 * reopened but not for another article. The third pages the style-more screen by arrows and by
 * swipe.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.mirerel.facesecret.settings.PrefsHelper;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.article.ArticleDetailActivity;
import com.torvavel.horoscope.ui.main.article.ArticleDetailStyleMoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.ServiceServer;

/** Article detail: the article shown, like, share, reading time and the like list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    /**
     * Starts the local ServiceServer that both the screens and serverPraise send requests to;
     * stopServices stops it after each test, so the two calls always come in pairs.
     */
    @Before
    public void startServices() {
        ServiceServer.start();
        // The preferences object outlives one test's application: start from no likes or reads.
        PrefsHelper.getDefault().getEditor().remove("LIKE_ACTICLE_ID").remove("TODAY_READING_TIME").commit();
    }

    @After
    public void stopServices() {
        ServiceServer.stop();
    }

    /**
     * Opens article 5 and checks its content, then the like, the share and the reading time in
     * turn, all on one screen instance.
     */
    @Test
    public void detailShowsTheArticleAndLikeShareAndReadingTimeWork() throws Exception {
        // A bare Activity is enough as the origin, because the test only needs the intent that
        // ArticleDetailActivity.start records, which nextStarted then returns.
        Activity from = launcher();
        ArticleDetailActivity.start(from, 5, "career");
        // control rejects an intent for any other screen and builds this one through setup, so it
        // is created, started and resumed before the wait below.
        ActivityController<ArticleDetailActivity> controller = control(nextStarted(), ArticleDetailActivity.class);
        final ArticleDetailActivity detail = controller.get();
        // The title arrives only with the detail response, so this wait is what lets the rest of
        // the assertions see loaded content.
        await(() -> "Career: five things every sign should know".equals(text(detail, R.id.tv_title_more)));
        assertEquals("Career: five things every sign should know", text(detail, R.id.title));
        // The pattern wants a three-letter capitalised month, a two-digit day, a comma with no
        // space and a four-digit year, in the form "Mon DD,YYYY".
        assertTrue(text(detail, R.id.tv_date).matches("[A-Z][a-z]{2} \\d{2},\\d{4}"));
        // Header, three content blocks and the footer.
        RecyclerView list = detail.findViewById(R.id.rv);
        assertEquals(5, list.getAdapter().getItemCount());
        // The @Before removed TODAY_READING_TIME, so a value of 1 means this single open was
        // counted once.
        assertEquals(1, PrefsHelper.getDefault().getIntOrDefault("TODAY_READING_TIME", 0));

        // The like and share buttons sit in the footer row at position 4; RecyclerView creates
        // that row only once it is scrolled into layout, so findViewById returns null until the
        // wait sees it.
        list.scrollToPosition(4);
        await(() -> detail.findViewById(R.id.iv_like) != null);
        assertEquals("0", text(detail, R.id.tv_like_num));
        // One tap must select the heart, move the counter from 0 to 1 and store the id followed by
        // '#'; the wait then polls the server until its praise for article 5 reaches 1.
        click(detail.findViewById(R.id.iv_like));
        assertTrue(detail.findViewById(R.id.iv_like).isSelected());
        assertEquals("1", text(detail, R.id.tv_like_num));
        assertEquals("5#", PrefsHelper.getDefault().getString("LIKE_ACTICLE_ID"));
        await(() -> serverPraise(5) == 1);

        // Only the link suffix "/article/5" is checked, since the base before it is not fixed by
        // this test.
        click(detail.findViewById(R.id.iv_share));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/article/5"));

        // Thread.sleep lets real time pass; pausing must fold at least those 30 ms into the static
        // readingElapsedMs that readingTime reads.
        long before = readingTime();
        Thread.sleep(30);
        controller.pause();
        assertTrue(readingTime() - before >= 30);
    }

    /**
     * Likes article 7, closes that screen completely, then reopens article 7 and opens article 17,
     * checking what each one shows.
     */
    @Test
    public void likedArticleStaysLikedAndTheDetailComesFromTheCache() throws Exception {
        Activity from = launcher();
        ArticleDetailActivity.start(from, 7, "career");
        ActivityController<ArticleDetailActivity> first = control(nextStarted(), ArticleDetailActivity.class);
        final ArticleDetailActivity detail = first.get();
        RecyclerView list = detail.findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        await(() -> detail.findViewById(R.id.iv_like) != null);
        click(detail.findViewById(R.id.iv_like));
        await(() -> serverPraise(7) == 1);
        // Pausing, stopping and destroying the first screen leaves the reopened one only what was
        // persisted: the like in preferences and whatever detail was cached.
        first.pause().stop().destroy();

        ArticleDetailActivity.start(from, 7, "career");
        final ArticleDetailActivity again = control(nextStarted(), ArticleDetailActivity.class).get();
        RecyclerView againList = again.findViewById(R.id.rv);
        await(() -> againList.getAdapter().getItemCount() == 5);
        againList.scrollToPosition(4);
        await(() -> again.findViewById(R.id.iv_like) != null);
        assertTrue(again.findViewById(R.id.iv_like).isSelected());
        // The cached detail (praise 0) plus the remembered like; the server now says 1.
        assertEquals("1", text(again, R.id.tv_like_num));
        // Tapping an article that is already liked must leave LIKE_ACTICLE_ID at exactly "7#",
        // with no duplicate added and the entry not removed.
        click(again.findViewById(R.id.iv_like));
        assertEquals("7#", PrefsHelper.getDefault().getString("LIKE_ACTICLE_ID"));

        // Another article is not liked.
        ArticleDetailActivity.start(from, 17, "personality");
        // Only "7#" is stored, so article 17 must open with its heart unselected: a like for 7
        // must not mark 17.
        final ArticleDetailActivity other = control(nextStarted(), ArticleDetailActivity.class).get();
        RecyclerView otherList = other.findViewById(R.id.rv);
        await(() -> otherList.getAdapter().getItemCount() == 5);
        otherList.scrollToPosition(4);
        await(() -> other.findViewById(R.id.iv_like) != null);
        assertFalse(other.findViewById(R.id.iv_like).isSelected());
    }

    /**
     * The style-more screen shows one section at a time, with an index reading position/total and
     * a heading per section.
     */
    @Test
    public void styleMoreDetailPagesThroughItsSections() throws Exception {
        Activity from = launcher();
        ArticleDetailStyleMoreActivity.start(from, 9, "personality");
        final ArticleDetailStyleMoreActivity detail = control(nextStarted(), ArticleDetailStyleMoreActivity.class).get();
        // "1/3" appears once the three sections have loaded, which is why the wait keys on the
        // index text.
        await(() -> "1/3".equals(text(detail, R.id.tv_index)));
        assertEquals("Overview", text(detail, R.id.tv_h2_title));
        click(detail.findViewById(R.id.iv_next));
        assertEquals("2/3", text(detail, R.id.tv_index));
        assertEquals("In practice", text(detail, R.id.tv_h2_title));
        // Two taps back from section two: the first returns to section one, and the second,
        // already at the start, must leave it there.
        click(detail.findViewById(R.id.iv_prev));
        click(detail.findViewById(R.id.iv_prev));
        assertEquals("1/3", text(detail, R.id.tv_index));
        // A swipe to the last section shows its index and heading as the arrows do.
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(2);
        // The looper is idled so that any posted page-change work has run before the index is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", text(detail, R.id.tv_index));
    }

    /** The praise count the stand-in now gives for the article. */
    private static int serverPraise(int id) throws Exception {
        // The base URL is read from the horoscope.serviceBase system property on every call.
        String base = System.getProperty("horoscope.serviceBase");
        Request request = new Request.Builder().url(base + "/app/articleDetail")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"id\":\"" + id + "\"}")).build();
        // try-with-resources closes the response, and its body with it, even when parsing throws.
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            return Integer.parseInt(body.replaceAll("(?s).*\"praise\":(\\d+).*", "$1"));
        }
    }

    /**
     * getLong(null) works only because readingElapsedMs is static; renaming the field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    private static long readingTime() throws Exception {
        Field field = MainActivity.class.getDeclaredField("readingElapsedMs");
        field.setAccessible(true);
        return field.getLong(null);
    }
}
