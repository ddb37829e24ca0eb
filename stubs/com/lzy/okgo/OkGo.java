// Stand-in for OkGo (outside code no registry serves): the shared OkHttp client, response cache,
// network threads and main-thread delivery behind the request builders.
package com.lzy.okgo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.DiskCache;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

public final class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "OkGo");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Request<?, ?>> active = new ArrayList<>();
    private volatile OkHttpClient client = new OkHttpClient();
    private volatile DiskCache cache = new DiskCache(null);

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Keeps the response cache under the app's cache directory; without it nothing is cached. */
    public OkGo init(Context context) {
        cache = new DiskCache(new File(context.getCacheDir(), "okgo"));
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public DiskCache getCache() {
        return cache;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Cancels every running request with this tag; a cancelled request reports nothing more. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Request<?, ?> request : snapshot()) {
            if (tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Request<?, ?> request : snapshot()) {
            request.cancel();
        }
    }

    public void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    public void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void track(Request<?, ?> request) {
        synchronized (active) {
            active.add(request);
        }
    }

    public void untrack(Request<?, ?> request) {
        synchronized (active) {
            active.remove(request);
        }
    }

    private List<Request<?, ?>> snapshot() {
        synchronized (active) {
            return new ArrayList<>(active);
        }
    }
}
