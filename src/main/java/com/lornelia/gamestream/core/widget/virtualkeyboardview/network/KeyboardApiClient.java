/*
 * Sends the virtual keyboard's requests to a cloud service and hands the decoded replies to
 * per-request listener interfaces. Each public method fills a string map with the caller's fields
 * and fixed event and method values. It signs the map by digesting ParamSigner's sign string into
 * an auth entry, encrypts the whole map with one fixed key string and enqueues the matching
 * KeyboardYunService call. A reply's data field is decrypted with the same key and parsed by Gson
 * into an ApiResponse shaped for that request; transport failures go through createFailLog and
 * DLException to get a message. Every listener call is guarded by a non-null listener and a call
 * that is not cancelled, so cancelling the returned Call silences it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.network;

import android.util.Log;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.RetrofitClient;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.BaseEncryptData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardPart;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardClassifyCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardListCallbackAlt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardListCallbackExt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardSearchCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.SimpleCallbackAlt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.SimpleCallbackExt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.SimpleCallbackExt2;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.UploadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state besides the log tag, so KeyboardRequestManager builds a new instance
 * for every request.
 */
public class KeyboardApiClient {

    /**
     * Written as both the tag and the class name of every DLFailLog made by createFailLog.
     */
    private String logTag = "OkHttpManager";

