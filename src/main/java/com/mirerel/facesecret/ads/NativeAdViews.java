/*
 * Interface for binding a click view, attaching a view, and exposing cover and media views plus
 * icon and image drawables.
 */
package com.mirerel.facesecret.ads;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface NativeAdViews {
    void bindClickView(View view);

    void attachView(View view);

    View getCoverView();

    Drawable getIconDrawable();

    Drawable getImageDrawable();

    View getMediaView();
}
