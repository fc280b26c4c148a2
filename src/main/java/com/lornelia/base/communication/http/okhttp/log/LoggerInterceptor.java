/*
 * Works as an OkHttp interceptor that logs each call at debug level. intercept logs the request,
 * passes it on with chain.proceed, then logs the response if showResponse was set. A body is
 * logged only when isText accepts its media type, so other bodies appear without a body line.
 */
package com.lornelia.base.communication.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request (method, URL, headers, text body) and, if asked, its response (code, URL,
 * text body) under a tag. The bodies stay readable for the caller.
 */
public class LoggerInterceptor implements Interceptor {

    /** Longest response body that is read for the log. */
    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        // An IOException passes straight to the caller, leaving the request logged with no
        // response line.
        Response response = chain.proceed(request);
        if (showResponse) {
            logResponse(response);
        }
        return response;
    }

    private void logRequest(Request request) throws IOException {
        StringBuilder log = new StringBuilder("request: ")
                .append(request.method()).append(' ').append(request.url());
        if (request.headers().size() > 0) {
            log.append("\nheaders: ").append(request.headers());
        }
        RequestBody body = request.body();
        if (body != null && isText(body.contentType())) {
            Buffer buffer = new Buffer();
            // The body is written into a separate buffer, so the chain can still write it when the
            // request is sent.
            body.writeTo(buffer);
            log.append("\nbody: ").append(buffer.readUtf8());
        }
        Log.d(tag, log.toString());
    }

    private void logResponse(Response response) throws IOException {
        StringBuilder log = new StringBuilder("response: ")
                .append(response.code()).append(' ').append(response.request().url());
        ResponseBody body = response.body();
        if (body != null && isText(body.contentType())) {
            // peekBody copies at most MAX_LOGGED_BODY bytes, so the caller can still read the
            // whole body. A longer body is logged cut at 64 KiB.
            log.append("\nbody: ").append(response.peekBody(MAX_LOGGED_BODY).string());
        }
        Log.d(tag, log.toString());
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype();
        // For example, application/json has subtype json and passes, while image/png fails both
        // checks.
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }
}
