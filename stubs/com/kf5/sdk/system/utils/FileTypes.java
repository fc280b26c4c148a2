// Stand-in for the KF5 customer-service SDK's file kind checks (com.kf5.sdk.system.utils.FileTypes),
// written from its caller MessageAdapter: tells pictures and voice files by their MIME type.
package com.kf5.sdk.system.utils;

public class FileTypes {

    public static boolean isImage(String contentType) {
        return contentType != null && contentType.startsWith("image/");
    }

    public static boolean isAudio(String contentType) {
        return contentType != null && contentType.startsWith("audio/");
    }
}
