/*
 * A RequestManager that hands out GlideRequestBuilder instead of a plain RequestBuilder. Glide's
 * own asBitmap, asDrawable and load build their builder through as(Class), which is overridden
 * here to call asType. That is why the typed methods can cast super's results. Options stored on
 * the manager pass through setRequestOptions, which wraps them as GlideRequestOptions.
 */
package com.torvavel.horoscope.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GlideRequestManager extends RequestManager {

    @Override
    public RequestBuilder asDrawable() {
        // Each override forwards to a typed method that calls super, never this, so the pair does
        // not recurse.
        return asDrawableRequest();
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadModel(model);
    }

    @Override
    public RequestBuilder asBitmap() {
        return asBitmapRequest();
    }

    public GlideRequestManager(Glide glide,
                               Lifecycle lifecycle, RequestManagerTreeNode
                                       treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Argument order must match GlideRequestBuilder's constructor (Glide, manager, class,
     * Context).
     */
    public <ResourceType> GlideRequestBuilder<ResourceType>
    asType(
            Class<ResourceType> resourceClass) {
        // glide and context are the fields that RequestManager's constructor sets. Every call
        // makes a fresh builder.
        return new
                GlideRequestBuilder<>(this.glide, this, resourceClass,
                this.context);
    }

    public
    GlideRequestBuilder<Bitmap> asBitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public
    GlideRequestBuilder<Drawable> asDrawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    public
    GlideRequestBuilder<Drawable> loadModel(Object
                                                    model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * super.setRequestOptions here always receives a GlideRequestOptions. Plain options, such as the result of
     * buildOptions, are first copied into a new one.
     */
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // 非 GlideRequestOptions 时先包装一层
            super.setRequestOptions(new GlideRequestOptions().applyOptions
                    (options));
        }
    }

}
