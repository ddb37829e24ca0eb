package com.torvavel.horoscope.util;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Callback that parses the reply body with Gson into T, the type argument given where the
 * callback is created ({@code new JsonCallback<Bean>() {...}}). An empty body gives a null T; a
 * body that is not valid JSON for T fails the request (onError). A body answered from the cache
 * goes to onSuccess unless onCacheSuccess is overridden.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private static final Gson gson = new Gson();

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        return gson.fromJson(body.string(), bodyType());
    }

    @Override
    public void onCacheSuccess(Response<T> response) {
        onSuccess(response);
    }

    private Type bodyType() {
        Class<?> type = getClass();
        while (type.getSuperclass() != JsonCallback.class) {
            type = type.getSuperclass();
        }
        Type superType = type.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
