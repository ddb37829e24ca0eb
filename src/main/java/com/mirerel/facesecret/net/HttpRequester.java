/*
 * Sends a JSON POST on a shared OkHttp client and returns the body text of the first successful
 * answer. The client is built on first use with 15 s connect and 20 s read timeouts and with
 * HttpClient's service host interceptor, so requests here are rerouted the same way as OkGo
 * requests.
 */
package com.mirerel.facesecret.net;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking POST of a JSON body, tried up to three times. Call it off the main thread.
 */
public class HttpRequester {
    private static final int MAX_ATTEMPTS = 3;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls build a single client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(HttpClient.serviceHostInterceptor())
                    .build();
        }
        return client;
    }

    /** The response body of the first successful attempt, or null when all failed. */
    public String requestWithRetry(String url, String body, String userAgent) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Request.Builder builder;
        try {
            // A URL OkHttp cannot parse throws here and gives null without any attempt; a null
            // body is sent as an empty one.
            builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body == null ? "" : body));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        Request request = builder.build();
        // Attempts follow each other with no pause. A non-2xx answer counts as a failed attempt
        // just as an IOException does, so a 500 followed by a 200 returns the second body.
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            try (Response response = client().newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    return response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
