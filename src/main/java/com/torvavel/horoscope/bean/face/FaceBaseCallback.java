package com.torvavel.horoscope.bean.face;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * Callback for the face-scan requests: the body arrives as a string, and the raw reply's body
 * can still be read once from getRawResponse(). It also carries what the scan screens set before
 * sending: whether the photo holds two faces, and the image paths the result belongs to.
 */
public class FaceBaseCallback extends AbsCallback<String> {
    /** True once a reply arrived for the current request. */
    protected boolean mGetResponse;
    private boolean isDetectTwoImg;
    private List<String> outputPath;

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        mGetResponse = false;
    }

    @Override
    public void onSuccess(Response<String> response) {
        mGetResponse = true;
    }

    public void setIsDetectTwoImg(boolean isDetectTwoImg) {
        this.isDetectTwoImg = isDetectTwoImg;
    }

    public void setOutputPath(List<String> outputPath) {
        this.outputPath = outputPath;
    }

    public List<String> getOutputPath() {
        return outputPath;
    }
}
