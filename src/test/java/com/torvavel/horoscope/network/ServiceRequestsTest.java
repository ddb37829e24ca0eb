package com.torvavel.horoscope.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.mirerel.facesecret.cache.CacheCleaner;
import com.mirerel.facesecret.settings.AppSettings;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.bean.HoroscopeResultBean;
import com.torvavel.horoscope.bean.face.AgeCameraFaceBean;
import com.torvavel.horoscope.bean.face.FaceBaseCallback;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.ui.main.article.ArticleDetailActivity;
import com.torvavel.horoscope.ui.main.article.ArticleRepository;
import com.torvavel.horoscope.ui.main.compatibility.CompatibilityResultActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;
import com.torvavel.horoscope.util.FaceRequests;
import com.torvavel.horoscope.widget.recommend.RecommentActicleContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ServiceServer;

/**
 * One request per service family through the app's own request code, against the stand-in
 * server, plus the cache modes and the error paths as the callers handle them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest {

    @Before
    public void startServices() {
        ServiceServer.start();
    }

    @After
    public void stopServices() {
        ServiceServer.stop();
    }

    /** Runs the main looper until the condition holds; network replies arrive on it. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline; Boolean.TRUE.equals treats a null result as not yet done.
        long end = System.currentTimeMillis() + 15000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idleFor advances the paused looper clock by 20 ms and runs what is due; the sleep
            // gives the network threads real time to post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Sends the request as the home screen does; onStart runs at once, the reply arrives later. */
    private static HoroscopeRequestDataManager requestHoroscope() throws Exception {
        HoroscopeRequestDataManager manager = HoroscopeRequestDataManager.getInstance();
        // The manager is process-wide, so this clears state left by an earlier call or test before
        // the LOAD_NETWORK check.
        manager.reset();
        manager.requestHoroscope(false);
        // onStart has already run synchronously, so the state reads LOAD_NETWORK before any reply
        // exists.
        assertEquals(HoroscopeRequestDataManager.LOAD_NETWORK, manager.getLoadState());
        // Leaving LOAD_NETWORK means either success or error has been delivered; the callers check
        // which.
        await(() -> manager.getLoadState() != HoroscopeRequestDataManager.LOAD_NETWORK);
        return manager;
    }

    @Test
    public void horoscopeFortuneIsForTheSelectedSignAndDayAndFallsBackToTheCacheWhenTheServerIsDown() throws Exception {
        AppSettings.setZodiacId(4);
        AppSettings.markHoroscopeSelected();
        // The cache key is the request URL; removing it means the later cached delivery can only
        // be the reply this run stored.
        CacheCleaner.getInstance().remove("http://api.horoscope.example/horoscope/fortune");

        HoroscopeRequestDataManager manager = requestHoroscope();
        assertEquals(HoroscopeRequestDataManager.LOAD_SUCCESS, manager.getLoadState());
        HoroscopeResultBean.ResultBean data = manager.getResult().getData();
        // Formatted in the default time zone, the same date the server's fortune text is expected
        // to contain.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("Leo", data.getHoroscope());
        assertTrue(data.getToday().getFortune(), data.getToday().getFortune().startsWith("Leo"));
        assertTrue(data.getToday().getFortune(), data.getToday().getFortune().contains(today));
        assertTrue(data.getRatingsoverall() >= 1 && data.getRatingsoverall() <= 5);
        // Kept to prove that the server-down request below returns this exact stored reply.
        String fortune = data.getToday().getFortune();

        // REQUEST_FAILED_READ_CACHE: with the server gone, the stored reply is delivered as a success.
        ServiceServer.stop();
        manager = requestHoroscope();
        assertEquals(HoroscopeRequestDataManager.LOAD_SUCCESS, manager.getLoadState());
        assertEquals(fortune, manager.getResult().getData().getToday().getFortune());

        // Without a stored reply the failure reaches onError: the error state, no result.
        assertTrue(CacheCleaner.getInstance().remove("http://api.horoscope.example/horoscope/fortune"));
        // The remove above returning true shows the first request had stored an entry; with it
        // gone the failure has nothing to fall back on.
        manager = requestHoroscope();
        assertEquals(HoroscopeRequestDataManager.LOAD_ERROR, manager.getLoadState());
        assertEquals(null, manager.getResult());
    }

    @Test
    public void matchingShowsTheTextForBothSignsAndTheLoveTypeAsksTheLoveEndpoint() throws Exception {
        // Signs 0 and 4 are Aries and Leo, as the content check shows; type 100 is the plain match
        // and 101 the love one.
        CompatibilityResultActivity plain = match(0, 4, 100);
        String text = ((TextView) plain.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text, text.contains("Aries") && text.contains("Leo"));
        // The score view holds only digits.
        assertTrue(((TextView) plain.findViewById(R.id.tv_scroe)).getText().toString().matches("\\d+"));

        CompatibilityResultActivity love = match(0, 4, 101);
        String loveText = ((TextView) love.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(loveText, loveText.startsWith("In love"));

        // Server down: the screen closes rather than stay empty.
        ServiceServer.stop();
        // start, not match: match waits for content and a screen that is not finishing, which this
        // one never becomes.
        CompatibilityResultActivity failed = start(0, 4, 100);
        await(failed::isFinishing);
    }

    /**
     * The extras use the keys the screen reads; setup runs create, start and resume before the
     * request goes out.
     */
    private static CompatibilityResultActivity start(int left, int right, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompatibilityResultActivity.class)
                .putExtra("leftHoroscope", left).putExtra("rightHoroscope", right).putExtra("type", type);
        ActivityController<CompatibilityResultActivity> controller =
                Robolectric.buildActivity(CompatibilityResultActivity.class, intent).setup();
        return controller.get();
    }

    private static CompatibilityResultActivity match(int left, int right, int type) throws Exception {
        CompatibilityResultActivity activity = start(left, right, type);
        View bottom = activity.findViewById(R.id.tv_content);
        // Requiring not finishing means a screen that closed on error times out here instead of
        // passing with stale text.
        await(() -> ((TextView) bottom).getText().length() > 0 && !activity.isFinishing());
        return activity;
    }

    @Test
    public void articlePagesComeInOrderAndEndWithAnEmptyPage() throws Exception {
        List<Response<ArticleBean>> replies = new ArrayList<>();
        // Errors and successes go into one list, so its size counts replies of either kind in
        // arrival order.
        ArticleRepository.ArticleListener listener = new ArticleRepository.ArticleListener() {
            @Override
            public void onStart2(com.lzy.okgo.request.base.Request<ArticleBean, ? extends com.lzy.okgo.request.base.Request> request) {
            }

            @Override
            public void onError2(Response<ArticleBean> response) {
                replies.add(response);
            }

            @Override
            public void onSuccess2(Response<ArticleBean> response) {
                replies.add(response);
            }

            @Override
            public void onFinish2() {
            }
        };
        ArticleRepository repository = ArticleRepository.getInstance();
        repository.addListener(listener);
        try {
            repository.loadArticles(2);
            await(() -> replies.size() == 1);
            ArticleBean second = replies.get(0).body();
            assertTrue(second.isSuccess());
            assertEquals(7, second.getData().get(0).getId());

            // A page past the end is still a success but carries null data, which marks the end.
            repository.loadArticles(100);
            await(() -> replies.size() == 2);
            assertTrue(replies.get(1).body().isSuccess());
            assertEquals(null, replies.get(1).body().getData());

            ServiceServer.stop();
            // With the server stopped the reply reaches onError2 carrying the exception.
            repository.loadArticles(1);
            await(() -> replies.size() == 3);
            assertNotNull(replies.get(2).getException());
        } finally {
            // The repository is a singleton; a listener left attached would keep receiving replies
            // in later tests.
            repository.removeListener(listener);
        }
    }

    @Test
    public void recommendedArticlesComeFromTheCacheOnceLoadedAndAFailedDetailIsNotKept() throws Exception {
        // The cache key is "ArticleRecommend" followed by the type; removing it makes the first
        // container fetch from the network.
        CacheCleaner.getInstance().remove("ArticleRecommendlove");
        RecommentActicleContainer first = new RecommentActicleContainer(RuntimeEnvironment.getApplication());
        first.setParams("love", 3, -1);
        await(() -> first.getChildCount() == 3);

        // IF_NONE_CACHE_REQUEST: a stored reply is used without asking the network.
        ServiceServer.stop();
        // The server is down, so three children here can only come from the reply the first
        // container cached.
        RecommentActicleContainer second = new RecommentActicleContainer(RuntimeEnvironment.getApplication());
        second.setParams("love", 3, -1);
        await(() -> second.getChildCount() == 3);

        // A non-success body (no such article) shows the error panel and drops the cached copy.
        ServiceServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("ACTILE_TYPE", "love").putExtra("ACTILE_ID", 999);
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        View error = detail.findViewById(R.id.lly_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        // remove returning false shows no ArticleDetail999 entry was left behind.
        assertFalse(CacheCleaner.getInstance().remove("ArticleDetail999"));
    }

    @Test
    public void faceCheckFindsTheFaceInsideThePictureAndABlankPictureHasNone() throws Exception {
        // A 200 by 160 white picture with a skin-coloured block at x 60 to 139 and y 30 to 129.
        Bitmap picture = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 200; x++) {
                boolean face = x >= 60 && x < 140 && y >= 30 && y < 130;
                picture.setPixel(x, y, face ? Color.rgb(200, 150, 120) : Color.WHITE);
            }
        }
        List<Object> faces = new ArrayList<>();
        assertEquals(1, check(picture, faces));
        AgeCameraFaceBean face = (AgeCameraFaceBean) faces.get(0);
        // The reported box may extend 10 pixels past the painted block on each side, but no
        // further.
        assertTrue(face.getLeft() >= 50 && face.getLeft() + face.getWidth() <= 150);
        assertTrue(face.getTop() >= 20 && face.getTop() + face.getHeight() <= 140);
        assertFalse(face.getKey().isEmpty());

        Bitmap blank = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A white picture gives code 3 instead of the code 1 returned for one found face.
        assertEquals(3, check(blank, new ArrayList<>()));
    }

    /** Posts the picture as the scan screen does and parses the reply as it does for type 2. */
    private static int check(Bitmap picture, List<Object> faces) throws Exception {
        // One-element array so the anonymous callback can write it; 0 means no reply yet, -1 an
        // error, anything else the parser's code.
        int[] code = {0};
        FaceBaseCallback callback = new FaceBaseCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                try {
                    // The raw OkHttp body is parsed with type 2, which adds each found face to
                    // faces and returns the code.
                    code[0] = FaceRequests.parseResultByType(response.getRawResponse().body().string(), 2, faces);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                code[0] = -1;
            }
        };
        FaceRequests.checkFaceV4(ImageFileUtil.toBase64(picture), "test", callback, 2);
        // A parser result of 0 would be indistinguishable from no reply and end in the await
        // timeout.
        await(() -> code[0] != 0);
        return code[0];
    }
}
