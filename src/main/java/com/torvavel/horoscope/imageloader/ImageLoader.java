/*
 * Static helpers that start Glide loads into ImageViews and manage Glide's memory cache. The
 * loadUrl methods fill in defaults step by step down to loadUrlFull, which uses the manager for
 * AppContext.get(). The Activity variants tie the load to that activity and report the outcome
 * through ResultCallback. loadBitmapAsync decodes with ImageDecoder off the main thread, then
 * hands the bitmap to Glide on the main thread.
 */
package com.torvavel.horoscope.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.torvavel.horoscope.R;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.function.ThrowingConsumer;
import com.mirerel.facesecret.function.ThrowingFunction;
import com.mirerel.facesecret.image.ImageDecoder;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * glide图片加载类
 */
public class ImageLoader {

    /**
     * Receives the loaded Drawable on success and null on failure.
     */
    public interface ResultCallback {
        void onResult(Object obj);
    }

    public static CopyOnWriteArrayList<Object> requestTags = new CopyOnWriteArrayList<>();

    public static void loadUrl(final String picUrl, final ImageView imageView) {
        // -1 is passed on as the placeholder resource id.
        loadUrlWithSize(picUrl, -1, imageView);
    }

    public static void loadUrlWithSize(final String picUrl, final int resPlaceHolder,
                                       final ImageView imageView) {
        loadUrlWithPriority(picUrl, resPlaceHolder, imageView, Priority.LOW);
    }

    public static void loadUrlWithPriority(final String picUrl, final int resPlaceHolder,
                                           final ImageView imageView,
                                           final Priority priority) {
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image keeps its own size
        // rather than the view's.
        loadUrlFull(picUrl, resPlaceHolder, imageView, priority, null,
                Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static void loadUrlFull(final String picUrl, final int resPlaceHolder,
                                   final ImageView imageView,
                                   final Priority priority,
                                   RequestListener listener,
                                   int sizeWith, int sizeHeight) {
        // The request follows the lifecycle of AppContext.get(), not of the screen that holds
        // imageView.
        final GlideRequestManager glideRequestManager = GlideHelper.withAppContext(AppContext.get());
        glideRequestManager.loadModel(picUrl).override(sizeWith, sizeHeight).priority(priority)
                .placeholder(resPlaceHolder)
                .listener(listener)
                .into(imageView);
    }

    public static void loadUrlForActivity(final Activity activity, final String picUrl,
                                          final int resPlaceHolder,
                                          final ImageView imageView) {
        loadUrlForActivityWithCallback(activity, picUrl, resPlaceHolder, imageView, null);
    }

    public static void loadUrlForActivityWithCallback(final Activity activity, final String picUrl,
                                                      final int resPlaceHolder,
                                                      final ImageView imageView,
                                                      final ResultCallback callback) {
        try {
            // Glide.with throws for an activity that is already destroyed. The catch below absorbs
            // that, and the view and callback are then left untouched.
            final GlideRequestManager glideRequestManager = GlideHelper.withActivity(
                    activity);

            GlideRequestBuilder<Drawable> loadBuilder = glideRequestManager.loadModel(picUrl)
                    .placeholder(resPlaceHolder);
            loadBuilder.listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object o,
                                                   Target<Drawable> target, boolean b) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    // Returning false lets Glide go on to show the failure on the view itself.
                    return false;
                }

                @Override
                public boolean onResourceReady(
                        Drawable resource,
                        Object model,
                        Target<Drawable> target,
                        DataSource dataSource,
                        boolean isFirstResource) {
                    if (callback != null) {
                        callback.onResult(resource);
                    }
                    // Returning false means Glide still puts the resource into imageView after the
                    // callback has seen it.
                    return false;
                }
            }).into(imageView);

        } catch (Exception e) {

        }
    }

    public static void clearMemory() {

        // Must run on the main thread. It empties the memory cache and bitmap pool and leaves the
        // disk cache alone.
        GlideHelper.withContext(AppContext.get()).clearMemory();
    }

    public static void trimMemory(int level) {
        // level is a ComponentCallbacks2 trim level; Glide trims its caches harder as the level
        // rises.
        GlideHelper.withContext(AppContext.get()).onTrimMemory(level);
    }

    public static void clearAll() {
        clearMemory();
    }

    public static Disposable loadBitmapAsync(final Context context,
                                                      final String uri, final ImageView img) {
        return loadBitmapAsyncWithPlaceholder(context, uri, img, null);
    }

    /**
     * Disposing the returned Disposable drops a decode result that has not been delivered yet.
     */
    public static Disposable loadBitmapAsyncWithPlaceholder(final Context context,
                                                      final String uri, final ImageView img,
                                                      final Drawable placeholder) {
        return Observable.just(uri)
                .map(new ThrowingFunction<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String url) throws Exception {
                        // Decodes the captured uri, which is the same string that just(uri)
                        // emitted.
                        return ImageDecoder.decode(uri);
                    }
                })
                .subscribeOn(RxSchedulers.background())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ThrowingConsumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        LogFacade.warn(
                                "->>", "accept: glide加载合并后图片");
                        // Runs on the main thread because of observeOn, and Glide's into needs the
                        // main thread. centerCrop, set after circleCrop, replaces it as the Bitmap
                        // transformation.
                        GlideHelper.withAppContext(context)
                                .loadModel(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().centerCrop()
                                .placeholder(placeholder)
                                .into(img);
                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Decode errors end here, logged only, and img is left as it was.
                        LogFacade.verbose("->>", "accept: " + throwable.toString());
                    }
                });
    }

    /**
     * Built once when the class loads and shared by every loadUrlSimple call, so changing it would
     * change later loads too.
     */
    private static RequestOptions defaultOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.default_image);

    public static void loadUrlSimple(Context context, String url, ImageView img) {
        Log.i("ccc", "url:" + url);
        // The load follows the lifecycle of whatever context is passed: an activity or, for the
        // application context, the whole app.
        Glide.with(context)
                .load(url)
                .apply(defaultOptions)
                .into(img);
    }
}
