package com.lornelia.base.io.websocket;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Login parameters of the websocket push channel. {@link #toString()} gives them as the query
 * string of the websocket URL.
 */
public class LoginBean {

    private String name;
    private String type;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * For example name "13800000000" and type "1" give {@code name=13800000000&type=1}. Values are
     * URL-encoded; a null value gives an empty one.
     */
    @Override
    public String toString() {
        return "name=" + encode(name) + "&type=" + encode(type);
    }

    /**
     * Encoding keeps an '&' or '=' inside a value from splitting it into extra parameters.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
