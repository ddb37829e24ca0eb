package com.mirerel.facesecret.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Small front for Glide: loads an image address into an ImageView with an optional size,
 * placeholder and result callback, and clears (recycles) what a view shows.
 */
public final class ImageRecycler {

    private static final ImageRecycler INSTANCE = new ImageRecycler();

    public static ImageRecycler getInstance() {
        return INSTANCE;
    }

    private ImageRecycler() {
    }

    /**
     * Cancels any load into view and frees the image it shows.
     */
    public static void recycle(Context context, ImageView view) {
        Glide.with(context).clear(view);
    }

    public Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Told how a load ended. The return value says whether the callback handled the result itself
     * (true) or the image view should still be updated (false).
     */
    public abstract static class LoadTarget {
        protected abstract boolean onLoadFailed(Exception ex, Drawable placeholder);

        protected abstract boolean onResourceReady(Object result);
    }

    public static final class Builder {
        private final Context context;
        private String url;
        private int size;
        private int placeholderRes;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String url) {
            this.url = url;
            return this;
        }

        /**
         * Loads the image at size x size pixels; 0 or less keeps the view's size.
         */
        public Builder resize(int size) {
            this.size = size;
            return this;
        }

        public Builder placeholder(int drawableRes) {
            this.placeholderRes = drawableRes;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static final class Request {
        private final Builder builder;
        private LoadTarget target;

        Request(Builder builder) {
            this.builder = builder;
        }

        public Request listener(LoadTarget target) {
            this.target = target;
            return this;
        }

        public void into(ImageView view) {
            RequestOptions options = new RequestOptions();
            if (builder.size > 0) {
                options = options.override(builder.size);
            }
            if (builder.placeholderRes != 0) {
                options = options.placeholder(builder.placeholderRes);
            }
            final LoadTarget callback = target;
            final Context context = builder.context;
            final int placeholderRes = builder.placeholderRes;
            Glide.with(context).load(builder.url).apply(options)
                    .listener(callback == null ? null : new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> t, boolean isFirstResource) {
                            Drawable placeholder = placeholderRes != 0 ? ContextCompat.getDrawable(context, placeholderRes) : null;
                            return callback.onLoadFailed(e, placeholder);
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> t, DataSource dataSource, boolean isFirstResource) {
                            return callback.onResourceReady(resource);
                        }
                    })
                    .into(view);
        }
    }
}
