/*
 * Glide disk cache factory that places its cache in a named subdirectory of the app's cache
 * directory, with a size limit passed through to DiskLruCacheFactory.
 */
package com.mirerel.facesecret.diskcache;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

public final class ImageDiskCache extends DiskLruCacheFactory {
    public ImageDiskCache(final Context context) {
        // 262144000 bytes is 250 MiB; this constructor also supplies the default subdirectory
        // name.
        this(context, "image_manager_disk_cache", 262144000);
    }
    
    public ImageDiskCache(final Context context, final String cacheName, final int maxSize) {
        super(new DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                // The directory is only worked out when Glide calls the getter. A null cache
                // directory returns null, and a null cacheName uses the cache directory itself.
                final File cacheDirectory = context.getCacheDir();
                if (cacheDirectory == null) {
                    return null;
                }
                if (cacheName != null) {
                    return new File(cacheDirectory, cacheName);
                }
                return cacheDirectory;
            }
        }, maxSize);
    }
}
