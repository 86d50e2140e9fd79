/*
 * Java-serialization cache in a SimpleCache folder inside the app's cache directory, where each
 * key maps to a file named after the key's hash code. get builds a new instance on each call and
 * creates the folder if needed.
 */
package com.selvirel.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept as files under the app's cache folder, one file per key.
 */
public class SimpleCache {
    private final File dir;

    private SimpleCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static SimpleCache get(Context context) {
        return new SimpleCache(new File(context.getCacheDir(), "SimpleCache"));
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            // Removes a partly written file, so a failed put leaves no entry behind.
            file(key).delete();
        }
    }

    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (Exception e) {
            // A read or deserialization failure yields null, just as a missing file does.
            return null;
        }
    }

    public void clear() {
        // listFiles returns null when the folder is missing; only the files are deleted, and the
        // folder stays.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
