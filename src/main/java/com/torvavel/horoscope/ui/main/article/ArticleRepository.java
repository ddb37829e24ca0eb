/*
 * Process-wide singleton that posts a signed article-list request for a page index and relays each
 * network callback to registered listeners. Callers register with addListener, then call
 * loadArticles; each listener that is still reachable receives onStart2, then onSuccess2 or
 * onError2, then onFinish2. Listeners are held through weak references, so a collected one is
 * skipped without being unregistered. lastIndex is the only guard against duplicate requests and
 * is reset to -1 when a request fails or finishes.
 */
package com.torvavel.horoscope.ui.main.article;

import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.util.JsonCallback;
import com.torvavel.horoscope.util.SignUtils;
import com.mirerel.facesecret.net.HttpClient;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleRepository {
    /**
     * Index of the request in flight; set to -1 when a request ends, so the same index can be
     * requested again.
     */
    private int lastIndex;
    private ArrayList<WeakReference<ArticleListener>> listeners = new ArrayList<>();

    /**
     * INSTANCE is created lazily when getInstance first loads Holder, and the JVM runs that class
     * initialization only once.
     */
    private static class Holder {
        private static ArticleRepository INSTANCE = new ArticleRepository();
    }

    private ArticleRepository() {

    }

    public static ArticleRepository getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(ArticleListener articleListener) {
        this.listeners.add(new WeakReference<>(articleListener));
    }

    /**
     * Removes the first entry whose referent is the given listener and returns at once, so the
     * for-each iterator is never advanced over the changed list; entries whose referent was
     * collected stay in the list.
     */
    public void removeListener(ArticleListener articleListener) {
        for (WeakReference<ArticleListener> listener : listeners) {
            if (listener != null && listener.get() != null && listener.get() == articleListener) {
                listeners.remove(listener);
                return;
            }
        }
    }

    public interface ArticleListener {
        void onStart2(Request<ArticleBean, ? extends Request> request);

        void onError2(com.lzy.okgo.model.Response<ArticleBean> response);

        void onSuccess2(com.lzy.okgo.model.Response<ArticleBean> response);

        void onFinish2();
    }

    // Skips the request while the same index is already loading.
    public void loadArticles(int index) {
        JSONObject jsonObject = new JSONObject();
        // A repeated call for the index already in flight returns before any request is built,
        // e.g. calling loadArticles(2) twice while the first is pending sends one request.
        if (lastIndex == index) {
            return;
        }
        lastIndex = index;
        try {
            jsonObject.put("index", String.valueOf(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignUtils.addLegacySignedParams(jsonObject);
        String URL = "http://api.example/app/article";
        // One retry is allowed, the request is tagged with this repository so it can be cancelled
        // by tag, and NO_CACHE makes every result come from the network.
        PostRequest<ArticleBean> postRequest = HttpClient.<ArticleBean>post(URL).retryCount(1);
        postRequest.tag(this).upJson(jsonObject)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<ArticleBean>() {
                    @Override
                    public void onStart(Request<ArticleBean, ? extends Request> request) {
                        super.onStart(request);
                        for (WeakReference<ArticleListener> listener : listeners) {
                            if (listener != null && listener.get() != null) {
                                listener.get().onStart2(request);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ArticleBean> response) {
                        // onSuccess leaves lastIndex alone; onFinish, which runs after it, resets
                        // the index.
                        for (WeakReference<ArticleListener> listener : listeners) {
                            if (listener != null && listener.get() != null) {
                                listener.get().onSuccess2(response);
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ArticleBean> response) {
                        super.onError(response);
                        // Resetting on error as well as in onFinish lets a retry for the same
                        // index through.
                        lastIndex = -1;
                        for (WeakReference<ArticleListener> listener : listeners) {
                            if (listener != null && listener.get() != null) {
                                listener.get().onError2(response);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        lastIndex = -1;
                        for (WeakReference<ArticleListener> listener : listeners) {
                            if (listener != null && listener.get() != null) {
                                listener.get().onFinish2();
                            }
                        }
                    }
                });
    }
}
