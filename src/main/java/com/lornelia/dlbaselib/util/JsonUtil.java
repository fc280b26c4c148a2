package com.lornelia.dlbaselib.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * JSON conversion with Gson. HTML characters such as '<' and '=' are written as they are, since
 * the JSON is often encrypted or sent to the stream host as text.
 */
public class JsonUtil {

    /**
     * Gson instances are thread-safe, so this one is shared by all callers.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @return the object, or null when the JSON is null, empty or malformed
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // JsonSyntaxException and JsonIOException both extend JsonParseException, so both become
        // null here, as does a JSON null literal.
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
