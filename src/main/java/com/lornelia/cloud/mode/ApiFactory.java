package com.lornelia.cloud.mode;

import android.os.SystemClock;
import android.text.TextUtils;

import c.ab;
import c.ac;
import c.ad;
import c.ae;
import c.v;
import c.w;
import c.x;
import c.y;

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

    private static Api mainApi;
    private static YunApi yunApi;
    private static LogApi logApi;
    private static OpenApi openApi;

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

    public static void sendLog(String ptype,String pcode,String data){
        try {
            getLogApi().log(ptype,pcode,data,"app","connect").execute();
        }catch (Exception e){

        }
    }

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

    public static WechatApi getWechatApi() {
        return new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(createHttpClient())
                .baseUrl("https://api.weixin.qq.com/")
                .build()
                .create(WechatApi.class);
    }


    private static y createHttpClient() {
        y.a_2 clientBuilder = new y.a_2();
        //设置超时
        clientBuilder.a(15L, TimeUnit.SECONDS);
        clientBuilder.c(15L, TimeUnit.SECONDS);
        clientBuilder.b(15L, TimeUnit.SECONDS);
        if (!GSLog.mIsDebug) {
            clientBuilder.a(Proxy.NO_PROXY);
        }

        clientBuilder.a(createLoggingInterceptor());
        return clientBuilder.c();
    }

    static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };


    /**
     * 可查看请求调试日志
     */
    private static v createLoggingInterceptor() {
        return new v() {
            @Override
            public ad intercept(a_2 chain) throws IOException {
                ab request = chain.a();

                String requestBody = "";
                if ("POST".equals(request.b()) &&
                        TextUtils.equals(request.d().contentType().b(), "x-www-form-urlencoded")) {
                    ab copy = request.f().d();
                    d.c_2 buffer = new d.c_2();
                    copy.d().writeTo(buffer);
                    requestBody = buffer.s();
                }

                GSLog.info("TNetworkRequest[" + request.b() + "]"
                        + request.a().toString() + " " + requestBody);
                long t1 = SystemClock.currentThreadTimeMillis();
                ad response = chain.a(request);
                try {
                    w mediaType = response.h().contentType();
                    byte[] rBody = response.h().bytes();
                    long t2 = SystemClock.currentThreadTimeMillis();
                    long time = t2 - t1;
                    if (time < 3000) {
                        // 耗时检查，目前不做处理
                    }
                    if (mediaType != null && (TextUtils.equals(mediaType.b(),
                            "json") || TextUtils.equals(mediaType.b(), "html"))) {
                        String url = request.a().toString();
                        String path = url.substring(url.lastIndexOf("/") + 1, url.contains("?") ? url.indexOf("?") : url.length());
                        String strBody = new String(rBody, "UTF-8");
                        GSLog.info("TNetworkResponse[" + path + " " + response.c() + "]"
                                + strBody);

                    }
                    response = response.i().a(ae.create(mediaType, rBody)).a();
                } catch (Exception e) {


                }
                return response;
            }
        };
    }


    public static x buildAvatarUpload(String uname, File file) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", uname);
        return new x.a_2()
                .a(x.e)
                .a("uname", uname)
                .a("auth",
                        AuthUtil.createAuth(ParamsUtil.format(params)))
                .a("avatar",
                        file.getName(),
                        ac.create(w.a("image/*"), file))
                .a();
    }

    public static x buildFileUpload(File file) {
        return new x.a_2()
                .a(x.e)
                .a("file",
                        file.getName(),
                        ac.create(w.a("image/*"), file))
                .a();
    }

    public static x buildFilesUpload(List<File> files) {
        x.a_2 builder = new x.a_2().a(x.e);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            builder.a("file" + i,
                    file.getName(),
                    ac.create(w.a("image/*"), file));
        }
        return builder.a();
    }

    public static x buildFilesUploadFromPaths(List<String> filePaths) {
        List<File> lists = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            lists.add(file);
        }
        return buildFilesUpload(lists);
    }

    public static x buildTextFileUpload(File file) {
        return new x.a_2()
                .a(x.e)
                .a("file",
                        file.getName(),
                        ac.create(w.a("text/plain"), file))
                .a();
    }

}
