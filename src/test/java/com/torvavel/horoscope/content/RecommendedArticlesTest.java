package com.torvavel.horoscope.content;

import static com.torvavel.horoscope.content.ContentTestSupport.await;
import static com.torvavel.horoscope.content.ContentTestSupport.click;
import static com.torvavel.horoscope.content.ContentTestSupport.control;
import static com.torvavel.horoscope.content.ContentTestSupport.launcher;
import static com.torvavel.horoscope.content.ContentTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.article.ArticleDetailActivity;
import com.torvavel.horoscope.ui.main.article.ArticleDetailStyleMoreActivity;
import com.torvavel.horoscope.widget.recommend.RecommentActicleContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServiceServer;

/** Recommended articles in the article footer: three of the article's type, without itself. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedArticlesTest {

    @Before
    public void startServices() {
        ServiceServer.start();
    }

    @After
    public void stopServices() {
        ServiceServer.stop();
    }

    @Test
    public void recommendationsShowTheAskedRowsWithoutTheCurrentArticle() throws Exception {
        Activity from = launcher();
        ArticleDetailActivity.start(from, 2, "love");
        final ArticleDetailActivity detail = control(nextStarted(), ArticleDetailActivity.class).get();
        RecyclerView list = detail.findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        await(() -> detail.findViewById(R.id.recomment_acticle_container) != null);
        final RecommentActicleContainer container = detail.findViewById(R.id.recomment_acticle_container);
        await(() -> container.getChildCount() == 3);
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.rl_recommend).getVisibility());
        for (int i = 0; i < 3; i++) {
            click(container.getChildAt(i));
            Intent opened = nextStarted();
            int id = opened.getIntExtra("ACTILE_ID", 0);
            assertTrue(id == 1 || id == 3 || id == 4);
            assertEquals(id == 3 ? ArticleDetailStyleMoreActivity.class.getName() : ArticleDetailActivity.class.getName(),
                    opened.getComponent().getClassName());
        }
    }

    @Test
    public void footerKeepsTheFaceButtonNothingFillsHidden() throws Exception {
        Activity from = launcher();
        ArticleDetailActivity.start(from, 2, "love");
        final ArticleDetailActivity detail = control(nextStarted(), ArticleDetailActivity.class).get();
        RecyclerView list = detail.findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        await(() -> detail.findViewById(R.id.lly_out_content) != null);
        assertFalse(detail.findViewById(R.id.lly_out_content).isShown());

        ArticleDetailStyleMoreActivity.start(from, 3, "love");
        Activity more = control(nextStarted(), ArticleDetailStyleMoreActivity.class).get();
        assertFalse(more.findViewById(R.id.lly_out_content).isShown());
    }
}
