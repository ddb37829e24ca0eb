/*
 * Map from string keys to objects whose get, put and remove each run under one private lock, so
 * calls from different threads do not overlap. A null key, or a null value in put, throws
 * NullPointerException before the lock is taken.
 */
package com.mirerel.facesecret.manager;

import com.b1.b2.b3.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class MemoryCache
{
    private Map<String, Object> entries;
    private Object lock;
    
    public MemoryCache(){
        super();
        this.lock = new Object();
        this.entries = new HashMap<String, Object>();
    }

    /**
     * Because put rejects null values, a null result always means the key is absent.
     */
    public Object get(final String key) {
        if (key == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        synchronized (this.lock) {
            if (this.entries.containsKey(key)) {
                return this.entries.get(key);
            }
            return null;
        }
    }

    public void put(final String key, final Object value) {
        if (key == null || value == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        synchronized (this.lock) {
            this.entries.put(key, value);
        }
    }

    /**
     * Returns the removed object or null; AdCache passes this straight to destroyAd, which ignores
     * null.
     */
    public Object remove(final String key) {
        if (key == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        synchronized (this.lock) {
            return this.entries.remove(key);
        }
    }
}
