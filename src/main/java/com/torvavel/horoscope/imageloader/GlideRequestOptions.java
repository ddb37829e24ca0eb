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
import com.bumptech.glide.request.RequestOptions;

/**
 * 返回本类类型的请求选项，便于链式调用
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Overrides and wrappers come in pairs: the override calls the wrapper, and the wrapper calls
     * super. A wrapper that called the overridden name without super would call back into the
     * override and recurse until the stack overflows.
     */
    @Override
    public RequestOptions Ak() {
        return withoutTransform();
    }

    @Override
    public RequestOptions Bg(int i) {
        return withSize(i);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions signature(Key key) {
        return withSignature(key);
    }

    @Override
    public RequestOptions decode(Class c) {
        return withDecodeClass(c);
    }

    @Override
    public RequestOptions Bg(boolean z) {
        return withSkipMemoryCache(z);
    }

    @Override
    public RequestOptions Di() {
        return autoCloneOptions();
    }

    @Override
    public RequestOptions Ha() {
        return withOptionalFitCenter();
    }

    @Override
    public RequestOptions TH() {
        return withOptionalCenterCrop();
    }

    @Override
    public RequestOptions bH() {
        return withoutHardwareConfig();
    }

    @Override
    public RequestOptions bO() {
        return lockOptions();
    }

    /**
     * clone() and dl() both end in super.dl(). No CloneNotSupportedException is thrown on this
     * path.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneOptions();
    }

    @Override
    public RequestOptions dl() {
        return cloneOptions();
    }

    @Override
    public RequestOptions sizeMultiplier(float f) {
        return withSizeMultiplier(f);
    }

    /**
     * dl is overloaded by argument type. int and Drawable go to placeholder, Transformation goes
     * to withTransform, and boolean goes to withLoadFlag.
     */
    @Override
    public RequestOptions dl(int i) {
        return placeholder(i);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return withOverride(width, height);
    }

    @Override
    public RequestOptions dl(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    @Override
    public RequestOptions format(DecodeFormat format) {
        return withFormat(format);
    }

    /**
     * A raw Option and an Object reach the generic withOption unchecked. The value's type is not
     * matched against the option here.
     */
    @Override
    public RequestOptions set(Option option, Object value) {
        return withOption(option, value);
    }

    /**
     * The raw Transformation goes to withTransform, which takes Transformation<Bitmap>. The
     * unchecked conversion means a non-Bitmap transformation is not rejected at compile time.
     */
    @Override
    public RequestOptions dl(Transformation transformation) {
        return withTransform(transformation);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @Override
    public RequestOptions apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestOptions dl(boolean z) {
        return withLoadFlag(z);
    }

    @Override
    public RequestOptions kv() {
        return circleCrop();
    }

    @Override
    public RequestOptions lq() {
        return withOptionalCenterInside();
    }

    @Override
    public RequestOptions va() {
        return centerCrop();
    }

    /**
     * Each cast in these wrappers holds only while the superclass method returns this object or
     * another GlideRequestOptions. Otherwise it throws ClassCastException.
     */
    public final GlideRequestOptions withSizeMultiplier(float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    public final GlideRequestOptions withLoadFlag(boolean z) {
        return (GlideRequestOptions) super.dl(z);
    }

    public final GlideRequestOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions withPriority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.dl(drawable);
    }

    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.dl(resourceId);
    }

    public final GlideRequestOptions withSkipMemoryCache(boolean z) {
        return (GlideRequestOptions) super.Bg(z);
    }

    public final GlideRequestOptions withOverride(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions withSize(int size) {
        return (GlideRequestOptions) super.Bg(size);
    }

    public final GlideRequestOptions withSignature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * Shared by clone() and dl().
     */
    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.dl();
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
        return (GlideRequestOptions) super.bH();
    }

    public final GlideRequestOptions withDownsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final GlideRequestOptions withOptionalCenterCrop() {
        return (GlideRequestOptions) super.TH();
    }

    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.va();
    }

    public final GlideRequestOptions withOptionalFitCenter() {
        return (GlideRequestOptions) super.Ha();
    }

    public final GlideRequestOptions withOptionalCenterInside() {
        return (GlideRequestOptions) super.lq();
    }

    public final GlideRequestOptions withTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.dl(transformation);
    }

    public final GlideRequestOptions withoutTransform() {
        return (GlideRequestOptions) super.Ak();
    }

    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.kv();
    }

    /**
     * GlideRequestManager and GlideRequestBuilder call this on a new instance to copy in plain
     * RequestOptions.
     */
    public final GlideRequestOptions applyOptions(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    public final GlideRequestOptions lockOptions() {
        return (GlideRequestOptions) super.bO();
    }

    public final GlideRequestOptions autoCloneOptions() {
        return (GlideRequestOptions) super.Di();
    }
}
