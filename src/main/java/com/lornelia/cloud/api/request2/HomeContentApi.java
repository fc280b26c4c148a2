/*
 * Loads home-screen content: text banners, frequently used products and service kinds. Each method
 * puts its query entries in a map, appends an encrypted "auth" value built from the ParamSigner
 * signature of those entries, enqueues a Retrofit call and returns it without waiting. Outcomes
 * reach the callback only when it is not null. On transport failure getAdText2 and
 * getOftenUsedProducts pass false with the DLException message, while getServiceKinds2 passes true
 * with a timeout string. Service kinds can fall back to the copy kept by AppCache when the server
 * replies with status 101.
 */
package com.lornelia.cloud.api.request2;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.AdTextCallback;
import com.lornelia.cloud.api.callback.ProductsCallback;
import com.lornelia.cloud.api.callback.ServiceKindsCallback;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.ProductCode;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.fennevia.util.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeContentApi {
    /**
     * Loads text banners; last_modify_time is always sent empty, so no cached timestamp takes part
     * in this request.
     */
    public Call getAdText2(AdTextCallback callback) {
        Map<String,String> params = new HashMap<>(4);

        params.put("op_type", "get_textBannerList");
        params.put("last_modify_time", "");
        // The visual group value is chosen by UserUtil.isOldUser(): "1" for that group and "2"
        // for everyone else.
        params.put("visual_group", UserUtil.isOldUser()?"1":"2");

        String md5 = ParamSigner.sign(params);
        params.put("auth",CryptoUtil.encrypt(md5));

        Call<ApiResponse<List<AdText>>> call = ApiFactory.getYunApi().getAdText(params);
        call.enqueue(new Callback<ApiResponse<List<AdText>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<AdText>>> call, Response<ApiResponse<List<AdText>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<AdText>> body = response.body();
                    if (callback != null) {
                        if (body.isSuccess()) {
                            // The full body goes to onAdsLoaded next to the list, and a success
                            // with null data is passed through as it is.
                            callback.onAdsLoaded(body.getData(), body);
                        } else {
                            callback.onFailure(true, body.getMsg());
                        }
                    }
                } else if (callback != null) {
                    // A non-2xx reply or empty body gives the generic server_err string resource
                    // instead of a server message.
                    callback.onFailure(true, AppInfo.getContext().getString(R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<AdText>>> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(false, DLException.getException(App.getAppContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }

    /**
     * Picks one of two requests by org: exactly "visitor" takes the first branch, and any other
     * value, null included, takes the member branch. The branches differ in API, parameters and
     * result type, so call is declared raw to hold either Call.
     */
    public Call getOftenUsedProducts(String org, String uid, String token, int verCode, ProductsCallback callback) {
        Map<String,String> params = new HashMap<>();
        Call call;
        // 常用服务器
        if ("visitor".equals(org)) {// 游客
            params.put("op_type","get_commonproList");
            params.put("source","1");
            params.put("device","2");
            String md5 = ParamSigner.sign(params);
            params.put("auth",CryptoUtil.encrypt(md5));

            // Visitors get Products objects from getYunApi(), and uid, token and verCode are not
            // sent.
            call = ApiFactory.getYunApi().getOfenUsedProducts(params);
            call.enqueue(new Callback<ApiResponse<List<Products>>>() {
                @Override
                public void onResponse(Call<ApiResponse<List<Products>>> call, Response<ApiResponse<List<Products>>> response) {
                    if(callback !=null){
                        if(response.isSuccessful() && response.body() !=null){
                            ApiResponse<List<Products>> body = response.body();
                            if (body.isSuccess()) {
                                callback.onProductsLoaded(body.getData());
                            } else {
                                callback.onFailure(true, body.getMsg());
                            }
                        }else{
                            callback.onFailure(true, AppInfo.getContext().getString(R.string.server_err));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<List<Products>>> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(false, DLException.getException(App.getAppContext(), t).getExceptionMsg());
                    }
                }
            });
        } else {
            // Accept-Encoding is put in the same map as the query values, so it is part of the
            // signature like the rest.
            params.put("Accept-Encoding","gzip, deflate");
            params.put("uname",uid);
            params.put("token",token);
            params.put("mark","1");
            params.put("view","index");
            // verCode becomes text by concatenation, for example 57 becomes "57".
            params.put("versioncode",""+verCode);
            String md5 = ParamSigner.sign(params);
            params.put("auth",CryptoUtil.encrypt(md5));

            call = ApiFactory.getApi().getOfenUsedProducts(params);
            call.enqueue(new Callback<ApiResponse<List<ProductCode>>>() {
                @Override
                public void onResponse(Call<ApiResponse<List<ProductCode>>> call, Response<ApiResponse<List<ProductCode>>> response) {
                    if (callback != null) {
                        if (response.isSuccessful() && response.body() != null) {
                            ApiResponse<List<ProductCode>> body = response.body();
                            if (body.isSuccess()) {
                                // The status is turned into text before comparing, so a status of
                                // 102 matches "102"; such a success calls onStart instead of
                                // delivering codes, and any other success hands over getData(),
                                // which may be null.
                                if ("102".equals(body.getStatus()+"")) {
                                    callback.onStart();
                                } else {
                                    callback.onProductCodesLoaded(body.getData());
                                }
                            } else {
                                // An unsuccessful body in the member branch ends with onFinish and
                                // no message, whereas the visitor branch reports body.getMsg().
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(true, AppInfo.getContext().getString(R.string.server_err));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<List<ProductCode>>> call, Throwable t) {
                    // Only the member branch logs the transport error before reporting it.
                    Logger2.log("devlog","getOfenUsed Member err:"+t.getMessage());
                    if (callback != null) {
                        callback.onFailure(false, DLException.getException(App.getAppContext(), t).getExceptionMsg());
                    }
                }
            });
        }
        return call;
    }

    /**
     * Sends pagesize 8 and page 0 with get_whole 1. versi_type is added only when
     * App.getVersiType() is non-empty, and username only when org is exactly "member". The
     * timestamp cached under AppCache.getKindsKey() goes out as last_modify_time, and a reply with
     * status 101 makes the cached kinds be used.
     */
    public Call getServiceKinds2(String org, String uid, ServiceKindsCallback callback) {
        Map<String,String> params = new HashMap<>();
        params.put("op_type", "get_servicesList");
        params.put("pagesize", "8");
        params.put("page", "0");
        params.put("source", "1");
        params.put("device","2");
        params.put("get_whole", "1");

        if (!TextUtils.isEmpty(App.getVersiType())) {
            params.put("versi_type",App.getVersiType());
        }
        params.put("last_modify_time",AppCache.getLastModifyTime(AppCache.getKindsKey()));
        if ("member".equals(org)) {
            params.put("username",uid);
        }
        String md5 = ParamSigner.sign(params);
        params.put("auth",CryptoUtil.encrypt(md5));

        Call<KindsData> call = ApiFactory.getYunApi().getServiceKinds(params);
        call.enqueue(new Callback<KindsData>() {
            @Override
            public void onResponse(Call<KindsData> call, Response<KindsData> response) {
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        KindsData body = response.body();
                        if (body.isSuccess()) {
                            // Status 100 with data delivers fresh kinds together with the body;
                            // status 100 with null data falls through to the server_err branch
                            // below.
                            if (body.getStatus() == 100 && body.getData() != null) {
                                callback.onKindsLoaded(body.getData(), body);
                            } else if (body.getStatus() == 101) {
                                // Status 101 serves the kinds held by AppCache.loadKinds(), with
                                // null in place of a body; if nothing is cached, no callback
                                // method is called at all. loadKinds() is called up to three times
                                // on this path.
                                if ((AppCache.loadKinds() != null) &&
                                        AppCache.loadKinds().getData() != null) {
                                    callback.onKindsLoaded(AppCache.loadKinds().getData(), null);
                                }
                            } else {
                                callback.onFailure(true, AppInfo.getContext().getString(R.string.server_err));
                            }
                        } else {
                            callback.onFailure(true, body.getMsg());
                        }
                    } else {
                        callback.onFailure(true, AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<KindsData> call, Throwable t) {
                if (callback != null) {
                    // Transport failures here report the net_timeOut string with true as the first
                    // argument, not the DLException message used by the other methods.
                    callback.onFailure(true, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return call;
    }

}
