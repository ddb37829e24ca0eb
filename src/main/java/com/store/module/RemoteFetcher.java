/*
 * Runs GET requests through one shared OkHttp client with a 15 s connect timeout, a 30 s read
 * timeout and an added interceptor, and reports each outcome to the caller's callback as either
 * text or a failure.
 */
package com.store.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirerel.facesecret.net.HttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the text of a URL with an asynchronous GET; the callback runs on an okhttp thread.
 */
public class RemoteFetcher {
    private static final RemoteFetcher instance = new RemoteFetcher();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HttpClient.serviceHostInterceptor())
            .build();

    public interface FetchCallback {
        void onSuccess(String s);

        void onFailure();
    }

    private RemoteFetcher() {
    }

    public static RemoteFetcher getInstance() {
        return instance;
    }

    /** A device with no network fails at once. */
    public void fetch(Context context, String url, final FetchCallback callback) {
        if (!isConnected(context)) {
            callback.onFailure();
            return;
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL or a scheme
            // other than http or https; that case is reported as a failure instead of being thrown
            // to the caller.
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException e) {
            callback.onFailure();
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    // Only a 2xx reply with a body counts as success; the body is read whole as a
                    // string, and a read error becomes a failure.
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    body = null;
                } finally {
                    // Closing here releases the connection on every path, including non-2xx
                    // replies whose body was never read.
                    response.close();
                }
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * A null context or a missing connectivity service counts as connected, so the request is
     * still tried; only a network reported absent or disconnected stops the fetch early.
     */
    private static boolean isConnected(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
