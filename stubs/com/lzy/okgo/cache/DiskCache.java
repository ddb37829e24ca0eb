// Stand-in for OkGo (outside code no registry serves): response bodies stored on disk by cache key.
package com.lzy.okgo.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;

/**
 * One file per key under the given directory, holding the key, the time it was stored and the
 * converted body, written with Java serialization.
 */
public class DiskCache {
    private static final String TAG = "OkGoCache";

    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    /** The body stored under key, or null when there is none or it is older than cacheTime ms (cacheTime <= 0 never expires). */
    public synchronized Object get(String key, long cacheTime) {
        File file = fileFor(key);
        if (file == null || !file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            String storedKey = (String) in.readObject();
            long storedAt = in.readLong();
            Object data = in.readObject();
            if (!key.equals(storedKey)) {
                return null;
            }
            if (cacheTime > 0 && storedAt + cacheTime < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return data;
        } catch (Exception e) {
            Log.w(TAG, "unreadable cache entry " + key, e);
            file.delete();
            return null;
        }
    }

    /** Stores data under key with the current time; a body that is not Serializable is not cached. */
    public synchronized void put(String key, Object data) {
        File file = fileFor(key);
        if (file == null) {
            return;
        }
        if (data != null && !(data instanceof Serializable)) {
            Log.w(TAG, "not cached, " + data.getClass().getName() + " is not Serializable");
            return;
        }
        dir.mkdirs();
        File tmp = new File(dir, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(key);
            out.writeLong(System.currentTimeMillis());
            out.writeObject(data);
        } catch (Exception e) {
            Log.w(TAG, "cannot cache " + key, e);
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    public synchronized boolean remove(String key) {
        File file = fileFor(key);
        return file != null && file.delete();
    }

    private File fileFor(String key) {
        if (dir == null || key == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
