package com.lornelia.cloud.api.connect;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.AssistConnectCallback;
import com.lornelia.cloud.api.callback.ConnectCallback;
import com.lornelia.cloud.api.callback.ConnectQueueCallback;
import com.lornelia.cloud.api.callback.GetIpCallback;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.callback.MealCallback;
import com.lornelia.cloud.api.callback.MealDataCallback;
import com.lornelia.cloud.api.callback.MealInfoCallback;
import com.lornelia.cloud.api.callback.MealResponseCallback;
import com.lornelia.cloud.api.callback.PayConfirmCallback;
import com.lornelia.cloud.api.callback.RepairServerCallback;
import com.lornelia.cloud.api.callback.SimpleResultCallback;
import com.lornelia.cloud.api.callback.StringStatusCallback;
import com.lornelia.cloud.api.callback.TestServerCallback;
import com.lornelia.cloud.api.callback.TripleStringCallback;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.PayComfirm;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.data.io.connect.ConnectServiceByAssistRes;
import com.lornelia.cloud.data.io.connect.GetIpRes;
import com.lornelia.cloud.data.io.connect.RepairServerRes;
import com.lornelia.cloud.data.io.connect.TestServerRes;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.api.RetrofitClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The requests of connecting to a cloud machine and of managing it: the connect choice and the
 * dialogs it leads to (billing, queue, confirmations), release, system switch and repair.
 * <p>
 * Each method signs its form fields, enqueues the request and returns the Call so the caller can
 * cancel it. The user is sent as uname with the tourists flag: a visitor's stored tourist name with
 * "1", otherwise the stored phone number with "0". Callbacks may be null. A failure always comes
 * with a message to show (flag true): the server's message, the server error text for an HTTP
 * error or an empty reply, or the text of the network error.
 * <p>
 * Several callbacks of the calling screen take their success through onError; the methods below
 * say which.
 */
public class ConnectRepository {