    /**
     * Asks for the keyboard category list of userName and returns the enqueued Call so the caller
     * can cancel it. The listener gets the decrypted list on success, the server's msg when the
     * reply says it failed, and the localized server-busy string for HTTP errors, empty bodies or
     * unparsable data.
     */
    public Call doClassifyList(String userName, KeyboardClassifyCallback listener) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("username", userName);
        map.put("event", "keyboard");
        map.put("method", "cateList");
        // The digest is taken before auth is put, so it covers only the three entries above; a
        // field put after this line would be sent but left out of the signature.
        map.put("auth", CryptoUtil.digest(ParamSigner.buildSignString(map)));
        // The whole map, auth included, is encrypted into a single request argument; decrypt in
        // the callback uses the same key string.
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardYunService.class).getClassifyList(CryptoUtil.encryptParams(map, "officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                // A non-2xx status, missing body or missing data is reported as "server busy"
                // here; the else branch below cannot be reached.
                if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) {
                    // The isCanceled check stops a request cancelled through
                    // KeyboardRequestManager.cancelRequestByTag from still reaching its listener.
                    if (listener != null && !call.isCanceled()) {
                        listener.onKeyboardClassifyFailed(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                    }
                    return;
                }
                BaseEncryptData body = response.body();
                if (body != null && body.getData() != null) {
                    // The decrypted text is the JSON of an ApiResponse whose data is a list of
                    // categories.
                    String data = CryptoUtil.decrypt(body.getData(), "officalNetworkSecret");

                    // Gson returns null for empty input, which is reported as "server busy";
                    // malformed JSON is caught and reported the same way.
                    ApiResponse<List<ClassifyData>> listApiResponse = parseOrNull(
                            data, new TypeToken<ApiResponse<List<ClassifyData>>>() {
                            }.getType());
                    if (listener != null && !call.isCanceled()) {
                        if (listApiResponse == null) {
                            listener.onKeyboardClassifyFailed(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                        } else if (listApiResponse.isSuccess()) {
                            listener.onKeyboardClassifySuccess(listApiResponse.getData());
                        } else {
                            listener.onKeyboardClassifyFailed(listApiResponse.getMsg());
                        }
                    }
                } else {
                    if (listener != null && !call.isCanceled()) {
                        listener.onKeyboardClassifyFailed(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (listener != null && !call.isCanceled()) {
                    // The url is left empty and the log only carries the throwable, which
                    // DLException turns into the message handed to the listener.
                    DLFailLog errorLog = createFailLog("", "doClassifyList", t);
                    DLException exception = DLException.getException(AppInfo.getContext(), errorLog.getThrowable());
                    String errorMsg = exception.getExceptionMsg();
                    listener.onKeyboardClassifyFailed(errorMsg);
                }
            }
        });
        return call;
    }


    /**
     * Fetches one page of the user's own keyboards. page is signed and sent exactly as given, with
     * no range check, and the callback follows the same three-way outcome as doClassifyList but
     * reports through onKeyboardListFaile.
     */
    public Call doMyKeyboardList(String userName, String page, KeyboardListCallbackAlt listener) {
        HashMap<String, String> map = new HashMap<>(5);
        map.put("username", userName);
        map.put("page", page);
        map.put("method", "myKeyboard");
        map.put("event", "keyboard");
        // Signed over username, page, method and event; as above, auth itself is not part of the
        // digest.
        map.put("auth", CryptoUtil.digest(ParamSigner.buildSignString(map)));
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardYunService.class).getMyKeyboardList(CryptoUtil.encryptParams(map, "officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                // As in doClassifyList, HTTP errors and empty bodies are reported as "server
                // busy".
                if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) {
                    if (listener != null && !call.isCanceled()) {
                        listener.onKeyboardListFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                    }
                    return;
                }
                BaseEncryptData body = response.body();
                if (body != null && body.getData() != null) {
                    String data = CryptoUtil.decrypt(body.getData(), "officalNetworkSecret");

                    // Parsed as a list of KeyboardConfigNew, the same element type used by
                    // getCollectKeyboards and doSearchKeyboards.
                    ApiResponse<List<KeyboardConfigNew>> listApiResponse = parseOrNull(
                            data, new TypeToken<ApiResponse<List<KeyboardConfigNew>>>() {
                            }.getType());
                    if (listener != null && !call.isCanceled()) {
                        if (listApiResponse == null) {
                            listener.onKeyboardListFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                        } else if (listApiResponse.isSuccess()) {
                            listener.onKeyboardListSuccess(listApiResponse.getData());
                        } else {
                            listener.onKeyboardListFaile(listApiResponse.getMsg());
                        }
                    }
                } else {
                    if (listener != null && !call.isCanceled()) {
                        listener.onKeyboardListFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (listener != null && !call.isCanceled()) {
                    DLFailLog errorLog = createFailLog("", "doMyKeyboardList", t);
                    DLException exception = DLException.getException(AppInfo.getContext(), errorLog.getThrowable());
                    String errorMsg = exception.getExceptionMsg();
                    listener.onKeyboardListFaile(errorMsg);
                }
            }
        });
        return call;
    }


    /**
     * 上传按键信息
     *
     * @param authorName 按键上传者
     */
    public Call doUploadKeyboard(String userName, String authorName, String categoryID, int width, int height, String keyName, String keyAllInfo, String
            lineInfo, String isShared, String keyId, String method, UploadCallback listener) {
        // Uploads one keyboard layout with its size, key and line data. Unlike the list requests,
        // success hands the listener the whole parsed reply instead of only its data.
        Log.d("BY000", "authorname = " + authorName);
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("authorname", authorName);
        // categoryID is sent under cate_name exactly as passed.
        map.put("cate_name", categoryID);
        // width and height go out as decimal strings, for example 1920 becomes "1920".
        map.put("width", width + "");
        map.put("height", height + "");
        map.put("key_name", keyName);
        map.put("key_info", keyAllInfo);
        map.put("line_info", lineInfo);
        map.put("is_share", isShared);
        // KeyboardRequestManager.uplaodKeyboard has already replaced a keyId of "-1" with an empty
        // string before it arrives here.
        map.put("key_id", keyId);
        // The caller's method argument is sent under operation, because the method key is taken by
        // the fixed value addKeyboard below.
        map.put("operation", method);
        map.put("event", "keyboard");
        map.put("method", "addKeyboard");
        // The signature covers all thirteen entries put so far: the eleven caller fields plus
        // event and method.
        map.put("auth", CryptoUtil.digest(ParamSigner.buildSignString(map)));

        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardYunService.class).uploadKeyboard(CryptoUtil.encryptParams(map, "officalNetworkSecret"));

        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                // There is no isSuccessful check here; Retrofit leaves body() null for a non-2xx
                // reply, so such replies end in the server-busy branch below.
                BaseEncryptData body = response.body();
                if (body != null && body.getData() != null) {
                    String data = CryptoUtil.decrypt(body.getData(), "officalNetworkSecret");

                    if (listener != null && !call.isCanceled()) {
                        // A JSON failure here reports an empty message instead of crashing the
                        // callback.
                        try {
                            ApiResponse<KeyboardPart> listApiResponse = new Gson().fromJson(
                                    data, new TypeToken<ApiResponse<KeyboardPart>>() {
                                    }.getType());
                            if (listApiResponse == null) {
                                // Gson returns null for empty decrypted text, which is reported as
                                // server busy rather than as an empty message.
                                listener.onUploadFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                            } else {
                                // isSuccess is not checked here, so the listener must read the
                                // reply's success flag and message itself.
                                listener.onUploadSuccess(listApiResponse);
                            }
                        } catch (Exception e) {
                            // 解析失败时回调空消息
                            listener.onUploadFaile("");
                        }
                    }
                } else {
                    if (listener != null && !call.isCanceled()) {
                        listener.onUploadFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (listener != null && !call.isCanceled()) {
                    // Same failure path as the other requests, labelled with this method's name.
                    DLFailLog errorLog = createFailLog("", "doUploadKeyboard", t);
                    DLException exception = DLException.getException(AppInfo.getContext(), errorLog.getThrowable());
                    String errorMsg = exception.getExceptionMsg();
                    listener.onUploadFaile(errorMsg);
                }
            }
        });

        return call;
    }

    /**
     * Fetches one page of the keyboards the user has collected; page is an int here, unlike the
     * string page of doMyKeyboardList.
     */
    public Call getCollectKeyboards(String userName, int page, KeyboardListCallbackExt listener) {
        Map<String, String> map = new HashMap<>(5);
        map.put("username", userName);
        // The int is turned into its decimal string, for example page 2 is sent as "2".
        map.put("page", page + "");
        map.put("event", "keyboard");
        map.put("method", "myCollect");
        map.put("auth", CryptoUtil.digest(ParamSigner.buildSignString(map)));

        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardYunService.class).getCollectKeyboards(CryptoUtil.encryptParams(map, "officalNetworkSecret"));

        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                BaseEncryptData body = response.body();

                // As in doUploadKeyboard, a non-2xx reply has a null body and falls to the else
                // branch.
                if (body != null && body.getData() != null) {
                    String data = CryptoUtil.decrypt(body.getData(), "officalNetworkSecret");

                    ApiResponse<List<KeyboardConfigNew>> listApiResponse = parseOrNull(
                            data, new TypeToken<ApiResponse<List<KeyboardConfigNew>>>() {
                            }.getType());

                    if (listener != null && !call.isCanceled()) {
                        if (listApiResponse == null) {
                            listener.onKeyboardListFaile(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                        } else if (listApiResponse.isSuccess()) {
                            listener.onKeyboardListSuccess(listApiResponse.getData());
                        } else {
                            listener.onKeyboardListFaile(listApiResponse.getMsg());
                        }
                    }
                } else {
                    // This branch reports the literal text "error" instead of the localized
                    // server-busy string used by the other requests.
                    if (listener != null && !call.isCanceled())
                        listener.onKeyboardListFaile("error");
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (listener != null && !call.isCanceled()) {
                    DLFailLog errorLog = createFailLog("", "getCollectKeyboards", t);
                    DLException exception = DLException.getException(AppInfo.getContext(), errorLog.getThrowable());
                    String errorMsg = exception.getExceptionMsg();
                    listener.onKeyboardListFaile(errorMsg);
                }
            }
        });

        return call;
    }

    /**
     * Searches keyboards by category name and key name, one page at a time. Both filters are
     * signed and sent as given, and results reach the listener through onSearchSuccess or
     * onSearchFail.
     */
    public Call doSearchKeyboards(String userName, String categoryName, String keyName, String page, final
    KeyboardSearchCallback listener) {
        Map<String, String> map = new HashMap<>(7);
        map.put("username", userName);
        map.put("cate_name", categoryName);
        map.put("key_name", keyName);
        map.put("page", page);
        map.put("event", "keyboard");
        map.put("method", "search");
        map.put("auth", CryptoUtil.digest(ParamSigner.buildSignString(map)));
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardYunService.class).getSearchKeyboards(CryptoUtil.encryptParams(map, "officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                BaseEncryptData body = response.body();

                if (body != null && body.getData() != null) {
                    String data = CryptoUtil.decrypt(body.getData(), "officalNetworkSecret");

                    // Unparsable or empty text yields null and is reported as server busy.
                    ApiResponse<List<KeyboardConfigNew>> listApiResponse = parseOrNull(
                            data, new TypeToken<ApiResponse<List<KeyboardConfigNew>>>() {
                            }.getType());

                    if (listener != null && !call.isCanceled()) {
                        if (listApiResponse == null) {
                            listener.onSearchFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                        } else if (listApiResponse.isSuccess()) {
                            listener.onSearchSuccess(listApiResponse.getData());
                        } else {
                            listener.onSearchFail(listApiResponse.getMsg());
                        }
                    }
                } else {
                    // Reached for a non-2xx reply, a missing body or a body without data.
                    if (listener != null && !call.isCanceled())
                        listener.onSearchFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (listener != null && !call.isCanceled()) {
                    DLFailLog errorLog = createFailLog("", "doSearchKeyboards", t);
                    DLException exception = DLException.getException(AppInfo.getContext(), errorLog.getThrowable());
                    String errorMsg = exception.getExceptionMsg();
                    listener.onSearchFail(errorMsg);
                }
            }
        });
        return call;
    }

    /**
     * Collects or uncollects a keyboard for the user; status is sent under the operation key.
     */
    public Call doCollectKeyboard(String userName, String keyId, String status, SimpleCallbackExt2 listener) {
        Map<String, String> map = new HashMap<>(6);
        map.put("username", userName);
        map.put("key_id", keyId);
        map.put("operation", status);
        map.put("event", "keyboard");
        map.put("method", "collect");
        map.put("auth", CryptoUtil.digest(ParamSigner.buildSignString(map)));
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardYunService.class).collectKeyboard(CryptoUtil.encryptParams(map, "officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                BaseEncryptData body = response.body();
                if (body != null && body.getData() != null) {
                    String data = CryptoUtil.decrypt(body.getData(), "officalNetworkSecret");

                    // Read as a raw ApiResponse with no data type, since only the outcome of the
                    // action is needed.
                    ApiResponse listApiResponse = parseOrNull(
                            data, new TypeToken<ApiResponse>() {
                            }.getType());

                    if (listener != null && !call.isCanceled()) {
                        // The parse result goes to onSimpleSuccess even when it is null or reports
                        // failure, so the listener must check it for null and read isSuccess
                        // itself.
                        listener.onSimpleSuccess(listApiResponse);
                    }
                } else {
                    if (listener != null && !call.isCanceled())
                        listener.onSimpleFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (listener != null && !call.isCanceled()) {
                    DLFailLog errorLog = createFailLog("", "doCollectKeyboard", t);
                    DLException exception = DLException.getException(AppInfo.getContext(), errorLog.getThrowable());
                    String errorMsg = exception.getExceptionMsg();
                    listener.onSimpleFail(errorMsg);
                }
            }
        });
        return call;
    }

    /**
     * Sets the like state of a keyboard; unlike doCollectKeyboard, the caller's status is sent
     * under the status key.
     */
    public Call doLikeKeyboard(String userName, String keyId, String status, SimpleCallbackExt listener) {
        Map<String, String> map = new HashMap<>(6);
        map.put("username", userName);
        map.put("key_id", keyId);
        map.put("status", status);
        map.put("event", "keyboard");
        map.put("method", "like");
        map.put("auth", CryptoUtil.digest(ParamSigner.buildSignString(map)));
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardYunService.class).likeKeyboard(CryptoUtil.encryptParams(map, "officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                BaseEncryptData body = response.body();
                if (body != null && body.getData() != null) {
                    String data = CryptoUtil.decrypt(body.getData(), "officalNetworkSecret");

                    ApiResponse listApiResponse = parseOrNull(
                            data, new TypeToken<ApiResponse>() {
                            }.getType());

                    if (listener != null && !call.isCanceled()) {
                        // As in doCollectKeyboard, a null or failed parse result still arrives
                        // through onSimpleSuccess.
                        listener.onSimpleSuccess(listApiResponse);
                    }
                } else {
                    if (listener != null && !call.isCanceled())
                        listener.onSimpleFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (listener != null && !call.isCanceled()) {
                    DLFailLog errorLog = createFailLog("", "doLikeKeyboard",t);
                    DLException exception = DLException.getException(AppInfo.getContext(), errorLog.getThrowable());
                    String errorMsg = exception.getExceptionMsg();
                    listener.onSimpleFail(errorMsg);
                }
            }
        });
        return call;
    }

    /**
     * Reports that the user used a keyboard; only username and key_id are sent besides the fixed
     * event and method.
     */
    public Call doRecordUse(String userName, String keyId, SimpleCallbackAlt listener) {
        Map<String, String> map = new HashMap<>(5);
        map.put("username", userName);
        map.put("key_id", keyId);
        map.put("event", "keyboard");
        map.put("method", "use");
        map.put("auth", CryptoUtil.digest(ParamSigner.buildSignString(map)));
        Call<BaseEncryptData> call = RetrofitClient.createServiceYun(KeyboardYunService.class).recordUse(CryptoUtil.encryptParams(map, "officalNetworkSecret"));
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                BaseEncryptData body = response.body();
                if (body != null && body.getData() != null) {
                    String data = CryptoUtil.decrypt(body.getData(), "officalNetworkSecret");

                    ApiResponse listApiResponse = parseOrNull(
                            data, new TypeToken<ApiResponse>() {
                            }.getType());

                    // onSimpleFail is reached only for transport failures or a reply without data;
                    // any decrypted reply, even an unparsable one, goes to onSimpleSuccess.
                    if (listener != null && !call.isCanceled()) {
                        listener.onSimpleSuccess(listApiResponse);
                    }
                } else {
                    if (listener != null && !call.isCanceled())
                        listener.onSimpleFail(AppInfo.getContext().getString(R.string.dl_the_server_is_busy));
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (listener != null && !call.isCanceled()) {
                    DLFailLog errorLog = createFailLog("", "doRecordUse", t);
                    DLException exception = DLException.getException(AppInfo.getContext(), errorLog.getThrowable());
                    String errorMsg = exception.getExceptionMsg();
                    listener.onSimpleFail(errorMsg);
                }
            }
        });
        return call;
    }


    /**
     * Builds the failure record read by every onFailure handler above; only its throwable is read
     * back in this class.
     */
    private DLFailLog createFailLog(String url, String funName, Throwable throwable) {
        DLFailLog errorLog = new DLFailLog(1);
        errorLog.setFunctionName(funName);
        errorLog.setUrl(url);
        errorLog.setThrowable(throwable);
        errorLog.setTag(logTag);
        errorLog.setClassName(logTag);
        return errorLog;
    }

    /**
     * The decrypted reply read as type, or null when it is empty or not valid JSON for that type.
     */
    private static <T> T parseOrNull(String data, Type type) {
        // Any exception from Gson, such as malformed JSON or a type mismatch, becomes null, so
        // callers treat a parse failure and an empty reply the same way.
        try {
            return new Gson().fromJson(data, type);
        } catch (Exception e) {
            return null;
        }
    }
}
