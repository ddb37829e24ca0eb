/*
 * Holds a remote configuration as lists of ConfigItem keyed by name. It refreshes from a server
 * when the last fetch is over eight hours old and keeps the raw response in a file. init stores
 * the URL and posts a ConfigRefreshRunnable, and every getItems call posts one too. Each leads to
 * refreshIfStale, which starts a ConfigFetchTask when stale and, while lastFetchTime is 0, loads
 * the cached file. A fetched response goes through saveToDisk, which writes a timestamp and the
 * text and then parses it into configMap. lastFetchTime is shared by these paths and comes from
 * either the file header or the save time.
 */
package com.mirerel.facesecret.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.http.DeviceInfoCollector;
import com.mirerel.facesecret.net.HttpRequester;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.logging.Tracer;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.net2.DeviceChecks;
import com.mirerel.facesecret.net2.DeviceInfo;
import com.mirerel.facesecret.net2.DispatchTask;
import com.b1.b2.b3.StringDecoder;
import com.umeng.statistics.StatisticsUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private static final String logTag = StringDecoder.decode("");
    private static final String defaultConfigKey = StringDecoder.decode("");
    private static final String cacheFileName = StringDecoder.decode("");
    private static final String statsTag = StringDecoder.decode("");
    private static final String resultCodeKey = StringDecoder.decode("");
    private static ConfigManager instance = new ConfigManager();
    /**
     * Null until a config is first applied. Each applyConfig replaces the whole map rather than
     * merging into it.
     */
    private Map<String, ArrayList<ConfigItem>> configMap;
    private boolean initialized;
    /**
     * Milliseconds since the epoch of the last saved fetch. The value 0 means neither a save nor a
     * disk load has set it yet.
     */
    private long lastFetchTime;
    private String configUrl;
    /**
     * ConfigFetchTask.run takes this with tryLock, so only one fetch runs at a time and an
     * overlapping task gives up instead of waiting.
     */
    static ReentrantLock lock;
    
    static {
        ConfigManager.lock = new ReentrantLock();
    }
    
    /** Lets {@link ConfigFetchTask} store a fetched response. */
    static void saveFetchedConfig(final ConfigManager manager, final String s, final boolean b) {
        manager.saveToDisk(s, b);
    }
    
    private ConfigManager() {
        this.lastFetchTime = 0L;
        this.configUrl = StringDecoder.decode("");
    }
    
    public static ConfigManager getInstance() {
        return ConfigManager.instance;
    }
    
    /**
     * Only the first call takes effect; later calls keep the first URL even if they pass a
     * different one.
     */
    public synchronized void init(final String s) {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        this.configUrl = s;
        this.scheduleRefresh();
    }
    
    public void loadDefaultConfig() {
        this.init(ConfigManager.defaultConfigKey);
    }
    
    /**
     * Each call posts a staleness check, so reads also drive refreshes. It returns the stored list
     * itself, or null for an unknown key or before any config is loaded.
     */
    public ArrayList<ConfigItem> getItems(final String s) {
        this.scheduleRefresh();
        if (this.configMap == null) {
            return null;
        }
        return this.configMap.get(s);
    }
    
    /**
     * Gives an empty iterator in place of null so callers can loop without a null check.
     */
    public Iterator<ConfigItem> getItemIterator(final String s) {
        final Iterable<ConfigItem> items = this.getItems(s);
        if (items == null) {
            return new ArrayList<ConfigItem>().iterator();
        }
        return items.iterator();
    }
    
    /**
     * Returns an empty map unless the result code is 200 and both nested objects exist. Each key
     * whose array is non-empty becomes a list of parsed items sorted by descending priority;
     * priorities 1, 5, 3 become 5, 3, 1. Entries that are not objects are dropped, so an array of
     * only such entries gives an empty list. On a JSON error, the keys built so far are returned.
     */
    private Map<String, ArrayList<ConfigItem>> parseConfig(final String s) {
        final HashMap<String, ArrayList<ConfigItem>> hashMap = new HashMap<String, ArrayList<ConfigItem>>();
        try {
            final JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.optInt(ConfigManager.resultCodeKey) != 200) {
                return hashMap;
            }
            final JSONObject optJSONObject = jsonObject.optJSONObject(StringDecoder.decode(""));
            if (optJSONObject == null) {
                return hashMap;
            }
            final JSONObject optJSONObject2 = optJSONObject.optJSONObject(StringDecoder.decode(""));
            if (optJSONObject2 == null) {
                return hashMap;
            }
            final Iterator<String> iterator = optJSONObject2.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                final JSONArray optJSONArray = optJSONObject2.optJSONArray(key);
                if (optJSONArray != null) {
                    if (optJSONArray.length() < 1) {
                        continue;
                    }
                    final ArrayList<ConfigItem> list = new ArrayList<ConfigItem>();
                    for (int i = 0; i < optJSONArray.length(); ++i) {
                        final ConfigItem parse = ConfigItem.parse(optJSONArray.optJSONObject(i));
                        if (parse != null) {
                            list.add(parse);
                        }
                    }
                    Collections.sort(list);
                    hashMap.put(key, list);
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        return hashMap;
    }
    
    /**
     * Even an empty parse result is installed, replacing any earlier map.
     */
    protected void applyConfig(final String s) {
        this.configMap = this.parseConfig(s);
    }
    
    /**
     * Hands the staleness check to DispatchTask.post as a ConfigRefreshRunnable instead of running
     * it inline.
     */
    private void scheduleRefresh() {
        DispatchTask.post(new ConfigRefreshRunnable(this), 0L, 3);
    }
    
    final void refreshIfStale() {
        // 28800000 ms is 8 hours. With lastFetchTime 0 the difference is the whole current time,
        // so the first check always fetches when a URL is set.
        if (!TextUtils.isEmpty((CharSequence)this.configUrl) && System.currentTimeMillis() - this.lastFetchTime > 28800000L) {
            this.startFetch(this.configUrl, 3, false);
        }
        // The file is read only while lastFetchTime is still 0. It supplies a config plus the
        // saved timestamp, so the next check fetches only if that copy is over 8 hours old.
        if (this.lastFetchTime == 0L) {
            this.loadFromDisk();
        }
    }
    
    /**
     * Creates a new ConfigFetchTask on each call, passing n as its retry limit; an empty URL
     * starts nothing.
     */
    private void startFetch(final String s, final int n, final boolean b) {
        if (TextUtils.isEmpty((CharSequence)s)) {
            return;
        }
        new ConfigFetchTask(this, 2, s, n).start();
    }
    
    /**
     * With b false, the first 8 bytes are read as the saved timestamp into lastFetchTime.
     * DataInputStream does not buffer, so reading in directly afterwards continues right after
     * those bytes. The rest is copied in 1024-byte chunks and decoded with the platform charset.
     * On an I/O error null is returned, even if part was read.
     */
    private String readStream(final InputStream in, final boolean b) {
        String result = null;
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(in);
            if (!b) {
                this.lastFetchTime = dataInputStream.readLong();
            }
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];
            while (true) {
                final int read = in.read(buffer);
                if (read <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            result = byteArrayOutputStream.toString();
            byteArrayOutputStream.close();
        }
        catch (FileNotFoundException ex2) {
            ex2.printStackTrace();
        }
        catch (IOException ex3) {
            ex3.printStackTrace();
        }
        finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }
    
    /**
     * Reads the cache file from the app's files directory and records a statistics event for found
     * or missing. b stays true only when the file is absent, telling readStream to skip the
     * timestamp header. Non-empty contents are then applied.
     */
    private void loadFromDisk() {
        File file = null;
        InputStream fileInputStream = null;
        String s = null;
        final Context globalContext = AppContext.getContext();
        if (!TextUtils.isEmpty((CharSequence)ConfigManager.cacheFileName)) {
            file = new File(globalContext.getFilesDir(), ConfigManager.cacheFileName);
        }
        boolean b = true;
        try {
            if (file != null && file.exists()) {
                fileInputStream = new FileInputStream(file);
                StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), new String[] { StringDecoder.decode(""), StringDecoder.decode("") });
                b = false;
            }
            else {
                StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), new String[] { StringDecoder.decode(""), StringDecoder.decode("") });
                fileInputStream = null;
            }
            s = this.readStream(fileInputStream, b);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // The error is always printed, but traced only when the debug flag or the monitor's
            // loaded flag is set.
            if (DebugFlags.isEnabled() || AppMonitor.ConfigLoader.isConfigLoaded()) {
                Tracer.verbose(ConfigManager.logTag, StringDecoder.decode("") + ex.toString());
            }
        }
        finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty((CharSequence)s)) {
            this.applyConfig(s);
        }
    }
    
    /**
     * Writes the file as an 8-byte big-endian timestamp followed by the response bytes in the
     * platform charset, the layout readStream expects. Synchronized on the manager, so concurrent
     * saves run one at a time. Null or empty responses, as after exhausted retries, return before
     * touching the file.
     */
    private synchronized void saveToDisk(final String s, final boolean b) {
        if (TextUtils.isEmpty((CharSequence)s) || TextUtils.isEmpty((CharSequence)ConfigManager.cacheFileName)) {
            return;
        }
        final Context globalContext = AppContext.getContext();
        final File file = new File(globalContext.getFilesDir(), ConfigManager.cacheFileName);
        DataOutputStream dataOutputStream = null;
        try {
            dataOutputStream = new DataOutputStream(new FileOutputStream(file));
            // lastFetchTime is set as soon as the file opens, before the write, so the 8-hour
            // window in refreshIfStale counts from this save.
            this.lastFetchTime = System.currentTimeMillis();
            dataOutputStream.writeLong(this.lastFetchTime);
            final byte[] bytes = s.getBytes();
            dataOutputStream.write(bytes, 0, bytes.length);
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex2) {
            ex2.printStackTrace();
        }
        finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                }
                catch (IOException ex3) {
                    ex3.printStackTrace();
                }
            }
        }
        // With b true the new response is applied at once; ConfigFetchTask always passes true.
        if (b && !TextUtils.isEmpty((CharSequence)s)) {
            this.applyConfig(s);
        }
    }
    
    /**
     * Returns null when there is no network connection. Otherwise it returns whatever
     * requestWithRetry gives, possibly empty, after logging it and recording an empty or non-empty
     * statistics event. ConfigFetchTask retries only on null, so an empty reply ends the retries
     * and saveToDisk then ignores it.
     */
    final String fetchFromServer(final String s) {
        if (!DeviceChecks.isNetworkConnected()) {
            return null;
        }
        final Context globalContext = AppContext.getContext();
        final HttpRequester httpRequester = new HttpRequester();
        final String requestWithRetry = httpRequester.requestWithRetry(s, DeviceInfoCollector.collectDeviceInfo(globalContext), DeviceInfo.getSystemProperty(globalContext));
        LogFacade.warn(ConfigManager.logTag, requestWithRetry);
        if (TextUtils.isEmpty((CharSequence)requestWithRetry)) {
            StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), new String[] { StringDecoder.decode(""), StringDecoder.decode("") });
            return requestWithRetry;
        }
        StatisticsUtils.statisics(StringDecoder.decode(""), StringDecoder.decode(""), new String[] { StringDecoder.decode(""), StringDecoder.decode("") });
        return requestWithRetry;
    }
    
    /**
     * Sorts higher priority first, because compareByPriority compares the other item's priority
     * against this one's.
     */
    public static class ConfigItem implements Comparable<ConfigItem>
    {
        private String value;
        private String label;
        private int priority;
        
        public ConfigItem(){
            super();
        }
        
        @Override
        public int compareTo(final ConfigItem configItem) {
            return this.compareByPriority(configItem);
        }
        
        public String getLabel() {
            return this.label;
        }
        
        public String getValue() {
            return this.value;
        }
        
        public int compareByPriority(final ConfigItem configItem) {
            return Integer.valueOf(configItem.priority).compareTo(this.priority);
        }
        
        /**
         * Missing fields give priority 0 and an empty label and value, since optInt and optString
         * default that way. Both strings are trimmed.
         */
        private static ConfigItem parse(final JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            final ConfigItem configItem = new ConfigItem();
            configItem.priority = jsonObject.optInt(StringDecoder.decode(""));
            configItem.label = jsonObject.optString(StringDecoder.decode("")).trim();
            configItem.value = jsonObject.optString(StringDecoder.decode("")).trim();
            return configItem;
        }
        
        @Override
        public String toString() {
            return StringDecoder.decode("") + this.label + StringDecoder.decode("") + this.value + StringDecoder.decode("") + this.priority;
        }
    }
}
