/*
 * A RequestBuilder whose setters return GlideRequestBuilder, so chains started from
 * GlideRequestManager keep this type. Each typed method calls the super version and casts the
 * result. The overrides of apply, load and clone forward to those typed methods.
 */
package com.torvavel.horoscope.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * The setters below change this builder itself and return it.
 */
public class GlideRequestBuilder<T> extends RequestBuilder<T> implements Cloneable {

    @Override
    public RequestBuilder apply(BaseRequestOptions<?> requestOptions) {
        // applyOptions calls super.apply rather than this.apply, so this override never calls back
        // into itself.
        return applyOptions(requestOptions);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadModel(model);
    }

    /**
     * Package-private; GlideRequestManager.asType creates builders with exactly this argument
     * order.
     */
    GlideRequestBuilder(
            Glide glide, RequestManager
                    requestManager,
            Class<T> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Methods that return this type so calls can be chained.

    @Override
    public GlideRequestBuilder<T> clone() {
        return cloneBuilder();
    }

    public GlideRequestBuilder<T> cloneBuilder() {
        // Object.clone keeps the runtime class, so the copy is a GlideRequestBuilder and the cast
        // holds. The copy can be changed without touching this builder.
        return (GlideRequestBuilder<T>) super.clone();
    }

    /**
     * Every setter follows the same pattern: the builder carries its own options, so the typed
     * method is called on super and this builder comes back.
     */
    public GlideRequestBuilder<T> priority(Priority
                                                   priority) {
        // The cast holds because RequestBuilder setters hand back this builder or a clone of it,
        // and both are of this class.
        return (GlideRequestBuilder<T>) super.priority(priority);
    }

    public  GlideRequestBuilder<T> placeholder(int resourceId) {
        return (GlideRequestBuilder<T>) super.placeholder(resourceId);
    }

    public GlideRequestBuilder<T> placeholder(Drawable drawable) {
        return (GlideRequestBuilder<T>) super.placeholder(drawable);
    }

    /**
     * Integer.MIN_VALUE for both sides, as loadUrlFull passes, is Glide's Target.SIZE_ORIGINAL:
     * the image loads at its own size.
     */
    public GlideRequestBuilder<T> override(final int width, final int height) {
        return (GlideRequestBuilder<T>) super.override(width, height);
    }

    public GlideRequestBuilder<T> centerCrop() {
        return (GlideRequestBuilder<T>) super.centerCrop();
    }

    public GlideRequestBuilder<T> circleCrop() {
        return (GlideRequestBuilder<T>) super.circleCrop();
    }

    public GlideRequestBuilder<T> diskCacheStrategy(
                                                    DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<T>) super.diskCacheStrategy(strategy);
    }

    public GlideRequestBuilder<T> applyOptions(BaseRequestOptions<?> requestOptions) {
        return (GlideRequestBuilder<T>) super.apply(requestOptions);
    }

    public GlideRequestBuilder<T> listener(
                                           RequestListener<T> requestListener) {
        return (GlideRequestBuilder<T>) super.listener(requestListener);
    }

    /**
     * Accepts any model Glide can load, such as the URL strings and Bitmaps that ImageLoader
     * passes.
     */
    public GlideRequestBuilder<T> loadModel(Object model) {
        return (GlideRequestBuilder<T>) super.load(model);
    }

}
