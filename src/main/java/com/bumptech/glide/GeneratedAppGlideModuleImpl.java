/*
 * Sends Glide's option setup and component registration on to one GlideAPPModule created with this
 * class. It reports that modules are not read from the manifest and that none are excluded. It
 * also gives Glide a request manager factory whose build makes a new GlideRequestManager from the
 * Glide instance, lifecycle, tree node and context passed to it.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.torvavel.horoscope.imageloader.GlideAPPModule;
import com.torvavel.horoscope.imageloader.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The glue Glide looks up by this name at start-up (its annotation processor would write it):
 * it applies the app's GlideAPPModule and makes every request manager a GlideRequestManager,
 * which GlideHelper casts Glide.with(...) to.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * The one app module that both applyOptions and registerComponents call.
     */
    private final GlideAPPModule appGlideModule = new GlideAPPModule();

    GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip looking for modules declared in the manifest.
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no module is excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call; each build call creates a new GlideRequestManager.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
