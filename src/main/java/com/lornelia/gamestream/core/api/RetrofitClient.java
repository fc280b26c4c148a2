package com.lornelia.gamestream.core.api;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the Retrofit services that talk to the hosts of {@link BaseApi}. Replies are read as plain
 * strings when a service method asks for a String, and as JSON beans otherwise.
 * <p>
 * One Retrofit is built per host and reused; all of them share one OkHttp client with the same
 * timeouts as the app's other requests.
 */
public class RetrofitClient {

    /**
     * Applies separately to connecting, to each write and to each read, not to the whole call.
     */
    private static final long TIMEOUT_SECONDS = 15L;

    private static OkHttpClient sHttpClient;
    /**
     * Keyed by base URL. Only create reads or writes it, under the class lock.
     */
    private static final Map<String, Retrofit> RETROFITS = new HashMap<>();

    /**
     * A service on {@link BaseApi#BASE_ADDRESS}, the host of the api/index.php/... paths.
     */
    public static <T> T createService(Class<T> service) {
        return create(BaseApi.BASE_ADDRESS, service);
    }

    /**
     * A service on {@link BaseApi#BASE_ADDRESS_YUN}, the host of the api/*.php paths.
     */
    public static <T> T createServiceYun(Class<T> service) {
        return create(BaseApi.BASE_ADDRESS_YUN, service);
    }

    /**
     * A service on {@link BaseApi#BASE_POST_DELAY_TIME_ADDRESS}, the statistics host.
     */
    public static <T> T createPostDelayTimeService(Class<T> service) {
        return create(BaseApi.BASE_POST_DELAY_TIME_ADDRESS, service);
    }

    /**
     * A service on {@link BaseApi#BASE_GW_ADDRESS}, the partner gateway.
     */
    public static <T> T createServiceGw(Class<T> service) {
        return create(BaseApi.BASE_GW_ADDRESS, service);
    }

    /**
     * synchronized guards both the map and the lazy client, so one host never gets two Retrofits.
     */
    private static synchronized <T> T create(String baseUrl, Class<T> service) {
        Retrofit retrofit = RETROFITS.get(baseUrl);
        if (retrofit == null) {
            // Retrofit rejects a base URL whose path does not end in '/'.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getHttpClient())
                    // Scalars first: it only takes String bodies and leaves the rest to Gson.
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RETROFITS.put(baseUrl, retrofit);
        }
        // A new service proxy is made on every call; only the Retrofit and the client are reused.
        return retrofit.create(service);
    }

    private static OkHttpClient getHttpClient() {
        // Only reached from create, under its lock, so one client is built.
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return sHttpClient;
    }
}
