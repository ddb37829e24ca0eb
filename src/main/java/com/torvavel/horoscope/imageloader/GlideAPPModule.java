/*
 * Supplies the default RequestOptions that Glide applies to its requests: ARGB_8888 decoding, full
 * disk caching and a circle crop, plus no hardware bitmaps from Android 8.0 on. buildOptions is
 * public and static so other code can start from the same set.
 */
package com.torvavel.horoscope.imageloader;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 全局的glide配置,全项目将使用这里配置的自定义模块
 */
public final class GlideAPPModule extends AppGlideModule {
    /**
     * 设置默认的请求选项
     *
     * @param context
     * @param builder
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(buildOptions());
    }

    /**
     * 这里应用的是共有的option,如果特殊的地方需要另外的定制参数,则请另行创建一个RequestOptions选项
     *
     * @return 默认通用的参数
     */
    public static RequestOptions buildOptions() {
        // Transformations replace one another in call order. dontTransform clears the centerCrop
        // set before it, and circleCrop, set last, is the one kept.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .dontTransform()
                .circleCrop();
        // Android 8.0 及以上额外应用该选项
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Hardware bitmaps cannot be read or drawn on a software Canvas, so decoded bitmaps
            // stay in ordinary memory. The setter's result is assigned back to requestOptions.
            requestOptions = requestOptions.disallowHardwareConfig();
        }
        return requestOptions;
    }
}
