package com.lornelia.dlbaselib.util;

/**
 * The "auth" value of a multipart upload, made the same way as that of any other request.
 */
public class AuthUtil {

    /**
     * @param params the string built by {@link ParamsUtil#format}
     * @return its {@link CryptoUtil#digest}
     */
    public static String createAuth(String params) {
        // A null string is digested as an empty one, like any null passed to digest.
        return CryptoUtil.digest(params);
    }
}
