package com.mirerel.facesecret.cache;

import com.lzy.okgo.OkGo;
import com.mirerel.facesecret.net.HttpClient;

/**
 * Drops entries from the HTTP response cache, so the next request with that cache key goes to
 * the network.
 */
public class CacheCleaner {
    private static final CacheCleaner INSTANCE = new CacheCleaner();

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    /** Removes the body cached under key; true when there was one. */
    public boolean remove(String key) {
        HttpClient.getInstance();
        return OkGo.getInstance().getCache().remove(key);
    }
}
