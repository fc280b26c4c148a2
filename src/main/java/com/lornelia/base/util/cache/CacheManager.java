package com.lornelia.base.util.cache;

import android.content.Context;

import com.lornelia.base.util.GsonHelper;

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
import java.nio.charset.Charset;

/**
 * Keeps strings and objects (as JSON) in files under the app's files folder, one file per key, so
 * they are there again after a restart. {@link #init(Context)} must run before
 * {@link #getInstance()}.
 */
public class CacheManager {

    private static final String CACHE_DIR = "cache_manager";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * volatile, so an instance set by init on one thread is seen fully built by getInstance on
     * another.
     */
    private static volatile CacheManager sInstance;

    private final File mDir;

    private CacheManager(File dir) {
        mDir = dir;
    }

    /**
     * Sets up the cache in the files folder of the context's application.
     */
    public static void init(Context context) {
        // The application context keeps no activity alive; calling init again replaces the
        // instance over the same folder.
        sInstance = new CacheManager(new File(context.getApplicationContext().getFilesDir(), CACHE_DIR));
    }

    public static CacheManager getInstance() {
        CacheManager instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("CacheManager.init has not been called");
        }
        return instance;
    }

    /**
     * Stores a string under a key. Note the order: value first, then key.
     */
    public synchronized void putString(String value, String key) {
        // All access goes through this instance's lock, so it never reads a file that another call
        // of this instance is half-way through writing.
        write(key, value);
    }

    /**
     * The string stored under the key, or null if there is none.
     */
    public synchronized String getString(String key) {
        return read(key);
    }

    /**
     * Stores an object as JSON of the given type under a key.
     */
    public synchronized void putObject(String key, Object object, Type type) {
        write(key, GsonHelper.getGson().toJson(object, type));
    }

    /**
     * The object stored under the key, read as the given type, or null if there is none or the
     * stored JSON does not fit the type.
     */
    public synchronized Object getObject(String key, Type type) {
        String json = read(key);
        if (json == null) {
            return null;
        }
        try {
            return GsonHelper.getGson().fromJson(json, type);
        } catch (RuntimeException e) {
            // Gson throws on malformed JSON or JSON that does not match the type; both are treated
            // as no entry.
            return null;
        }
    }

    /**
     * Removes what is stored under the key.
     *
     * @return true if something was removed
     */
    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        try {
            // URL-encoding keeps '/' out of the file name, so the key "a/b" is stored as the
            // single file "a%2Fb".
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void write(String key, String value) {
        // Storing null deletes the entry, so a later read gives null, the same as for a missing
        // key.
        if (value == null) {
            remove(key);
            return;
        }
        // If the folder can't be created, the value is dropped without notice.
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates, so the new value replaces the old one completely.
            out = new FileOutputStream(fileOf(key));
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            // A failed write deletes the file, so a partial value is not left behind to be read.
            fileOf(key).delete();
        } finally {
            closeQuietly(out);
        }
    }

    private String read(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length; the loop reads until it is full or the
            // stream ends, and only the off bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            return new String(data, 0, off, UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
