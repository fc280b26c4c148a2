package com.fennevia.util.cache;

import android.content.Context;

import com.fennevia.util.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * Key-value cache kept in the app's files: one file per key under files/cache, holding the string
 * or the object's Gson JSON, so values outlive the process. init must run before getInstance.
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    private static final String CHARSET = "UTF-8";

    /**
     * Replaced on each init, and read and written only under the class lock.
     */
    private static CacheManager instance;

    private final File dir;
    private final Gson gson = new Gson();

    private CacheManager(File dir) {
        this.dir = dir;
    }

    public static synchronized void init(Context context) {
        // The directory is created on the first save, not here.
        instance = new CacheManager(new File(context.getFilesDir(), "cache"));
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CacheManager.init has not been called");
        }
        return instance;
    }

    /**
     * Keys may hold characters that are not allowed in file names, so they are URL-encoded.
     */
    private File fileOf(String key) {
        try {
            // For example "a/b c" becomes "a%2Fb+c". The encoding is reversible, so distinct keys
            // get distinct files.
            return new File(dir, URLEncoder.encode(key, CHARSET));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null value removes the key.
     */
    public synchronized void saveString(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        // If the directory cannot be made, the value is dropped and only a log entry is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger2.e(TAG, "cannot create " + dir);
            return;
        }
        OutputStream out = null;
        try {
            // Opening the file truncates it, so the new value replaces the old one whole.
            out = new FileOutputStream(fileOf(key));
            out.write(value.getBytes(CHARSET));
        } catch (IOException e) {
            Logger2.e(TAG, "save " + key + ": " + e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * Returns null when nothing is stored under the key or it cannot be read.
     */
    public synchronized String loadString(String key) {
        File file = fileOf(key);
        // A missing key returns null without a log entry.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The chunks are joined before decoding, so a UTF-8 character split across two reads
            // still decodes whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(CHARSET);
        } catch (IOException e) {
            Logger2.e(TAG, "load " + key + ": " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Stores obj as JSON of the given type.
     */
    public void saveObject(String key, Object obj, Type type) {
        // Serializing happens outside the lock; only the file write is synchronized.
        saveString(key, gson.toJson(obj, type));
    }

    /**
     * Reads the JSON under key as the given type. Returns null when nothing is stored or the stored
     * JSON does not have that shape.
     */
    public Object loadObject(String key, Type type) {
        String json = loadString(key);
        if (json == null) {
            return null;
        }
        try {
            // Gson reports malformed or mismatched JSON with JsonParseException subclasses, which
            // are caught below.
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            Logger2.e(TAG, "parse " + key + ": " + e.getMessage());
            return null;
        }
    }

    public synchronized void remove(String key) {
        // The delete result is ignored, so removing an absent key does nothing.
        fileOf(key).delete();
    }

    /**
     * Removes every key.
     */
    public synchronized void clear() {
        // Null when nothing has been saved yet and the directory does not exist.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
