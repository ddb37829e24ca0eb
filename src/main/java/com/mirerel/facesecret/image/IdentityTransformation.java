/*
 * A Glide Transformation that hands back the resource it receives unchanged and adds nothing to
 * the disk cache key.
 */
package com.mirerel.facesecret.image;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T> {
    /**
     * One shared instance serves every T, since no method reads or creates a T; get() casts it.
     */
    private static final Transformation<?> INSTANCE = new IdentityTransformation();

    public static <T> IdentityTransformation<T> get() {
        return (IdentityTransformation)INSTANCE;
    }

    private IdentityTransformation() {
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
