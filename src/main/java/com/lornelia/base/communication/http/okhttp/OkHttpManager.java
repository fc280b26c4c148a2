/*
 * Keeps one OkHttp client for the whole process. init must be called with a Context before
 * getOkHttpClient, which returns null until then. init builds the client with a disk cache in the
 * app's cache directory, 10-second connect, read and write timeouts, and no retry on connection
 * failure. Debug builds add a logging interceptor; other builds bypass any system proxy.
 */
package com.lornelia.base.communication.http.okhttp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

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
   * 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
   */
  private static final long SIZE_OF_HTTP_CACHE = 10 * 1024 * 1024;

  private OkHttpClient mOkHttpClient;

  /**
   * The holder class is loaded, and the instance created, on the first getInstance call; JVM class
   * initialisation makes that happen once, even across threads.
   */
  private static final class OkHttpManagerHolder {
    private static final OkHttpManager INSTANCE = new OkHttpManager();
  }

  public static OkHttpManager getInstance() {
    return OkHttpManagerHolder.INSTANCE;
  }

  public OkHttpClient getOkHttpClient() {
    return this.mOkHttpClient;
  }

  /**
   * Each call builds and stores a new client; clients returned earlier stay with whoever holds
   * them.
   */
  public void init(@NonNull Context context) {
    Log.d(TAG, "init OkHttpManager");
    initHttpClient(context);
  }

  private void initHttpClient(Context context) {
    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
    File cacheDir = context.getCacheDir();
    Cache mCache = null;
    try {
      mCache = new Cache(cacheDir, SIZE_OF_HTTP_CACHE);
    } catch (Exception e) {
      Log.e(TAG, "Could not create http cache", e);
    }

    // If creating the cache threw, mCache is still null here and the client is built without a
    // response cache.
    builder.cache(mCache);
    builder.retryOnConnectionFailure(false);

    builder.connectTimeout(10, TimeUnit.SECONDS);
    builder.readTimeout(10, TimeUnit.SECONDS);
    builder.writeTimeout(10, TimeUnit.SECONDS);

    if (GSLog.mIsDebug) {
      builder.addInterceptor(new LoggerInterceptor(TAG, true));
    }

    if (!GSLog.mIsDebug) {
      builder.proxy(Proxy.NO_PROXY);
    }

    this.mOkHttpClient = builder.build();
  }

  // checks hostnames with the platform's default verifier
  static HostnameVerifier hv = new HostnameVerifier() {
    @Override
    public boolean verify(String hostName, SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
    }
  };
}
