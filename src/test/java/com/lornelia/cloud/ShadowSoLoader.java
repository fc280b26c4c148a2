package com.lornelia.cloud;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host: the JVM has no native library folder for Fresco's SoLoader to scan (the
 * application's nativeLibraryDir is null), so App's Fresco set-up loads no native code here.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    /**
     * Does nothing, so Fresco's set-up in App goes on without loading any native library.
     */
    @Implementation
    public static void init(Context context, int flags) {
    }
}
