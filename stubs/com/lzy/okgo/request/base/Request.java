// Stand-in for OkGo (outside code no registry serves): the request builder and the run of one
// request: cache lookup, OkHttp call with retries, conversion, caching and main-thread callbacks.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cache.DiskCache;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {
    protected final String url;
    private Object tag;
    private int retryCount;
    private String cacheKey;
    private long cacheTime = -1;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private volatile boolean canceled;
    private volatile Call call;

    protected Request(String url) {
        this.url = url;
    }

    /** Sets the method and body of the OkHttp request. */
    protected abstract okhttp3.Request.Builder addMethod(okhttp3.Request.Builder builder);

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** How many times a request that failed on the network is sent again. */
    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    /** The key the body is cached under; the URL when unset. */
    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** How long a cached body stays valid, in ms; -1 (the default) never expires. */
    @SuppressWarnings("unchecked")
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public Object getTag() {
        return tag;
    }

    /** Stops the request: the call is cancelled and the callback hears nothing more. */
    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
        OkGo.getInstance().untrack(this);
    }

    /** Sends the request on a network thread; the callback's body type decides the conversion. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(AbsCallback<?> callback) {
        final AbsCallback cb = callback;
        final OkGo okGo = OkGo.getInstance();
        okGo.track(this);
        okGo.runOnMain(() -> {
            if (!canceled) {
                cb.onStart(this);
            }
        });
        okGo.runInBackground(() -> run(cb));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void run(AbsCallback cb) {
        String key = cacheKey != null ? cacheKey : url;
        DiskCache cache = OkGo.getInstance().getCache();
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            Object cached = cache.get(key, cacheTime);
            if (cached != null) {
                deliver(cb, Response.success(cached, null), true);
                return;
            }
        }
        okhttp3.Response raw = null;
        try {
            raw = send();
            ResponseBody body = raw.body();
            MediaType type = body != null ? body.contentType() : null;
            byte[] bytes = body != null ? body.bytes() : new byte[0];
            if (!raw.isSuccessful()) {
                raw = withBody(raw, type, bytes);
                throw new IOException("HTTP " + raw.code() + " " + raw.message() + " for " + raw.request().url());
            }
            Object converted = cb.convertResponse(withBody(raw, type, bytes));
            raw = withBody(raw, type, bytes);
            if (cacheMode != CacheMode.NO_CACHE && converted != null) {
                cache.put(key, converted);
            }
            deliver(cb, Response.success(converted, raw), false);
        } catch (Throwable e) {
            if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                Object cached = cache.get(key, cacheTime);
                if (cached != null) {
                    deliver(cb, Response.success(cached, null), true);
                    return;
                }
            }
            deliver(cb, Response.error(e, raw), false);
        }
    }

    /** Runs the OkHttp call, again up to retryCount times while it fails with an I/O error. */
    private okhttp3.Response send() throws IOException {
        okhttp3.Request request = addMethod(new okhttp3.Request.Builder().url(url).tag(tag)).build();
        int attempt = 0;
        while (true) {
            Call current = OkGo.getInstance().getOkHttpClient().newCall(request);
            call = current;
            if (canceled) {
                current.cancel();
            }
            try {
                return current.execute();
            } catch (IOException e) {
                if (canceled || attempt >= retryCount) {
                    throw e;
                }
                attempt++;
            }
        }
    }

    private static okhttp3.Response withBody(okhttp3.Response raw, MediaType type, byte[] bytes) {
        return raw.newBuilder().body(ResponseBody.create(type, bytes)).build();
    }

    @SuppressWarnings("unchecked")
    private void deliver(AbsCallback cb, Response response, boolean fromCache) {
        OkGo.getInstance().runOnMain(() -> {
            if (canceled) {
                return;
            }
            OkGo.getInstance().untrack(this);
            if (response.getException() != null) {
                cb.onError(response);
            } else if (fromCache) {
                cb.onCacheSuccess(response);
            } else {
                cb.onSuccess(response);
            }
            cb.onFinish();
        });
    }
}
