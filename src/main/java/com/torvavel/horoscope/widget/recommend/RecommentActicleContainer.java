/*
 * A vertical LinearLayout that, once given an article type, a row count and an id to skip, fetches
 * articles of that type with a signed JSON POST and fills itself with randomly chosen
 * RecommentActicleView rows. setParams stores the three values and immediately calls loadArticles,
 * so all three must be set together through it. Responses from the okgo cache and from the network
 * both go through the same onSuccess path, which adds the rows and then posts a
 * RecommendRefreshEvent. A body that is unsuccessful or has no data instead clears the cached
 * entry. All requests share one static tag, which logSelf uses to cancel them.
 */
package com.torvavel.horoscope.widget.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.util.JsonCallback;
import com.torvavel.horoscope.util.SignUtils;
import com.mirerel.facesecret.cache.CacheCleaner;
import com.mirerel.facesecret.net.HttpClient;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommentActicleContainer extends LinearLayout {
    /**
     * Cancels every pending request made with the shared TAG, so it stops loads for all containers
     * at once, not just one instance.
     */
    public static void logSelf() {
        HttpClient.getInstance().cancelTag(TAG);
    }

    private final static String TAG = "RecommentActicleContainer";

    /**
     * Number of rows to add, the requested type and the article id never to show; all three are
     * set only through setParams.
     */
    private int itemCount;
    private String articleType;
    private int excludeId;

    public RecommentActicleContainer(Context context) {
        super(context);
        init();
    }

    public RecommentActicleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setParams(String articleType, int itemCount, int excludeId) {
        this.itemCount = itemCount;
        this.articleType = articleType;
        this.excludeId = excludeId;
        loadArticles();
    }

    private void loadArticles() {
        // With no type, nothing is requested and the container stays empty.
        if (TextUtils.isEmpty(articleType)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("type", articleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Adds signing fields to the same params object, so it must run after the type is put and
        // before upJson sends the object.
        SignUtils.addLegacySignedParams(params);
        // The cache key includes the type, so each type is cached separately. With
        // IF_NONE_CACHE_REQUEST, a stored entry younger than 600000 ms (10 minutes) is served
        // through onCacheSuccess instead of a network call, and a failed request is retried once.
        HttpClient.<ArticleBean>post("http://api.example/app/articleByType")
                .retryCount(1)
                .tag(TAG)
                .upJson(params)
                .cacheKey("ArticleRecommend" + articleType)
                .cacheTime(600000L)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .execute(new JsonCallback<ArticleBean>() {

                    @Override
                    public void onStart(Request<ArticleBean, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<ArticleBean> response) {
                        ArticleBean articleBean = response.body();
                        if (articleBean.isSuccess() && articleBean.getData() != null) {
                            List<ArticleBean.ArticleDataBean> datas = articleBean.getData();
                            // If the list is shorter than the requested count, nothing is shown at
                            // all; for example, 2 articles with itemCount 3 returns here.
                            if (datas.size() < itemCount) {
                                return;
                            }
                            // Counts rows whose id differs from excludeId. If there are 0 such
                            // rows, or only 1 while more than one row is wanted, the loop below
                            // could never reach itemCount, because the lone row cannot be picked
                            // twice in a row.
                            int eligibleCount = 0;
                            for (ArticleBean.ArticleDataBean item : datas) {
                                if (item.getId() != excludeId) {
                                    eligibleCount++;
                                }
                            }
                            // Without enough candidates the picking loop below could never finish
                            if (itemCount > 0 && (eligibleCount == 0 || (eligibleCount == 1 && itemCount > 1))) {
                                return;
                            }

                            Random random = new Random();
                            int row;
                            int validCount = 0;
                            int lastRow = -1;
                            // Pick random articles, skipping an immediate repeat and the excluded article
                            while (validCount < itemCount) {
                                row = random.nextInt(datas.size());
                                //addview表明已经获得了一个有效的文章
                                if (row == lastRow) {
                                    continue;
                                }

                                ArticleBean.ArticleDataBean dataBean = datas.get(row);
                                if (dataBean.getId() == excludeId) {
                                    continue;
                                }
                                Context context = getContext();
                                if (context == null) {
                                    // Returning here keeps any rows already added and skips the
                                    // refresh event.
                                    return;
                                }
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                RecommentActicleView recommentActicleView = new RecommentActicleView(context, dataBean);
                                addView(recommentActicleView, params);
                                validCount++;
                                lastRow = row;
                            }
                            // Posted only after all itemCount rows have been added.
                            EventBus.getDefault().post(new RecommendRefreshEvent());
                        } else {
                            // Dropping the cached entry makes the next load for this type go to
                            // the network instead of reusing this response.
                            CacheCleaner.getInstance().remove("ArticleRecommend" + articleType);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<ArticleBean> response) {
                        // Cached responses take the same path as fresh ones, so they also add rows
                        // and post the event.
                        onSuccess(response);
                    }

                    @Override
                    public void onError(Response<ArticleBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }
}
