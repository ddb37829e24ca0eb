/*
 * RequestOptions whose setters return GlideRequestOptions, so option chains keep this type. Each
 * RequestOptions override forwards to a final typed method that calls the super version and casts
 * the result. placeholder, centerCrop and circleCrop instead redeclare the super method with the
 * narrower return type. Calls go to super, not this, so no override loops back into itself. The
 * casts hold because Glide's setters return these same options or, with auto-clone on, a clone of
 * the same class.
 */
package com.torvavel.horoscope.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 返回本类类型的请求选项，便于链式调用
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public RequestOptions dontTransform() {
        // Clears every transformation set so far; a later transform call can add new ones.
        return withoutTransform();
    }

    @Override
    public RequestOptions override(int i) {
        // One size covers both sides: override(300) asks for 300 by 300.
        return withSize(i);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // ALL keeps both the fetched data and the decoded, transformed result on disk.
        return withDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions signature(Key key) {
        // The key joins the cache key, so changing it makes Glide treat the same model as new
        // content.
        return withSignature(key);
    }

    @Override
    public RequestOptions decode(Class c) {
        // Sets the resource class that decoding aims for, for example Bitmap.class.
        return withDecodeClass(c);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean z) {
        // true makes the load skip Glide's memory cache; disk caching still follows
        // diskCacheStrategy.
        return withSkipMemoryCache(z);
    }

    @Override
    public RequestOptions autoClone() {
        // After autoClone, changing locked options works on a clone instead of throwing.
        return autoCloneOptions();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        // Optional transforms apply only where the resource type has a matching transformation;
        // other types pass through unchanged instead of failing.
        return withOptionalFitCenter();
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        return withOptionalCenterCrop();
    }

    @Override
    public RequestOptions disallowHardwareConfig() {
        return withoutHardwareConfig();
    }

    @Override
    public RequestOptions lock() {
        // Once the options are locked, a setter throws IllegalStateException unless auto-clone is
        // on.
        return lockOptions();
    }

    /**
     * Ends in super.clone(). No CloneNotSupportedException is thrown on this path.
     */
    @Override
    public RequestOptions clone() {
        // The copy comes back unlocked and with auto-clone off, so it can be changed after this
        // instance is locked.
        return cloneOptions();
    }

    @Override
    public RequestOptions sizeMultiplier(float f) {
        // Glide accepts multipliers from 0 to 1 and throws IllegalArgumentException outside that
        // range. For example, 0.5 on a 400-pixel target loads 200 pixels.
        return withSizeMultiplier(f);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return withOverride(width, height);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    @Override
    public RequestOptions format(DecodeFormat format) {
        return withFormat(format);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        // The raw-typed override passes its arguments to the generic withOption unchecked, so a
        // value of the wrong type for the Option is not caught here.
        return withOption(option, value);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        // The raw Transformation is handed on as a Transformation<Bitmap>.
        return withTransform(transformation);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @Override
    public RequestOptions apply(BaseRequestOptions<?> options) {
        // Copies only the fields set on the given options onto these, overwriting any that match.
        // GlideRequestManager.setRequestOptions relies on this to wrap plain options.
        return applyOptions(options);
    }

    @Override
    public RequestOptions onlyRetrieveFromCache(boolean z) {
        // true makes the load fail when the resource is not already cached, instead of fetching
        // it.
        return withLoadFlag(z);
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return withOptionalCenterInside();
    }

    public final GlideRequestOptions withSizeMultiplier(float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    public final GlideRequestOptions withLoadFlag(boolean z) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(z);
    }

    public final GlideRequestOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions withPriority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    public final GlideRequestOptions withSkipMemoryCache(boolean z) {
        return (GlideRequestOptions) super.skipMemoryCache(z);
    }

    public final GlideRequestOptions withOverride(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions withSize(int size) {
        return (GlideRequestOptions) super.override(size);
    }

    public final GlideRequestOptions withSignature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.clone();
    }

    public final <T> GlideRequestOptions withOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions withDecodeClass(Class<?> c) {
        return (GlideRequestOptions) super.decode(c);
    }

    public final GlideRequestOptions withFormat(DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    public final GlideRequestOptions withoutHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    public final GlideRequestOptions withDownsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final GlideRequestOptions withOptionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions withOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    public final GlideRequestOptions withOptionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    public final GlideRequestOptions withTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    public final GlideRequestOptions withoutTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    public final GlideRequestOptions applyOptions(BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    public final GlideRequestOptions lockOptions() {
        return (GlideRequestOptions) super.lock();
    }

    public final GlideRequestOptions autoCloneOptions() {
        return (GlideRequestOptions) super.autoClone();
    }
}
