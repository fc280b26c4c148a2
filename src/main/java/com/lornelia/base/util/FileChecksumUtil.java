package com.lornelia.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checksums of files, used to tell whether a downloaded file is the one already recorded.
 */
public class FileChecksumUtil {

    private FileChecksumUtil() {
    }

    /**
     * The MD5 of the file's content as 32 lower-case hex digits, or "" when the file is null,
     * missing, not a plain file or can't be read.
     */
    public static String getChecksum(File file) {
        // isFile is false for missing paths and directories, which could not be opened as a
        // stream.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the byte into 0..255; %02x then pads it, so 10 prints as "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
