package com.lornelia.gamestream.core.binding.video;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the platform's video decoders once, before the first decoder renderer is made, and
 * keeps the one chosen for each video type.
 */
public class VideoDecoderInitializer {
    /**
     * Keyed by lowercased type and holds decoders only. It is read and written under the class
     * lock.
     */
    private static final Map<String, MediaCodecInfo> decoders = new HashMap<>();
    private static boolean initialized;

    /**
     * Scans the decoders the first time it is called; later calls do nothing.
     */
    public static synchronized void initializeWithContext(Context context) {
        if (initialized) {
            return;
        }
        // List order decides which decoder a type gets, because the first one seen wins.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                String mime = type.toLowerCase();
                // Later decoders for a type already held are skipped.
                if (!decoders.containsKey(mime)) {
                    decoders.put(mime, info);
                }
            }
        }
        // Set only after a full scan, so a scan that throws is tried again on the next call.
        initialized = true;
    }

    /**
     * The first decoder the platform lists for the type (e.g. "video/avc"), or null when there is
     * none or initializeWithContext has not run.
     */
    static synchronized MediaCodecInfo findDecoder(String mime) {
        // Keys are lowercased, so the type must be given in lower case to match.
        return decoders.get(mime);
    }
}
