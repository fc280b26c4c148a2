package com.lornelia.cloud.api.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ServiceInfoCallback;
import com.lornelia.cloud.api.callback.ServiceStateInfoCallback;
import com.lornelia.cloud.api.callback.StatusCallback;
import com.lornelia.cloud.api.callback.TipCallback;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceState;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.TipBeanData;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The service page's requests about one product and the user's machine for it. Each method
 * enqueues the request and returns the Call so the caller can cancel it; callbacks may be null.
 * A failure always comes with a message to show (flag true).
 * <p>
 * The state and the tip are asked for encrypted (the signed fields encrypted into one, as
 * {@link CryptoUtil#encryptParams}) and come back encrypted with the same secret.
 */
public class ServiceApi {

    /**
     * 获取服务详情 of the product, from the yun host's list service.
     */
    public Call getServiceInfo(String productCode, final ServiceInfoCallback callback) {
        // The sign data is built from these four fields before "auth" is added, so the signature
        // never covers itself.
        Map<String, String> params = new HashMap<>(5);
        params.put("op_type", "get_serviceInfo");
        params.put("productcode", productCode);
        params.put("source", "1");
        params.put("device", "2");
        params.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(params)));
        Call<ApiResponse<ServiceInfo>> call = ApiFactory.getYunApi().getServiceInfo(params);
        call.enqueue(new Callback<ApiResponse<ServiceInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<ServiceInfo>> call, Response<ApiResponse<ServiceInfo>> response) {
                // The request is sent even without a callback; only the answer is dropped.
                if (callback == null) return;
                ApiResponse<ServiceInfo> body = response.body();
                // An HTTP error or an empty body gets the generic server message, not the server's
                // own text.
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure(true, serverError());
                } else if (body.isSuccess() && body.getData() != null) {
                    callback.onServiceInfo(body.getData());
                } else {
                    // A reply marked failed, or marked successful with no data, shows the server's
                    // message.
                    callback.onFailure(true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ServiceInfo>> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 获取用户服务状态: the state of the user's machine for the product.
     */
    public Call getServiceState(String productCode, final ServiceStateInfoCallback callback) {
        Map<String, String> params = userParams();
        params.put("productcode", productCode);
        // The state request goes to the main host, unlike getServiceInfo and getTip, which use the
        // yun host.
        Call<BaseEncryptData> call = ApiFactory.getApi().getServiceState(encrypt(params));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                if (callback == null) return;
                // A null reply covers every way decrypt can fail: HTTP error, no data,
                // undecryptable or unparsable data.
                ApiResponse<ServiceState> reply = decrypt(response, new TypeToken<ApiResponse<ServiceState>>() {
                }.getType());
                if (reply == null) {
                    callback.onFailure(true, serverError());
                } else if (reply.isSuccess() && reply.getData() != null) {
                    callback.onServiceState(reply.getData());
                } else {
                    callback.onFailure(true, reply.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 获取提示信息 of the given type (the dialog the user left: "1", "2" or "3"). A successful reply
     * goes to onTipData with the type.
     */
    public Call getTip(final String type, final TipCallback callback) {
        Map<String, String> params = userParams();
        params.put("type", type);
        Call<BaseEncryptData> call = ApiFactory.getYunApi().getPrompt(encrypt(params));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                if (callback == null) return;
                ApiResponse<TipBeanData> reply = decrypt(response, new TypeToken<ApiResponse<TipBeanData>>() {
                }.getType());
                if (reply == null) {
                    callback.onFailure(true, serverError());
                } else if (reply.isSuccess()) {
                    // Unlike the state, a successful tip reply reaches onTipData even with null
                    // data. The whole reply is passed, so the callback must check getData itself.
                    callback.onTipData(reply, type);
                } else {
                    callback.onFailure(true, reply.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 重启云电脑 at ip and port. When the server accepted it, onError gets its message (the machine
     * is restarting now); otherwise onResult(true, message).
     */
    public Call restartService(String ip, String port, final StatusCallback callback) {
        Map<String, String> params = userParams();
        params.put("ip", ip);
        params.put("port", port);
        // The fields go out as they are, with only "auth" encrypted. This request does not use
        // encryptParams.
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        Call<SimpleResult> call = ApiFactory.getApi().resetServer(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) return;
                SimpleResult result = response.body();
                if (!response.isSuccessful() || result == null) {
                    callback.onResult(true, serverError());
                } else if (result.isSuccess()) {
                    // The server accepting the restart is reported through onError with its
                    // message. Callers must not treat this as a failure.
                    callback.onError(result.getMsg());
                } else {
                    callback.onResult(true, result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) callback.onResult(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * The user fields: a visitor's stored tourist name with tourists "1", otherwise the stored phone
     * number with "0".
     */
    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>(6);
        // Any user type other than "visitor", null included, counts as a registered user.
        boolean isVisitor = "visitor".equals(UserUtil.getUserType());
        if (isVisitor) {
            // Falls back to "" when nothing is stored.
            params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "tourists_uname", ""));
        } else {
            params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        }
        params.put("tourists", isVisitor ? "1" : "0");
        return params;
    }

    /**
     * Signs the fields ("auth") and encrypts them all into the one field the server reads.
     */
    private static Map<String, String> encrypt(Map<String, String> params) {
        // The map is changed in place. The signature covers the user fields and the caller's
        // fields, and is then encrypted together with them.
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        return CryptoUtil.encryptParams(params, "officalNetworkSecret");
    }

    /**
     * The decrypted reply, or null for an HTTP error, a reply without data or data that does not
     * decrypt or parse.
     */
    private static <T> ApiResponse<T> decrypt(Response<BaseEncryptData> response, Type type) {
        if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) {
            return null;
        }
        // This is the same secret encrypt uses for the request.
        String json = CryptoUtil.decrypt(response.body().getData(), "officalNetworkSecret");
        if (json == null) {
            return null;
        }
        try {
            // Only parse errors are caught; any other runtime exception from Gson propagates.
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String serverError() {
        return AppInfo.getContext().getString(R.string.server_err);
    }

    private static String failureMessage(Throwable t) {
        // Turns the network throwable into the message shown to the user.
        return DLException.getException(AppInfo.getContext(), t).getExceptionMsg();
    }
}
