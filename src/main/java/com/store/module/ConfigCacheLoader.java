/*
 * Keeps a locally cached JSON catalogue in step with a remote copy and exposes it as a
 * StoreOnlineBean tree. A subclass supplies a LoaderConfig through createConfig, and the
 * constructor restores persisted timestamps from Prefs. load first asks the server for a
 * "lastupdate" value and fetches the scope document only when that value has not gone backwards.
 * Fetched text is decoded, checked as JSON, parsed into rootBean, written through XorCipher to a
 * cache file under a read/write lock, and reported to registered UpdateListeners. When no fetch
 * runs, the on-disk copy is parsed if nothing is in memory, so getRootBean can still return data.
 */
package com.store.module;

import android.content.Context;
import android.text.TextUtils;

import com.mirerel.facesecret.net2.Prefs;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.net2.XorCipher;
import com.mirerel.facesecret.compress.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigCacheLoader {
    private Context context;
    private String cacheDir;

    /**
     * Last "lastupdate" value received from the server, restored from Prefs at construction; a
     * content fetch goes ahead only when the server value is at least this.
     */
    private long remoteTimestamp;
    /**
     * Epoch milliseconds of the last successful content fetch; isExpired measures from here, and a
     * stored 0 makes a new loader expired at once.
     */
    private long lastRequestTime;

    private LoaderConfig config;
    private String baseUrl;

    private List<UpdateListener> listeners;

    /**
     * saveToCache takes the write lock and loadFromCache the read lock, so these two methods never
     * touch the cache file at the same time.
     */
    final ReentrantReadWriteLock fileLock = new ReentrantReadWriteLock();

    /**
     * Replaced as a whole by parseBean and left unchanged when parsing fails, so it stays null
     * until a cache read or fetch succeeds.
     */
    protected StoreOnlineBean rootBean;

    protected ConfigCacheLoader(Context context) {
        // createConfig runs before any field here is set and before a subclass's own field
        // initializers run, so it must work from its argument; a null result aborts construction.
        config = createConfig(context);
        if (config == null) {
            throw new NullPointerException("config不能为空");
        }
        this.context = context;
        // Cache files go in a ".store" folder inside the app's private files directory; a
        // SecurityException while creating it is ignored here.
        File dir = new File(this.context.getFilesDir(), "/.store");
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (SecurityException se) {
            }
        }
        this.cacheDir = dir.getAbsolutePath();

        remoteTimestamp = Prefs.openDefault().getLong(config.getLastUpdateKey(), 0L);
        lastRequestTime = Prefs.openDefault().getLong(config.getLastRequestKey(), 0L);
        // Debug builds use appId+path and others appId+channel (see LoaderConfig); load repeats
        // this choice before each fetch.
        if (DebugFlags.isDebug())
            baseUrl = config.getPrimaryUrl();
        else
            baseUrl = config.getBackupUrl();
    }

    /**
     * Null listeners are ignored and duplicates are kept, so a listener added twice is called
     * twice.
     */
    public synchronized void addListener(UpdateListener listener) {
        if (listener == null){
            return;
        }
        if (listeners == null){
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }


    /**
     * Callbacks run on the caller's thread, in registration order, while this object's monitor is
     * held.
     */
    private synchronized void notifyListeners(boolean success){
        if (listeners == null){
            return;
        }
        for (UpdateListener listener : listeners) {
            listener.onUpdate(success);
        }
    }

    public boolean isExpired() {
        // Expired once strictly more than expiry ms have passed: with the default 86,400,000 and a
        // request 25 hours ago the difference is 90,000,000, so true; at exactly 24 hours it is
        // still false.
        return System.currentTimeMillis() - lastRequestTime > config.getExpiry();
    }

    public void refresh() {
        load(false);
    }

    /**
     * forceRefresh starts a fetch even while the cached data is still fresh.
     */
    public void load(boolean forceRefresh) {
        if (isExpired() || forceRefresh) {
            if (DebugFlags.isDebug())
                baseUrl = config.getPrimaryUrl();
            else
                baseUrl = config.getBackupUrl();
            final String lastUpdateUrl = UrlUtils.joinUrl(baseUrl, "lastupdate");
            final String scopeUrl = UrlUtils.joinUrl(baseUrl, config.getScope());
            RemoteFetcher.FetchCallback fetchContent = new RemoteFetcher.FetchCallback() {
                @Override
                public void onSuccess(String s) {
                    // An empty reply, or an empty result after decoding, returns without notifying
                    // anyone.
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    // Decoding order: XorCipher.decrypt, then decompressGzip, which Base64-decodes
                    // and gunzips.
                    String content = UrlUtils.decompressGzip(XorCipher.decrypt(s, "<cipher-key>"));
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Malformed JSON never reaches rootBean or the cache file; listeners get false
                    // instead.
                    try {
                        new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notifyListeners(false);
                        return;
                    }
                    parseBean(content);
                    saveToCache(content);

                    // Only this path restarts the expiry clock and persists both values, so after
                    // any failed step the loader stays expired and the next load retries.
                    lastRequestTime = System.currentTimeMillis();
                    Prefs.openDefault().putLong3(config.getLastUpdateKey(), remoteTimestamp);
                    Prefs.openDefault().putLong3(config.getLastRequestKey(), lastRequestTime);
                    notifyListeners(true);
                }

                @Override
                public void onFailure() {
                    notifyListeners(false);
                }
            };
            RemoteFetcher.FetchCallback fetchTime = new RemoteFetcher.FetchCallback() {
                @Override
                public void onSuccess(String s) {
                    // A non-numeric reply becomes 0, which passes the check below only while the
                    // stored timestamp is also 0.
                    long timestamp = 0L;
                    try {
                        timestamp = Long.parseLong(s);
                    } catch (NumberFormatException ignored) {

                    }

                    // Equal counts as current, so an unchanged server value still refetches; a
                    // smaller one stops here with false.
                    if (timestamp >= remoteTimestamp) {
                        RemoteFetcher.getInstance().fetch(context, scopeUrl, fetchContent);
                    } else {
                        notifyListeners(false);
                    }
                    // The in-memory value takes the server reply even when it is smaller or was
                    // unparsable; only fetchContent writes it to Prefs.
                    remoteTimestamp = timestamp;
                }

                @Override
                public void onFailure() {
                    notifyListeners(false);
                }
            };
            RemoteFetcher.getInstance().fetch(context, lastUpdateUrl, fetchTime);
            // Reads the on-disk copy into rootBean once the fetch has been started.
            loadFromCache();
        } else {
            // 不满足条件，也尝试加载缓存
            if (rootBean == null){
                // Fresh data is not refetched; the cache is read only when nothing is in memory,
                // and listeners get false because nothing came from the network.
                loadFromCache();
                notifyListeners(false);
            }
        }
    }

    public StoreOnlineBean getRootBean() {
        return rootBean;
    }

    /**
     * Gets true after new content was fetched, parsed and saved; false when a request fails, the
     * server value is older, the JSON is invalid, or only the cache was read.
     */
    public interface UpdateListener {
        void onUpdate(boolean success);
    }

    private void saveToCache(String content) {
        fileLock.writeLock().lock();
        try {
            File cacheFile = new File(cacheDir, config.getCacheFileName());
            // Empty content is not written, so an earlier cache file stays in place.
            if (!TextUtils.isEmpty(content)) {
                // Written in the XorCipher form that loadFromCache decrypts before parsing.
                FileUtils.writeFile(XorCipher.encrypt(content, "<cipher-key>"), cacheFile.getAbsolutePath());
            }
        } catch (Exception e) {
            // Write errors are only logged; the caller has already updated rootBean.
            e.printStackTrace();
        } finally {
            fileLock.writeLock().unlock();
        }
    }

    private void loadFromCache() {
        String content = null;
        // 加锁，读本地缓存
        fileLock.readLock().lock();
        try {
            File cacheFile = new File(cacheDir, config.getCacheFileName());
            // Empty text or an exception leaves rootBean unchanged.
            content = FileUtils.readFile(cacheFile.getAbsolutePath());
            if (!TextUtils.isEmpty(content)) {
                content = XorCipher.decrypt(content, "<cipher-key>");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fileLock.readLock().unlock();
        }
        // Parsing runs after the read lock is released, so the lock covers file access only.
        if (!TextUtils.isEmpty(content)) parseBean(content);
    }

    private void parseBean(String content) {
        JSONObject jsonObject = null;
        try {
            // The root is parsed with no parent, so its inherited fields start from empty strings.
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) return;
        rootBean = StoreOnlineBean.parse(jsonObject, null);
    }

    protected abstract LoaderConfig createConfig(Context context);

    public static class ConfigBuilder {
        private LoaderConfig config;

        public ConfigBuilder(Context context, String appId,
                             String channel, String scope) {
            config = new LoaderConfig(context);
            config.setAppId(appId);
            config.setChannel(channel);
            config.setScope(scope);
        }

        public ConfigBuilder withPath(String path) {
            config.setPath(path);
            return this;
        }

        /**
         * Returns the builder's own LoaderConfig, not a copy, after filling every unset value.
         */
        public LoaderConfig build() {
            // Example for scope "preload": cache file "preload", keys "store_last_update_preload",
            // "store_request_last_time_preload" and "store_request_countpreload", the last with no
            // separator.
            if (config.getCacheFileName() == null) {
                config.setCacheFileName(config.getScope());
            }
            // Without withPath the path equals channel, so the debug and non-debug base URLs
            // match.
            if (config.path == null){
                config.setPath(config.channel);
            }
            if (config.getLastUpdateKey()==null) {
                config.setLastUpdateKey("store_last_update_" + config.getScope());
            }
            if (config.getLastRequestKey()==null) {
                config.setLastRequestKey("store_request_last_time_" + config.getScope());
            }
            if (config.getRequestCountKey()==null) {
                config.setRequestCountKey("store_request_count" + config.getScope());
            }
            if (config.getMaxRequestCount()==0) {
                config.setMaxRequestCount(3);
            }
            // Zero means unset; the default is 24*60*60*1000 = 86,400,000 ms.
            if (config.getExpiry()==0) {
                config.setExpiry(24 * 60 * 60 * 1000L);
            }
            return config;
        }
    }

    /**
     * Its private constructor means only code inside ConfigCacheLoader can create one.
     */
    public static class LoaderConfig {
        private String cacheFileName;
        private String lastUpdateKey;
        private String lastRequestKey;
        private long expiry;
        private int maxRequestCount;
        private String requestCountKey;

        private String appId;
        private String channel;
        private String path;
        private String scope;

        private Context context;

        private LoaderConfig(Context context) {
            this.context = context;
        }

        public String getCacheFileName() {
            return cacheFileName;
        }

        public void setCacheFileName(String cacheFileName) {
            this.cacheFileName = cacheFileName;
        }


        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getBackupUrl() {
            return appId + channel;
        }


        public void setChannel(String channel) {
            this.channel = channel;
        }

        /**
         * Same concatenation, with path in place of channel.
         */
        public String getPrimaryUrl() {
            return appId + path;
        }


        public void setPath(String path) {
            this.path = path;
        }

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getLastUpdateKey() {
            return lastUpdateKey;
        }

        public void setLastUpdateKey(String lastUpdateKey) {
            this.lastUpdateKey = lastUpdateKey;
        }

        public String getLastRequestKey() {
            return lastRequestKey;
        }

        public void setLastRequestKey(String lastRequestKey) {
            this.lastRequestKey = lastRequestKey;
        }

        public long getExpiry() {
            return expiry;
        }

        public void setExpiry(long expiry) {
            this.expiry = expiry;
        }

        public int getMaxRequestCount() {
            return maxRequestCount;
        }

        public void setMaxRequestCount(int maxRequestCount) {
            this.maxRequestCount = maxRequestCount;
        }

        public String getRequestCountKey() {
            return requestCountKey;
        }

        public void setRequestCountKey(String requestCountKey) {
            this.requestCountKey = requestCountKey;
        }
    }
}
