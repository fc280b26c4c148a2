/*
 * Builds a signed banner-list request for one page position and passes the outcome to a
 * ResultCallback: a list on success, otherwise a message string. The parameters are collected into
 * a map and signed over their contents at that point. The signature is then added as the final
 * entry before the asynchronous call is queued. The queued Call is returned so the caller can
 * cancel it.
 */
package com.lornelia.cloud.mode;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.mode.callback.ResultCallback;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BannerRequest {
    /**
     * Values for the position argument of getBanners, sent unchanged as the position parameter.
     */
    public static final String TAB_INDEX = "index";      // 首页 banner
    public static final String TAB_FIND = "find";      // 发现页 banner
    public static final String TAB_MINE = "mine";      // 我的页 banner
    public static final String TAB_QUEUE = "queue";    // 排队页 banner
    public static final String TAB_LAUNCHER = "launcher";
    public static final String TAB_SERVICE = "service";

    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    public static final String VALUE_THREE = "3";

    /**
     * Resolved once, when the class is first loaded, so the application context must already be
     * available by then. A later locale change does not update this text.
     */
    private static final String SERVER_ERR_MSG = AppInfo.getContext().getResources().getString(R.string.server_err);

    /**
     * Sends the request asynchronously and returns the queued Call. The callback may be null, in
     * which case the result is dropped. Each completed call reaches exactly one callback method.
     */
    public static Call getBanners(String position, String device, String serviceCode, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("op_type", "get_BannersList");
        params.put("position", position);
        // visual_group is 1 for old users and 2 for everyone else.
        String visualGroupId = UserUtil.isOldUser() ? "1" : "2";
        params.put("visual_group", visualGroupId);
        params.put("ad_type", device);
        if (UserUtil.getUserType().equals("member")) {
        } else {
        }
        params.put("user_name", "");
        params.put("service_code", serviceCode);

        // 参数签名
        String signData = ParamSigner.buildSignData(params);
        // The signature covers every parameter put so far. Any new parameter must be put before
        // signData is built, and auth must come after it, or the signed data and the sent map no
        // longer match.
        String auth = CryptoUtil.getAuth(signData);
        params.put("auth", auth);
        Call<BannerInfo> call = ApiFactory.getYunApi().getBannerInfo(params);

        call.enqueue(new Callback<BannerInfo>() {
            @Override
            public void onResponse(Call<BannerInfo> call, Response<BannerInfo> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        BannerInfo bannerInfo = response.body();
                        // Fallback order is the data list, then the server message if it is
                        // non-empty, then the generic server error text. A successful body with
                        // null data therefore ends at the message or the generic text.
                        if (bannerInfo != null && bannerInfo.isSuccess() && bannerInfo.getData() != null) {
                            callback.onList(bannerInfo.getData());
                        } else if (bannerInfo != null && !TextUtils.isEmpty(bannerInfo.getMsg())) {
                            callback.onString(bannerInfo.getMsg());
                        } else {
                            callback.onString(SERVER_ERR_MSG);
                        }
                    } else {
                        // A non-2xx HTTP status is reported with the same generic text as an
                        // unusable body.
                        callback.onString(SERVER_ERR_MSG);
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerInfo> call, Throwable t) {
                if (callback != null) {
                    // Network and conversion errors are turned into a user-readable message
                    // through DLException.
                    callback.onString(DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        // Returned after enqueue so the caller can cancel the request. In Retrofit, a cancelled
        // call reports through onFailure.
        return call;
    }
}
