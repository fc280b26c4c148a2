package com.lornelia.dlbaselib.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the string that a request's "auth" value is computed from.
 * <p>
 * The parameters are sorted by name and joined as {@code name=value} pairs with {@code &}, for
 * example {@code {uname=a, event=b}} gives {@code event=b&uname=a}. A null value counts as an empty
 * one. Values are used as they are, not URL-encoded. Callers put "auth" only after signing, so it
 * is never part of the string; the digest of the string is made by {@link CryptoUtil}.
 * <p>
 * The app's request code reaches this one rule under several names.
 */
public class ParamSigner {

    /**
     * @param params the request parameters signed so far
     * @return the sorted {@code name=value&...} string of the parameters
     */
    public static String sign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            // The TreeMap copy sorts by String order, which compares UTF-16 code units, so "B"
            // sorts before "a". The caller's map is not changed. A null key throws
            // NullPointerException.
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                // '&' goes only between pairs, so a null or empty map gives the empty string.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(entry.getKey()).append('=');
                // A null value writes just the name and '=', e.g. {a=null} gives "a=".
                if (entry.getValue() != null) {
                    builder.append(entry.getValue());
                }
            }
        }
        return builder.toString();
    }

    /** Same as {@link #sign(Map)}. */
    public static String buildSignString(Map<String, String> params) {
        return sign(params);
    }

    /** Same as {@link #sign(Map)}. */
    public static String buildSignData(Map<String, String> params) {
        return sign(params);
    }

    /** Same as {@link #sign(Map)}. */
    public static String buildParamString(Map<String, String> params) {
        return sign(params);
    }

    /** Same as {@link #sign(Map)}. */
    public static String joinParams(Map<String, String> params) {
        return sign(params);
    }

    /** Same as {@link #sign(Map)}. */
    public static String toSignString(Map<String, String> params) {
        return sign(params);
    }
}
