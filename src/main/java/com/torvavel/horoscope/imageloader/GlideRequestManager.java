package com.torvavel.horoscope.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.mirerel.facesecret.requestmanager.LifecycleSource;
import com.mirerel.facesecret.requestmanager.RequestTreeNode;

/**
 * Routes manager calls to methods that return GlideRequestBuilder, so chains keep the custom
 * builder type.
 */
public class GlideRequestManager extends RequestManager {

    @Override
    public RequestBuilder Ha() {
        return asDrawableRequest();
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder dl(Object model) {
        return loadModel(model);
    }

    @Override
    public RequestBuilder va() {
        return asBitmapRequest();
    }

    public GlideRequestManager(Glide glide,
                               LifecycleSource lifecycle, RequestTreeNode
                                       treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Argument order must match GlideRequestBuilder's constructor (Glide, manager, class,
     * Context). this.dl fills the Glide slot and this.Bg fills the Context slot.
     */
    public <ResourceType> GlideRequestBuilder<ResourceType>
    asType(
            Class<ResourceType> resourceClass) {
        return new
                GlideRequestBuilder<>(this.dl, this, resourceClass,
                this.Bg);
    }

    /**
     * The cast holds only while the superclass builds through as(Class), which this class routes
     * to asType.
     */
    public
    GlideRequestBuilder<Bitmap> asBitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.va();
    }

    public
    GlideRequestBuilder<Drawable> asDrawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.Ha();
    }

    public
    GlideRequestBuilder<Drawable> loadModel(Object
                                                    model) {
        return (GlideRequestBuilder<Drawable>) super.dl(model);
    }

    /**
     * super.dl here always receives a GlideRequestOptions. Plain options, such as the result of
     * buildOptions, are first copied into a new one.
     */
    @Override
    protected void dl(RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.dl(options);
        } else {
            // 非 GlideRequestOptions 时先包装一层
            super.dl(new GlideRequestOptions().applyOptions
                    (options));
        }
    }

}
