package com.lornelia.base.communication.http.okhttp;

import android.content.Context;
import android.support.annotation.ae;
import android.util.Log;

import c.c_2;
import c.y;

import com.lornelia.base.communication.http.okhttp.log.LoggerInterceptor;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class OkHttpManager {

  private static final String TAG = "OkHttpManager";
  /**
   * 10 * 1024 * 1024 = 10,485,760 bytes.
   */
  private static final long SIZE_OF_HTTP_CACHE = 10 * 1024 * 1024;

  private y mOkHttpClient;

  /**
   * The holder creates the instance on the first getInstance call, and class loading makes that
   * thread-safe.
   */
  private static final class OkHttpManagerHolder {
    private static final OkHttpManager INSTANCE = new OkHttpManager();
  }

  public static OkHttpManager getInstance() {
    return OkHttpManagerHolder.INSTANCE;
  }

  /**
   * Null until init has run.
   */
  public y getOkHttpClient() {
    return this.mOkHttpClient;
  }

  /**
   * Calling again builds a new client and replaces the old one.
   */
  public void init(@ae Context context) {
    Log.d(TAG, "init OkHttpManager");
    initHttpClient(context);
  }

  private void initHttpClient(Context context) {
    y.a_2 builder = new y().z();
    File cacheDir = context.getCacheDir();
    c_2 mCache = null;
    // If the cache can't be made, null goes to the builder and setup carries on.
    try {
      mCache = new c_2(cacheDir, SIZE_OF_HTTP_CACHE);
    } catch (Exception e) {
      Log.e(TAG, "Could not create http cache", e);
    }

    builder.a(mCache);
    builder.c(false);

    builder.a(10, TimeUnit.SECONDS);
    builder.b(10, TimeUnit.SECONDS);
    builder.c(10, TimeUnit.SECONDS);

    // Debug builds get the logging interceptor. All other builds get Proxy.NO_PROXY instead.
    if (GSLog.mIsDebug) {
      builder.a(new LoggerInterceptor(TAG, true));
    }

    if (!GSLog.mIsDebug) {
      builder.a(Proxy.NO_PROXY);
    }

    this.mOkHttpClient = builder.c();
  }

  // checks hostnames with the platform's default verifier
  static HostnameVerifier hv = new HostnameVerifier() {
    @Override
    public boolean verify(String hostName, SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
    }
  };
}
