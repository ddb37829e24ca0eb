package com.torvavel.horoscope.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * The setters below replace this.Bg and return this, so they change this builder itself.
 */
public class GlideRequestBuilder<T> extends RequestBuilder<T> implements Cloneable {

    /**
     * Overrides call the typed methods, which call super. Calling the overridden name without
     * super would recurse.
     */
    @Override
    public RequestBuilder Bg() {
        return cloneBuilder();
    }

    @Override
    public RequestBuilder dl(RequestListener requestListener) {
        return listener(requestListener);
    }

    @Override
    public RequestBuilder apply(RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadModel(model);
    }

    /**
     * Package-private, so GlideRequestManager.asType in this package creates these.
     */
    GlideRequestBuilder(
            Glide glide, RequestManager
                    requestManager,
            Class<T> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Methods that return this type so calls can be chained.

    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone() and Bg() both end in super.Bg().
        return cloneBuilder();
    }

    public GlideRequestBuilder<T> cloneBuilder() {
        return (GlideRequestBuilder<T>) super.Bg();
    }

    /**
     * Every setter follows the same pattern. If the current options are already
     * GlideRequestOptions, the typed method is called on them. Otherwise this.Bg is first copied
     * into a fresh GlideRequestOptions, so earlier settings carry over. The result is always
     * stored back into this.Bg.
     */
    public GlideRequestBuilder<T> priority(Priority
                                                   priority) {
        if (dl() instanceof GlideRequestOptions) {
            this.Bg = ((GlideRequestOptions) dl()).withPriority(priority);
        } else {
            this.Bg = new GlideRequestOptions().applyOptions(this.Bg).withPriority(priority);
        }
        return this;
    }

    public  GlideRequestBuilder<T> placeholder(int resourceId) {
        if (dl() instanceof GlideRequestOptions) {
            this.Bg = ((GlideRequestOptions) dl()).placeholder(resourceId);
        } else {
            this.Bg = new GlideRequestOptions().applyOptions(this.Bg).placeholder(resourceId);
        }
        return this;
    }

    public GlideRequestBuilder<T> placeholder(Drawable drawable) {
        if (dl() instanceof GlideRequestOptions) {
            this.Bg = ((GlideRequestOptions) dl()).placeholder(drawable);
        } else {
            this.Bg = new GlideRequestOptions().applyOptions(this.Bg).placeholder(drawable);
        }
        return this;
    }

    public GlideRequestBuilder<T> override(final int width, final int height) {
        if (dl() instanceof GlideRequestOptions) {
            this.Bg = ((GlideRequestOptions) dl()).withOverride(width, height);
        } else {
            this.Bg = new GlideRequestOptions().applyOptions(this.Bg).withOverride(width, height);
        }
        return this;
    }

    public GlideRequestBuilder<T> centerCrop() {
        if (dl() instanceof GlideRequestOptions) {
            this.Bg = ((GlideRequestOptions) dl()).centerCrop();
        } else {
            this.Bg = new GlideRequestOptions().applyOptions(this.Bg).centerCrop();
        }
        return this;
    }

    public GlideRequestBuilder<T> circleCrop() {

        if (dl() instanceof GlideRequestOptions) {
            this.Bg = ((GlideRequestOptions) dl()).circleCrop();
        } else {
            this.Bg = new GlideRequestOptions().applyOptions(this.Bg).circleCrop();
        }
        return this;
    }

    public GlideRequestBuilder<T> diskCacheStrategy(
                                                    DiskCacheStrategy strategy) {
        if (dl() instanceof GlideRequestOptions) {
            this.Bg = ((GlideRequestOptions) dl()).withDiskCacheStrategy(strategy);
        } else {
            this.Bg = new GlideRequestOptions().applyOptions(this.Bg).withDiskCacheStrategy(strategy);
        }
        return this;
    }

    public GlideRequestBuilder<T> applyOptions(RequestOptions requestOptions) {
        // The cast holds only while super.apply returns this builder or another
        // GlideRequestBuilder.
        return (GlideRequestBuilder<T>) super.apply(requestOptions);
    }

    public GlideRequestBuilder<T> listener(
                                           RequestListener<T> requestListener) {
        return (GlideRequestBuilder<T>) super.dl(requestListener);
    }

    public GlideRequestBuilder<T> loadModel(Object model) {
        return (GlideRequestBuilder<T>) super.load(model);
    }

}
