package com.mirerel.facesecret.net;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.torvavel.horoscope.app.AppApplication;

import org.greenrobot.eventbus.EventBus;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The app's HTTP entry: POST requests through OkGo on one OkHttp client, cancelled by tag, with
 * the response cache under the app's cache directory.
 *
 * <p>The one switch for where the services are: when the system property
 * {@value #SERVICE_BASE_PROPERTY} holds a base address (e.g. {@code http://127.0.0.1:8080}), every
 * request to a placeholder service host (a host under {@code .example}) goes to that address
 * instead, its path appended to the base path and its original host kept in the Host header.
 * Unset, URLs stay as written. The property is read on every request.
 */
public class HttpClient {
    public static final String SERVICE_BASE_PROPERTY = "horoscope.serviceBase";
    private static final String SERVICE_HOST_SUFFIX = ".example";

    private static volatile HttpClient instance;
    private Application app;

    private HttpClient() {
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(serviceHostInterceptor())
                .build());
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        instance.attach(AppApplication.getInstance());
        return instance;
    }

    /** Keeps the response cache under the cache directory of the running Application. */
    private synchronized void attach(Application current) {
        if (current != null && current != app) {
            app = current;
            OkGo.getInstance().init(current);
        }
    }

    public static <T> PostRequest<T> post(String url) {
        getInstance();
        return OkGo.post(url);
    }

    public static <T> PostRequest<T> create(String url) {
        return post(url);
    }

    public void cancelTag(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    public void cancel(Object tag) {
        cancelTag(tag);
    }

    public void cancelRequests(Object tag) {
        cancelTag(tag);
    }

    public void cancelAll() {
        OkGo.getInstance().cancelAll();
    }

    /** Subscribes the object to the default EventBus. */
    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** The OkHttp interceptor applying {@value #SERVICE_BASE_PROPERTY}; for other OkHttp clients of the app. */
    public static Interceptor serviceHostInterceptor() {
        return chain -> {
            okhttp3.Request request = chain.request();
            HttpUrl url = request.url();
            HttpUrl target = resolve(url);
            if (target == url) {
                return chain.proceed(request);
            }
            String host = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
            return chain.proceed(request.newBuilder().url(target).header("Host", host).build());
        };
    }

    /** The URL a request to url is sent to under {@value #SERVICE_BASE_PROPERTY}; for code not using OkHttp. */
    public static String resolveUrl(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return url;
        }
        HttpUrl target = resolve(parsed);
        return target == parsed ? url : target.toString();
    }

    private static HttpUrl resolve(HttpUrl url) {
        String base = System.getProperty(SERVICE_BASE_PROPERTY);
        if (base == null || base.isEmpty() || !url.host().endsWith(SERVICE_HOST_SUFFIX)) {
            return url;
        }
        HttpUrl baseUrl = HttpUrl.get(base);
        String prefix = baseUrl.encodedPath();
        if (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        return url.newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .encodedPath(prefix + url.encodedPath())
                .build();
    }
}
