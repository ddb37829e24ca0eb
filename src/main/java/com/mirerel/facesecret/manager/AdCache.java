/*
 * Keeps ad objects in one process-wide MemoryCache keyed by string, and destroys an ad when it is
 * displaced or removed. putAd swaps in a new object and destroys the previous one unless it is the
 * same instance. removeAd destroys the cached entry unless it is a loaded, not yet impressed
 * third-party ad. It then drops the Builder held under the keyOf key and clears that Builder's
 * listener. destroyAd and getAdStatus both unwrap a NativeAd to its inner object before acting.
 */
package com.mirerel.facesecret.manager;

import android.text.TextUtils;

import com.jalnotia.ads.AdListener;
import com.jalnotia.ads.NativeAd;
import com.mirerel.facesecret.ads.BaseThirdPartyAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.b1.b2.b3.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class AdCache {
    public static final String logTag = StringDecoder.decode("");
    private MemoryCache cache;
    private AdCache() {
        this.cache = new MemoryCache();
    }
    
    /**
     * The instance is created lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static AdCache getInstance() {
        if (AdCache.instance == null) {
            synchronized (AdCache.class) {
                if (AdCache.instance == null) {
                    AdCache.instance = new AdCache();
                }
            }
        }
        return AdCache.instance;
    }
    
    /**
     * replaceListener stores Builders under this derived key. putAd, getAd and removeAd's own
     * lookup use the key exactly as given.
     */
    private String keyOf(final String s) {
        return StringDecoder.decode("") + s;
    }
    
    /**
     * A NativeAd is destroyed first. Then its wrapped object, if it is a BaseThirdPartyAd, is
     * unregistered and destroyed. A bare BaseThirdPartyAd or NativeExpressAdView is torn down
     * directly, and any other type, including Builder, is ignored.
     */
    public void destroyAd(final Object o) {
        if (o == null) {
            return;
        }
        Object o2 = o;
        if (o instanceof NativeAd) {
            final NativeAd nativeAd = (NativeAd)o;
            o2 = nativeAd.getAdObject();
            nativeAd.destroy();
        }
        if (o2 instanceof BaseThirdPartyAd) {
            final BaseThirdPartyAd baseThirdPartyAd = (BaseThirdPartyAd)o2;
            baseThirdPartyAd.unregister();
            baseThirdPartyAd.destroy();
            return;
        }
        if (o2 instanceof NativeExpressAdView) {
            ((NativeExpressAdView)o2).destroy();
        }
    }
    
    /**
     * Keeps at most one Builder per key. If the same instance is already stored, nothing happens.
     * Otherwise the old entry is removed and its listener set to null before the new builder is
     * stored. Because the old entry was removed first, putAd finds nothing to destroy. Passing
     * null only clears the entry.
     */
    private void replaceListener(final String s, final Builder builder) {
        if (TextUtils.isEmpty((CharSequence)s)) {
            return;
        }
        final String keyOf = this.keyOf(s);
        final Object value = this.cache.get(keyOf);
        if (builder == value) {
            return;
        }
        this.cache.remove(keyOf);
        if (value instanceof Builder) {
            ((Builder)value).setListener(null);
        }
        if (builder != null) {
            this.putAd(keyOf, builder);
        }
    }
    
    public void remove(final String s) {
        this.removeAd(s, true);
    }
    
    /**
     * With b false, the entry under s is removed and destroyed. With b true, an ad whose
     * isImpressed is false and isAvailable is true stays cached untouched. In both cases the
     * Builder under keyOf(s) is dropped afterwards.
     */
    public void removeAd(final String s, final boolean b) {
        if (TextUtils.isEmpty((CharSequence)s)) {
            return;
        }
        boolean b2 = true;
        if (b) {
            final Object value = this.cache.get(s);
            if (value instanceof BaseThirdPartyAd) {
                final BaseThirdPartyAd baseThirdPartyAd = (BaseThirdPartyAd)value;
                // a loaded ad that has not been shown yet is kept
                if (!baseThirdPartyAd.isImpressed() && baseThirdPartyAd.isAvailable()) {
                    b2 = false;
                }
            }
        }
        if (b2) {
            this.destroyAd(this.cache.remove(s));
        }
        this.replaceListener(s, null);
    }
    
    /**
     * An empty key or a null object is ignored. Storing the same instance again leaves it alive,
     * while any different previous object is destroyed before the new one is stored.
     */
    public void putAd(final String s, final Object o) {
        if (TextUtils.isEmpty((CharSequence)s) || o == null) {
            return;
        }
        final Object remove = this.cache.remove(s);
        if (remove != null && remove != o) {
            this.destroyAd(remove);
        }
        this.cache.put(s, o);
    }
    
    public Object getAd(final String s) {
        if (TextUtils.isEmpty((CharSequence)s)) {
            return null;
        }
        return this.cache.get(s);
    }
    
    /**
     * Returns 0 for null, or for anything that neither is nor wraps a BaseThirdPartyAd. Otherwise
     * it returns that ad's own getStatus.
     */
    public static int getAdStatus(final Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof BaseThirdPartyAd) {
            return ((BaseThirdPartyAd)value).getStatus();
        }
        Object adObject = value;
        if (adObject instanceof NativeAd) {
            adObject = ((NativeAd)adObject).getAdObject();
        }
        if (adObject == null || !(adObject instanceof BaseThirdPartyAd)) {
            return 0;
        }
        return ((BaseThirdPartyAd)adObject).getStatus();
    }
    
    private static AdCache instance;
    /**
     * Holds per-placement settings. Its constructor defaults are index -1, empty ids, visible
     * true, all other flags false, and an empty ad map with initial capacity 12. AdCache changes
     * only its listener, through replaceListener.
     */
    public static class Builder
    {
        private int count;
        Map<String, BaseThirdPartyAd> adsByKey;
        private String placementId;
        private String adUnitId;
        private int index;
        private boolean debug;
        private boolean autoRefresh;
        private boolean clickable;
        private boolean visible;
        private boolean loaded;
        private AdListener listener;
        
        public Builder(){
            super();
            this.count = 0;
            this.loaded = false;
            this.index = -1;
            this.adUnitId = "";
            this.placementId = "";
            this.clickable = false;
            this.autoRefresh = false;
            this.visible = true;
            this.debug = false;
            this.adsByKey = new HashMap<String, BaseThirdPartyAd>(12);
        }
        
        public Builder setListener(final AdListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
