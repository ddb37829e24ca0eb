/*
 * Static shortcuts into Glide. withContext returns the Glide singleton for cache work. The other
 * four return the RequestManager that Glide.with picks for the given context, activity or view,
 * cast to GlideRequestManager.
 */
package com.torvavel.horoscope.imageloader;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    public static Glide withContext(Context context) {
        return Glide.get(context);
    }

    public static GlideRequestManager withAppContext(Context context) {
        // The cast holds only when Glide is set up to create GlideRequestManager instances;
        // otherwise it throws ClassCastException.
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager withActivity(Activity context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager withFragmentActivity(FragmentActivity context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager withView(final View context) {
        return (GlideRequestManager) Glide.with(context);
    }

}
