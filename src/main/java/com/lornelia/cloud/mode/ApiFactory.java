/*
 * Builds Retrofit service proxies for several backends, each on its own OkHttp client with
 * 15-second timeouts and a logging interceptor, and builds multipart bodies for file uploads. Base
 * URLs come from selector methods that compare two string literals, so the first branch decides
 * the host. The Main, Yun, Log and Open proxies are cached in static fields on first use and
 * reused afterwards. The Err, Swl and Wechat proxies are rebuilt, with a new client, on every
 * call.
 */
package com.lornelia.cloud.mode;

import android.os.SystemClock;
import android.text.TextUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import com.lornelia.dlbaselib.util.AuthUtil;
import com.lornelia.dlbaselib.util.ParamsUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiFactory {

    /**
     * Cached proxies stay null until their getter first runs; after that every call returns the
     * same instance and its client.
     */
    private static Api mainApi;
    private static YunApi yunApi;
    private static LogApi logApi;
    private static OpenApi openApi;

    /**
     * Each condition compares two string literals, so only the first branch runs and its host is
     * returned; the other branches do not execute as written.
     */
    private static String getMainUrl() {
        String api_url = "";
        //线上
        if ("release".equals("release")) {
            api_url = "http://main.cloud.example/";
            //测试
        } else if ("test".equals("release")) {
            api_url = "http://main.test.tech.example/";
            //pre
        } else if ("pre".equals("release")) {
            api_url = "http://main.wap.pre.tech.example/";
        }

        return api_url;
    }


    public static String getYunUrl() {
        String api_url = "";
        //线上
        if ("release".equals("release")) {
            api_url = "http://yun.wap.slb.cloud.example/";
            //测试
        } else if ("test".equals("release")) {
            api_url = "https://waptest.cloud.example/";
            //pre
        } else if ("pre".equals("release")) {
            api_url = "http://yun.wap.pre.cloud.example/";
        }

        return api_url;
    }


    public static String getOpenUrl() {
        String api_url = "";
        //线上
        if ("release".equals("release")) {
            api_url = "http://open.cloud.example/";
            //测试
        } else if ("test".equals("release")) {
            api_url = "http://open.test.cloud.example/";
            //pre
        } else if ("pre".equals("release")) {
            api_url = "http://open.pre.cloud.example/";
        }

        return api_url;
    }


    private static String getStatUrl() {
        String api_url = "";
        //线上
        if ("release".equals("release")) {
            api_url = "http://yun.stat.cloud.example/";
            //测试
        } else if ("test".equals("release")) {
            api_url = "http://yun.stat.test.cloud.example:1024/";
            //pre
        } else if ("pre".equals("release")) {
            api_url = "http://yun.stat.pre.cloud.example:1024/";
        }

        return api_url;
    }

    /**
     * Both branches assign a value, so unlike the other selectors it never returns an empty
     * string; with the first condition true it yields the same host as getStatUrl.
     */
    private static String getStatFallbackUrl() {
        String api_url;
        //线上
        if ("release".equals("release")) {
            api_url = "http://yun.stat.cloud.example/";
            //测试
        } else{
            api_url = "http://yun.stat.test.cloud.example:1024/";
        }

        return api_url;
    }

    private static String getSwlUrl() {
        String api_url = "";
        //线上
        if ("release".equals("release")) {
            api_url = "http://swl.cloud.example:9092/";
            //pre
        } else if ("pre".equals("release")) {
            api_url = "http://swl.cloud.example:9092/";
            //测试
        } else if ("test".equals("release")) {
            api_url = "http://main.swl.slb.test.tech.example:9092/";
        }

        return api_url;
    }

    /**
     * Builds the proxy on first call with a Gson converter and a fresh client from
     * createHttpClient; later calls skip the builder entirely, so the base URL chosen then is kept
     * for the life of the process.
     */
    public static Api getApi() {
        if (null == mainApi)
            mainApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(createHttpClient())
                    .baseUrl(getMainUrl())
                    .build()
                    .create(Api.class);
        return mainApi;
    }

    public static YunApi getYunApi() {
        if (null == yunApi)
            yunApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(createHttpClient())
                    .baseUrl(getYunUrl())
                    .build()
                    .create(YunApi.class);
        return yunApi;
    }

    public static LogApi getLogApi() {
        if (null == logApi) {
            logApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(createHttpClient())
                    .baseUrl(getStatUrl())
                    .build()
                    .create(LogApi.class);
        }
        return logApi;
    }

    /**
     * Runs the log call synchronously with execute, so it blocks the calling thread until a
     * response arrives or a 15-second timeout fires. The response is dropped and every exception
     * is swallowed, so callers get no sign of failure. The values "app" and "connect" always
     * follow the three caller arguments.
     */
    public static void sendLog(String ptype,String pcode,String data){
        try {
            getLogApi().log(ptype,pcode,data,"app","connect").execute();
        }catch (Exception e){

        }
    }

    /**
     * Unlike the cached getters, this builds a new Retrofit instance and OkHttp client on every
     * call, against the fallback stat host.
     */
    public static ErrAPi getErrApi() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(createHttpClient())
                .baseUrl(getStatFallbackUrl())
                .build().create(ErrAPi.class);
    }

    public static SwlApi getSwlApi() {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(createHttpClient())
                .baseUrl(getSwlUrl())
                .build().create(SwlApi.class);
    }
    public static OpenApi getOpenApi() {
        if (null == openApi)
            openApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(createHttpClient())
                    .baseUrl(getOpenUrl())
                    .build()
                    .create(OpenApi.class);
        return openApi;
    }

    /**
     * The scalars converter replaces Gson, so this interface receives response bodies as plain
     * strings. The base URL is fixed here rather than chosen by a selector, and a new client is
     * built on every call.
     */
    public static WechatApi getWechatApi() {
        return new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://api.weixin.qq.com/")
                .build()
                .create(WechatApi.class);
    }


    /**
     * In non-debug mode, Proxy.NO_PROXY makes the client connect directly and ignore any system
     * proxy. In debug mode the default proxy selection stays in place.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        //设置超时
        clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(15L, TimeUnit.SECONDS);
        if (!GSLog.mIsDebug) {
            clientBuilder.proxy(Proxy.NO_PROXY);
        }

        clientBuilder.addInterceptor(createLoggingInterceptor());
        return clientBuilder.build();
    }

    /**
     * Hands every check to the platform's default HTTPS hostname verifier, so it accepts exactly
     * the hosts that verifier accepts.
     */
    static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };


    /**
     * 可查看请求调试日志
     */
    private static Interceptor createLoggingInterceptor() {
        // Logs each request and, for JSON or HTML responses, the response body. It then hands the
        // caller an equivalent response.
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                String requestBody = "";
                // Only form-urlencoded POST bodies are read for the log; every other request logs
                // an empty body string.
                if ("POST".equals(request.method()) &&
                        TextUtils.equals(request.body().contentType().subtype(), "x-www-form-urlencoded")) {
                    // The body is written into an in-memory okio buffer and decoded as UTF-8, so
                    // the log line can show the form fields before the request goes out.
                    Request copy = request.newBuilder().build();
                    okio.Buffer buffer = new okio.Buffer();
                    copy.body().writeTo(buffer);
                    requestBody = buffer.readUtf8();
                }

                GSLog.info("TNetworkRequest[" + request.method() + "]"
                        + request.url().toString() + " " + requestBody);
                long t1 = SystemClock.currentThreadTimeMillis();
                Response response = chain.proceed(request);
                try {
                    MediaType mediaType = response.body().contentType();
                    // bytes() reads the whole body and consumes its stream. That is why the
                    // response is rebuilt below from the same bytes and media type; without the
                    // rebuild the caller would find the body already read.
                    byte[] rBody = response.body().bytes();
                    long t2 = SystemClock.currentThreadTimeMillis();
                    long time = t2 - t1;
                    if (time < 3000) {
                        // 耗时检查，目前不做处理
                    }
                    if (mediaType != null && (TextUtils.equals(mediaType.subtype(),
                            "json") || TextUtils.equals(mediaType.subtype(), "html"))) {
                        String url = request.url().toString();
                        String path = url.substring(url.lastIndexOf("/") + 1, url.contains("?") ? url.indexOf("?") : url.length());
                        String strBody = new String(rBody, "UTF-8");
                        GSLog.info("TNetworkResponse[" + path + " " + response.code() + "]"
                                + strBody);

                    }
                    // This rebuild runs for every response that reaches it, logged or not, because
                    // the body was consumed above.
                    response = response.newBuilder().body(ResponseBody.create(mediaType, rBody)).build();
                } catch (Exception e) {


                }
                return response;
            }
        };
    }


    public static MultipartBody buildAvatarUpload(String uname, File file) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", uname);
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uname", uname)
                .addFormDataPart("auth",
                        AuthUtil.createAuth(ParamsUtil.format(params)))
                .addFormDataPart("avatar",
                        file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file))
                .build();
    }

    public static MultipartBody buildFileUpload(File file) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file",
                        file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file))
                .build();
    }

    /**
     * Parts are named by list index, so two files give file0 and file1. OkHttp's builder refuses a
     * multipart body with no parts, so an empty list throws on build.
     */
    public static MultipartBody buildFilesUpload(List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            builder.addFormDataPart("file" + i,
                    file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
        }
        return builder.build();
    }

    /**
     * Only wraps each path in a File; existence is not checked here, so a bad path fails only when
     * the body is written.
     */
    public static MultipartBody buildFilesUploadFromPaths(List<String> filePaths) {
        List<File> lists = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            lists.add(file);
        }
        return buildFilesUpload(lists);
    }

    /**
     * Same single "file" part as buildFileUpload but labelled text/plain.
     */
    public static MultipartBody buildTextFileUpload(File file) {
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file",
                        file.getName(),
                        RequestBody.create(MediaType.parse("text/plain"), file))
                .build();
    }

}
