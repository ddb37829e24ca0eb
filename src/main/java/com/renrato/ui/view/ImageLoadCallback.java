/*
 * Image-load target for a BaseNativeAdView. On success it applies the requested scale type, clears
 * the background, optionally hides the ad view's loading view and reports the image to the action
 * listener. On failure it hands itself to a retry task on the thread pool.
 */
package com.renrato.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.mirerel.facesecret.image.ImageRecycler;
import com.ox.component.utils.thread.ThreadPool;

class ImageLoadCallback extends ImageRecycler.LoadTarget {
    final BaseNativeAdView adView;
    final Context context;
    final ImageView imageView;
    final String url;
    final ImageView.ScaleType scaleType;
    /**
     * When true, a successful load hides the ad view's loading view.
     */
    final boolean hideActionView;
    final int targetWidth;
    final int targetHeight;

    ImageLoadCallback(BaseNativeAdView view, Context ctx, ImageView imgView, String uri, ImageView.ScaleType scaleType, boolean hideFlg, int width, int height) {
        this.adView = view;
        this.context = ctx;
        this.imageView = imgView;
        this.url = uri;
        this.scaleType = scaleType;
        this.hideActionView = hideFlg;
        this.targetWidth = width;
        this.targetHeight = height;
    }

    @Override
    protected boolean onLoadFailed(Exception ex, Drawable placeholder) {
        // The callback itself is passed, so the task has the URL, target size and views held in
        // these final fields; the task runs on the thread pool, not on the calling thread.
        ThreadPool.execute(new AdLoadRetryTask(this));
        return false;
    }

    @Override
    protected boolean onResourceReady(Object result) {
        imageView.setScaleType(scaleType);
        imageView.setBackground(null);
        // 加载成功后，隐藏loading view
        if (hideActionView && adView.loadingView != null) {
            adView.loadingView.setVisibility(View.GONE);
        }
        // 回调图片加载完成
        if (adView.actionListener != null) {
            adView.actionListener.onImageReady(imageView, true);
        }
        return false;
    }
}
