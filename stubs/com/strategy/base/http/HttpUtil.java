// Stand-in for the strategy SDK's http module (outside code no registry serves): sends one request
// over okhttp and hands the answer to a DataListener. The SDK's own body cipher is not known here,
// so a body marked for encryption is sent Base64-encoded with the header "X-Encrypt: 1".
package com.strategy.base.http;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {

    public enum RequestMethod {
        GET, POST
    }

    public interface DataListener {
        void onSuccess(int code, String result);

        void onFailure(int code, Throwable t);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    private final String url;
    private final RequestMethod method;
    private boolean encrypt;
    private String body = "";
    private DataListener callback;

    public HttpUtil(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setBody(String body) {
        this.body = body == null ? "" : body;
    }

    public void setCallback(DataListener callback) {
        this.callback = callback;
    }

    /** Sends on okhttp's threads when async, else on the calling thread. */
    public void send(boolean async) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (method == RequestMethod.POST) {
                String payload = encrypt
                        ? Base64.encodeToString(body.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP)
                        : body;
                builder.header("X-Encrypt", encrypt ? "1" : "0").post(RequestBody.create(JSON, payload));
            }
            request = builder.build();
        } catch (RuntimeException e) {
            deliverFailure(-1, e);
            return;
        }
        Call call = client().newCall(request);
        if (async) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    deliverFailure(-1, e);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    deliver(response);
                }
            });
        } else {
            try {
                deliver(call.execute());
            } catch (IOException e) {
                deliverFailure(-1, e);
            }
        }
    }

    private void deliver(Response response) {
        try {
            String text = response.body() != null ? response.body().string() : "";
            if (response.isSuccessful()) {
                if (callback != null) {
                    callback.onSuccess(response.code(), text);
                }
            } else {
                deliverFailure(response.code(), new IOException("HTTP " + response.code()));
            }
        } catch (IOException e) {
            deliverFailure(response.code(), e);
        } finally {
            response.close();
        }
    }

    private void deliverFailure(int code, Throwable t) {
        if (callback != null) {
            callback.onFailure(code, t);
        }
    }
}
