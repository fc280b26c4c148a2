/*
 * Wraps the message endpoints: reading, listing and deleting user messages, reporting a message
 * click, and fetching or updating the message center. Every method builds a fresh string map and
 * puts the phone number stored under "UserPhoneNum" into it as uname, falling back to an empty
 * string. It then adds an auth field made by signing the map and encrypting the signature,
 * enqueues the request on one of the ApiFactory clients, and returns the Call at once so the
 * caller can cancel it. Results arrive asynchronously through the given callback, which may be
 * null, and the two methods without a callback discard the response.
 */
package com.lornelia.cloud.api.message;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.BasicResultCallback;
import com.lornelia.cloud.api.callback.BooleanResultCallback;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.callback.MessageBeanCallback;
import com.lornelia.cloud.api.callback.MessageCenterCallback;
import com.lornelia.cloud.bean.MessageBean;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.RandomUtil;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageApi {

    /**
     * Marks one message as read without reporting back. Both callback bodies are empty, so neither
     * a server error nor a network failure reaches the caller, and the returned Call is the only
     * handle on the request.
     */
    public Call markMessageRead(String msgId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        params.put("platform", "1");
        params.put("msgid", msgId);
        params.put("read", "1");
        // The auth value is computed from the entries put before it, so any field added after this
        // line would not be covered by that signature; the same ordering holds in every method
        // here.
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        Call<SimpleResult> call = ApiFactory.getSwlApi().messageRead(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                // 忽略结果
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                // 忽略结果
            }
        });
        return call;
    }

    /**
     * Fetches the user's message list. A result counts as success only with a 2xx status, a
     * non-null body and a true success flag in the body; only then is the body handed to
     * onMessage.
     */
    public Call fetchMessageList(MessageBeanCallback callback) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        params.put("platform", "1");
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        Call<MessageBean> call = ApiFactory.getSwlApi().messageCenter(params);
        call.enqueue(new Callback<MessageBean>() {
            @Override
            public void onResponse(Call<MessageBean> call, Response<MessageBean> response) {
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                        callback.onMessage(response.body());
                    } else {
                        // Retrofit leaves body null for non-2xx responses, so the server's msg is
                        // used only when HTTP succeeded but the body's success flag is false. For
                        // example, a 500 response falls through to the server_err string.
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getMsg())) {
                            callback.onFailure(true, response.body().getMsg());
                        } else {
                            callback.onFailure(true, AppInfo.getContext().getString(R.string.server_err));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageBean> call, Throwable t) {
                if (callback != null) {
                    // Any transport failure, not just a timeout, is reported with the timeout
                    // string, because the Throwable is not inspected.
                    callback.onFailure(true, AppInfo.getContext().getString(R.string.dl_net_timeOut));
                }
            }
        });
        return call;
    }


    /**
     * Deletes one message through the SWL client. The callback's first argument is -1 on every
     * path.
     */
    public Call deleteMessage2(String msgId, IntResultCallback callback) {
        String phone = (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", "");
        HashMap<String, String> params = new HashMap<>(5);
        params.put("uname", phone);
        params.put("platform", "1");
        params.put("msgid", msgId);
        params.put("del", "1");
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        Call<SimpleResult> call = ApiFactory.getSwlApi().deleteMessage(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback != null) {
                    if (response.body() != null && response.body().isSuccess()) {
                        callback.onError(-1, AppInfo.getContext().getString(R.string.delete_msg_succed));
                    } else {
                        // Reached for an HTTP error, a missing body or a false success flag. The
                        // second argument is false and the message is empty.
                        callback.onResult(-1, false, "");
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) {
                    // Network failures pass true as the second argument along with the timeout
                    // string, unlike the false and empty result above.
                    callback.onResult(-1, true, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return call;
    }

    /**
     * Reports a click on a message-center item to the log client and discards the result. The
     * items argument must be non-null, because its id, title and create time are read before the
     * request is built.
     */
    public Call reportMessageClick(MessageCenterRes.MessageItem items) {
        String phone = (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", "");
        // The mark is 30 random characters followed by the current epoch milliseconds, currently
        // 13 digits, for 43 characters in all. Repeated reports of the same message therefore
        // carry different marks.
        String uniqueMark = RandomUtil.randomString(30) + System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", items.getMsgid());
        params.put("title", items.getMsg_title());
        params.put("start_time", items.getCtime());
        params.put("uname", phone);
        params.put("mark", "1");
        params.put("unique_mark", uniqueMark);
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        Call<SimpleResult> call = ApiFactory.getLogApi().messageClickStatistics(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                // 忽略结果
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                // 忽略结果
            }
        });
        return call;
    }

    /**
     * Unlike fetchMessageList, this counts a response as success once it has a 2xx status and a
     * non-null body. The body's own success flag is not checked, so a body reporting failure still
     * reaches the callback with true.
     */
    public Call fetchMessageCenter(MessageCenterCallback callback) {

        String phone = (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", "");
        HashMap<String, String> params = new HashMap<>(4);
        params.put("type", "fetchCenterMessage");
        params.put("uname", phone);
        params.put("mark", "1");
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        Call<MessageCenterRes> call = ApiFactory.getYunApi().newMessageCenter(params);
        call.enqueue(new Callback<MessageCenterRes>() {
            @Override
            public void onResponse(Call<MessageCenterRes> call, Response<MessageCenterRes> response) {
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onMessageCenterResult(true, response.body(), "");
                    } else {
                        callback.onMessageCenterResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageCenterRes> call, Throwable t) {
                if (callback != null) {
                    // The message comes from the DLException that DLException.getException builds
                    // for this Throwable, rather than from a fixed string.
                    callback.onMessageCenterResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }

    /**
     * Sends the read action of setCenterMessage with an empty msgid, so no single message is
     * named. The result flag reflects only a 2xx status and a non-null body, and the server's msg
     * is passed through as the text.
     */
    public Call markCenterMessageRead(BooleanResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "setCenterMessage");
        params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        params.put("mark", "1");
        params.put("action", "read");
        params.put("msgid", "");
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        Call<SimpleResult> call = ApiFactory.getYunApi().readMessageItem(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onResult(true, response.body().getMsg());
                    } else {
                        callback.onResult(false, AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(false, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }


    /**
     * Uses the same request shape as markCenterMessageRead, but with action del and the given
     * msgId. Success again means only a 2xx status with a body, so a body reporting failure still
     * yields true.
     */
    public Call deleteCenterMessage(String msgId, BasicResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "setCenterMessage");
        params.put("uname", (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", ""));
        params.put("mark", "1");
        params.put("action", "del");
        params.put("msgid", msgId);
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        Call<SimpleResult> call = ApiFactory.getYunApi().deleteMessageItem(params);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onResult(true, response.body().getMsg());
                    } else {
                        callback.onResult(false, AppInfo.getContext().getString(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(false, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }
}