    /**
     * 联网: asks the server how to connect to the product. The reply's status picks the next step
     * (billing choice, queue, confirmations...). necessary and extra are sent only when not null.
     */
    public Call connect(String productCode, String necessary, String extra, boolean dismissOnCancel,
                        final ConnectCallback callback) {
        // The user fields go in first and sign() runs last, so auth covers every field sent.
        Map<String, String> params = userParams();
        params.put("productcode", productCode);
        if (necessary != null) {
            params.put("necessary", necessary);
        }
        if (extra != null) {
            params.put("extra", extra);
        }
        // Sent as "1" or "0", never as true or false.
        params.put("dismiss_on_cancel", dismissOnCancel ? "1" : "0");
        Call<Connect> call = RetrofitClient.createService(ConnectService.class).doConnectServiceChoice(sign(params));
        call.enqueue(new Callback<Connect>() {
            @Override
            public void onResponse(Call<Connect> call, Response<Connect> response) {
                // With a null callback the request still runs, and its reply is dropped.
                if (callback == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    callback.onConnect(response.body());
                } else {
                    // A non-2xx reply and an empty body both end here with the same server-error
                    // text.
                    callback.onError(serverError());
                }
            }

            @Override
            public void onFailure(Call<Connect> call, Throwable t) {
                if (callback != null) callback.onError(failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 连接前的权限检查 of the product. The reply goes to onResult whatever its status; the caller
     * reads the status (102/103 need an authority, 104 a notice).
     */
    public Call preConnect(String productCode, final SimpleResultCallback callback) {
        Map<String, String> params = userParams();
        params.put("op_type", "get_serviceAuthority");
        params.put("productcode", productCode);
        // auth here comes from getAuth over buildSignData, not from sign(), and it must still be
        // put after every other field.
        params.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(params)));
        Call<SimpleResult> call = ApiFactory.getYunApi().getServiceAuthority(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    callback.onResult(response.body());
                } else {
                    callback.onFailure(true, serverError());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 获取连接地址 of the product. The first argument of onIpResult is true only for a successful
     * reply with data.
     */
    public Call getIp(String productCode, final GetIpCallback callback) {
        Map<String, String> params = userParams();
        params.put("productcode", productCode);
        Call<GetIpRes> call = RetrofitClient.createService(ConnectService.class).getIp(sign(params));
        call.enqueue(new Callback<GetIpRes>() {
            @Override
            public void onResponse(Call<GetIpRes> call, Response<GetIpRes> response) {
                if (callback == null) return;
                GetIpRes res = response.body();
                // A reply marked successful but without data still reaches the caller as false,
                // together with res, so its status can be read.
                if (!response.isSuccessful() || res == null) {
                    callback.onIpResult(false, null, serverError());
                } else if (res.isSuccess() && res.getData() != null) {
                    callback.onIpResult(true, res, res.getMsg());
                } else {
                    callback.onIpResult(false, res, res.getMsg());
                }
            }

            @Override
            public void onFailure(Call<GetIpRes> call, Throwable t) {
                if (callback != null) callback.onIpResult(false, null, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 加入排队 with the cid of the connect reply. The reply goes to onQueueResponse together with
     * that cid, which {@link #cancelQueue} takes when the user is queued elsewhere (status 103).
     */
    public Call queue(final String cid, boolean dismissOnCancel, String gameMark, final ConnectQueueCallback callback) {
        Map<String, String> params = userParams();
        params.put("cid", cid);
        // game_mark is put as given, even when it is null.
        params.put("game_mark", gameMark);
        params.put("dismiss_on_cancel", dismissOnCancel ? "1" : "0");
        Call<ApiResponse<Connect.QueBean>> call = ApiFactory.getApi().joinQue(sign(params));
        call.enqueue(new Callback<ApiResponse<Connect.QueBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<Connect.QueBean>> call, Response<ApiResponse<Connect.QueBean>> response) {
                if (callback == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    // The cid goes back with the reply, so status 103 can lead straight to
                    // cancelQueue without the caller keeping it.
                    callback.onQueueResponse(response.body(), cid);
                } else {
                    callback.onFailure(true, serverError());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Connect.QueBean>> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 取消排队. When it worked, onError gets the cid back, so the caller can queue again with it;
     * otherwise onResult(true, message).
     */
    public Call cancelQueue(final String cid, final StringStatusCallback callback) {
        Map<String, String> params = userParams();
        params.put("cid", cid);
        Call<SimpleResult> call = ApiFactory.getApi().cancelQue(sign(params));
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) return;
                SimpleResult result = response.body();
                if (!response.isSuccessful() || result == null) {
                    callback.onResult(true, serverError());
                } else if (result.isSuccess()) {
                    // Success carries only the cid, through onError; any message from the server
                    // is not passed on.
                    callback.onError(cid);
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
     * 继续排队 (扣币确认): uses the queued resource cid. The whole reply goes to onMealResponse.
     */
    public Call continueQueue(String cid, final String gameMark, final MealCallback callback) {
        // mealParams already signs the fields, so nothing may be added to them afterwards.
        Call<ApiResponse<Connect.Meal>> call = ApiFactory.getApi().ensureUse(mealParams(cid, gameMark));
        call.enqueue(new Callback<ApiResponse<Connect.Meal>>() {
            @Override
            public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {
                if (callback == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    // The chosen game mark is written into the meal before any caller sees it.
                    callback.onMealResponse(withGameMark(response.body(), gameMark));
                } else {
                    callback.onFailure(true, serverError());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 按量计费连接 of cid. The whole reply goes to onMealResponse (status 101: balance too low).
     */
    public Call payMeal(String cid, final String gameMark, final MealResponseCallback callback) {
        Call<ApiResponse<Connect.Meal>> call = ApiFactory.getApi().ensureConsume(mealParams(cid, gameMark));
        call.enqueue(new Callback<ApiResponse<Connect.Meal>>() {
            @Override
            public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {
                if (callback == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    callback.onMealResponse(withGameMark(response.body(), gameMark));
                } else {
                    callback.onFailure(true, serverError());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 重试连接 of cid, billed by time interval. onMeal gets the meal of a successful reply.
     */
    public Call retryService(String cid, final String gameMark, final MealDataCallback callback) {
        Call<ApiResponse<Connect.Meal>> call = ApiFactory.getApi().enterTimeLenMode(mealParams(cid, gameMark));
        call.enqueue(new Callback<ApiResponse<Connect.Meal>>() {
            @Override
            public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {
                if (callback == null) return;
                ApiResponse<Connect.Meal> body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure(true, serverError());
                } else if (body.isSuccess() && body.getData() != null) {
                    // getData is non-null here because of the check above; withGameMark fills in
                    // its game mark.
                    callback.onMeal(withGameMark(body, gameMark).getData());
                } else {
                    callback.onFailure(true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 确认连接 of cid. onMeal gets the meal of a successful reply.
     */
    public Call confirmMeal(String cid, final String gameMark, final MealInfoCallback callback) {
        Call<ApiResponse<Connect.Meal>> call = ApiFactory.getApi().ensureConnect(mealParams(cid, gameMark));
        call.enqueue(new Callback<ApiResponse<Connect.Meal>>() {
            @Override
            public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {
                if (callback == null) return;
                ApiResponse<Connect.Meal> body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure(true, serverError());
                } else if (body.isSuccess() && body.getData() != null) {
                    callback.onMeal(withGameMark(body, gameMark).getData());
                } else {
                    callback.onFailure(true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 取消使用状态 of the resource cid. Success goes to onError(status, message), failure to
     * onResult(status, true, message).
     */
    public Call cancelMeal(String cid, final IntResultCallback callback) {
        // No user fields are sent here, only resourceid and auth, which is why the capacity is 2.
        Map<String, String> params = new HashMap<>(2);
        params.put("resourceid", cid);
        Call<SimpleResult> call = ApiFactory.getApi().cancelServer(sign(params));
        // The shared adapter sends success to onError and everything else to onResult.
        call.enqueue(new SimpleResultToIntCallback(callback));
        return call;
    }

    /**
     * 查询订购结果 of cid. The reply goes to onPayConfirm; its status picks the next step.
     */
    public Call payConfirm(String cid, final PayConfirmCallback callback) {
        Map<String, String> params = userParams();
        params.put("cid", cid);
        Call<PayComfirm> call = ApiFactory.getApi().anliangConfirm(sign(params));
        call.enqueue(new Callback<PayComfirm>() {
            @Override
            public void onResponse(Call<PayComfirm> call, Response<PayComfirm> response) {
                if (callback == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    callback.onPayConfirm(response.body());
                } else {
                    callback.onFailure(true, serverError());
                }
            }

            @Override
            public void onFailure(Call<PayComfirm> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 下机: releases the cloud machine cid of the device. Success goes to onError(status, message),
     * failure to onResult(status, true, message).
     */
    public Call logoutService(String cid, String deviceCode, final IntResultCallback callback) {
        Map<String, String> params = userParams();
        params.put("cid", cid);
        params.put("device_code", deviceCode);
        Call<SimpleResult> call = ApiFactory.getApi().releaseServer(sign(params));
        call.enqueue(new SimpleResultToIntCallback(callback));
        return call;
    }

    /**
     * 下机提示: the text to show before releasing cid. onSuccess gets cid, deviceCode and the text.
     */
    public Call checkLogout(final String cid, final String deviceCode, final TripleStringCallback callback) {
        Map<String, String> params = userParams();
        params.put("cid", cid);
        params.put("device_code", deviceCode);
        Call<SimpleResult> call = ApiFactory.getApi().getReleaseTxt(sign(params));
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) return;
                SimpleResult result = response.body();
                if (!response.isSuccessful() || result == null) {
                    callback.onFailure(true, serverError());
                } else if (result.isSuccess()) {
                    callback.onSuccess(cid, deviceCode, result.getMsg());
                } else {
                    callback.onFailure(true, result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) callback.onFailure(true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 切换系统提示 of cid. Success goes to onError(status, text, cid), so that the caller can ask
     * and then call {@link #confirmContact}; failure to onResult(status, true, message).
     */
    public Call contact(final String cid, final IntResultCallback callback) {
        Map<String, String> params = userParams();
        params.put("cid", cid);
        Call<SimpleResult> call = ApiFactory.getApi().getChangeServerText(sign(params));
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) return;
                SimpleResult result = response.body();
                if (!response.isSuccessful() || result == null) {
                    // -1 is the status used whenever there is no server reply to read one from.
                    callback.onResult(-1, true, serverError());
                } else if (result.isSuccess()) {
                    // The cid is passed third so the caller can hand it to confirmContact after
                    // asking the user.
                    callback.onError(result.getStatus(), result.getMsg(), cid);
                } else {
                    callback.onResult(result.getStatus(), true, result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) callback.onResult(-1, true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 切换系统 of cid. Success goes to onError(status, message), failure to
     * onResult(status, true, message).
     */
    public Call confirmContact(String cid, final IntResultCallback callback) {
        Map<String, String> params = userParams();
        params.put("cid", cid);
        Call<ApiResponse<Connect.Meal>> call = ApiFactory.getApi().changeserver(sign(params));
        call.enqueue(new Callback<ApiResponse<Connect.Meal>>() {
            @Override
            public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {
                if (callback == null) return;
                ApiResponse<Connect.Meal> body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onResult(-1, true, serverError());
                } else if (body.isSuccess()) {
                    // The meal in the reply is not passed on; only the status and the message are.
                    callback.onError(body.getStatus(), body.getMsg());
                } else {
                    callback.onResult(body.getStatus(), true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable t) {
                if (callback != null) callback.onResult(-1, true, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 一键修复 the connection of the machine at ip. The first argument of onRepairResult is true when
     * the server answered; the reply's own flag tells whether the repair worked.
     */
    public Call repairServer(String ip, final RepairServerCallback callback) {
        Map<String, String> params = userParams();
        params.put("ip", ip);
        Call<RepairServerRes> call = RetrofitClient.createService(ConnectService.class).doRepairServiceConnect(sign(params));
        call.enqueue(new Callback<RepairServerRes>() {
            @Override
            public void onResponse(Call<RepairServerRes> call, Response<RepairServerRes> response) {
                if (callback == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    // true only means the server answered; whether the repair worked is read from
                    // the reply itself.
                    callback.onRepairResult(true, response.body(), response.body().getMsg());
                } else {
                    callback.onRepairResult(false, null, serverError());
                }
            }

            @Override
            public void onFailure(Call<RepairServerRes> call, Throwable t) {
                if (callback != null) callback.onRepairResult(false, null, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 获取测试服务器 of the machine cid, for the network sampling after a failed stream. The first
     * argument of onTestServerResult is true when the server answered.
     */
    public Call testServer(String cid, final TestServerCallback callback) {
        Map<String, String> params = userParams();
        params.put("cid", cid);
        Call<TestServerRes> call = RetrofitClient.createService(ConnectService.class).doGetTestServerRes(sign(params));
        call.enqueue(new Callback<TestServerRes>() {
            @Override
            public void onResponse(Call<TestServerRes> call, Response<TestServerRes> response) {
                if (callback == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    // As with repair, true only means a reply came; the sampling data is in the
                    // body.
                    callback.onTestServerResult(true, response.body(), response.body().getMsg());
                } else {
                    callback.onTestServerResult(false, null, serverError());
                }
            }

            @Override
            public void onFailure(Call<TestServerRes> call, Throwable t) {
                if (callback != null) callback.onTestServerResult(false, null, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * 排队助手连接: connects the user uname to the machine the queue assistant got for the product
     * (login name from the push). The first argument of onAssistConnectResult is true when the
     * server answered (the reply may still be empty); false asks the caller to retry.
     */
    public Call assistConnect(String uname, String loginName, String productCode, final AssistConnectCallback callback) {
        // uname comes from the caller, not from userParams, and no tourists flag is sent; the
        // capacity 4 covers three fields plus auth.
        Map<String, String> params = new HashMap<>(4);
        params.put("uname", uname);
        params.put("login_name", loginName);
        params.put("productcode", productCode);
        Call<ConnectServiceByAssistRes> call = RetrofitClient.createService(ConnectService.class).doConnectServiceByAssist(sign(params));
        call.enqueue(new Callback<ConnectServiceByAssistRes>() {
            @Override
            public void onResponse(Call<ConnectServiceByAssistRes> call, Response<ConnectServiceByAssistRes> response) {
                if (callback == null) return;
                // An empty body still counts as answered here, with body null and an empty
                // message.
                if (response.isSuccessful()) {
                    callback.onAssistConnectResult(true, response.body(), "");
                } else {
                    callback.onAssistConnectResult(false, null, serverError());
                }
            }

            @Override
            public void onFailure(Call<ConnectServiceByAssistRes> call, Throwable t) {
                if (callback != null) callback.onAssistConnectResult(false, null, failureMessage(t));
            }
        });
        return call;
    }

    /**
     * Hands a SimpleResult to an IntResultCallback whose onError is the success path.
     */
    private static class SimpleResultToIntCallback implements Callback<SimpleResult> {
        private final IntResultCallback callback;

        SimpleResultToIntCallback(IntResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
            if (callback == null) return;
            SimpleResult result = response.body();
            if (!response.isSuccessful() || result == null) {
                // -1 marks that no server status exists, either because of an HTTP error or
                // because the body is empty.
                callback.onResult(-1, true, serverError());
            } else if (result.isSuccess()) {
                callback.onError(result.getStatus(), result.getMsg());
            } else {
                callback.onResult(result.getStatus(), true, result.getMsg());
            }
        }

        @Override
        public void onFailure(Call<SimpleResult> call, Throwable t) {
            if (callback != null) callback.onResult(-1, true, failureMessage(t));
        }
    }

    /**
     * The user fields: a visitor's stored tourist name with tourists "1", otherwise the stored phone
     * number with "0".
     */
    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>(8);
        // Only the user type "visitor" is sent as a tourist; every other type, including none,
        // sends the phone number.
        boolean isVisitor = "visitor".equals(UserUtil.getUserType());
        if (isVisitor) {
            // The default "" means a missing stored name is sent as an empty uname, never as null.
            params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "tourists_uname", ""));
        } else {
            params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        }
        params.put("tourists", isVisitor ? "1" : "0");
        return params;
    }

    private static Map<String, String> mealParams(String cid, String gameMark) {
        Map<String, String> params = userParams();
        params.put("cid", cid);
        params.put("game_mark", gameMark);
        return sign(params);
    }

    /**
     * Adds "auth", signed over every field put before it.
     */
    private static Map<String, String> sign(Map<String, String> params) {
        // The signature covers only the fields present at this point; a field put after sign()
        // goes out unsigned.
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        return params;
    }

    /**
     * The stream picks the game to start from the meal's game mark, so the meal carries the one
     * the user chose.
     */
    private static ApiResponse<Connect.Meal> withGameMark(ApiResponse<Connect.Meal> response, String gameMark) {
        // The meal is changed in place and the same response is returned; with null data or a null
        // gameMark it is left as it is.
        if (response.getData() != null && gameMark != null) {
            response.getData().setGame_mark(gameMark);
        }
        return response;
    }

    private static String serverError() {
        return AppInfo.getContext().getString(R.string.server_err);
    }

    private static String failureMessage(Throwable t) {
        // The network error is turned into a message for the user through DLException, so no raw
        // exception text is shown.
        return DLException.getException(AppInfo.getContext(), t).getExceptionMsg();
    }
}
