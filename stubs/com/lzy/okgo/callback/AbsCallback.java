// Stand-in for OkGo (outside code no registry serves): the callback a request reports to.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * convertResponse runs on the network thread and turns the raw reply into the body; every on*
 * method runs on the main thread: onStart first, then onSuccess, onCacheSuccess or onError, then
 * onFinish.
 */
public abstract class AbsCallback<T> {

    /** Reads the body of a successful raw reply; a thrown exception makes the request fail. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
        Throwable e = response.getException();
        Log.w("OkGo", "request failed", e);
    }

    public void onFinish() {
    }
}
