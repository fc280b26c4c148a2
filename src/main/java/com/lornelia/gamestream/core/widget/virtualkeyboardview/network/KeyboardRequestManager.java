/*
 * Entry point for the keyboard requests. Each public method starts one request on a new
 * KeyboardApiClient and stores the returned Call in a static map keyed by a tag, normally the
 * listener's toString(). cancelRequestByTag cancels the stored call for a tag; the client's
 * callbacks then skip the listener because the call reports cancelled. Since put replaces the
 * value of an existing key, only the latest call per tag can be cancelled.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.network;

import android.util.Log;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardClassifyCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardListCallbackAlt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardListCallbackExt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardSearchCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.SimpleCallbackAlt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.SimpleCallbackExt;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.SimpleCallbackExt2;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.UploadCallback;

import java.util.HashMap;

import retrofit2.Call;

public class KeyboardRequestManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static KeyboardRequestManager instance;
    /**
     * Maps a tag to the latest Call started under it; being static, it is shared by all requests.
     */
    private static HashMap<String, Call> calls;

    static {
        calls = new HashMap<>();
    }

    //防止外部创建实例
    private KeyboardRequestManager() {

    }

    public static KeyboardRequestManager getInstance() {
        if (instance == null) {
            instance = new KeyboardRequestManager();
        }
        return instance;
    }

    /**
     * 将网络请求对象添加到HashMap中
     *
     * @param method 对应网络请求的方法名
     */
    private void registerCall(String key, Call call, String method) {
        Log.d("OkHttpManager", "mehtod : " + method);
        Log.d("BY000", "mehtod : " + method);

        // A second request with the same key replaces the first; for example, two
        // getMyKeyboardList calls with one listener leave only the second call cancellable.
        calls.put(key, call);
    }

    /**
     * 通过TAG 取消请求
     */
    public void cancelRequestByTag(String tag) {
        // An unknown tag is ignored; cancelling a call that has already finished has no effect on
        // its listener.
        if (calls.get(tag) != null) {
            calls.get(tag).cancel();
        }
    }


    public void getClassifyList(String username, KeyboardClassifyCallback listener) {
        Call call = new KeyboardApiClient().doClassifyList(username, listener);

        // The key is the listener's toString(), so cancelRequestByTag must be given that same
        // string to cancel this request.
        registerCall(listener.toString(), call, "getClassifyList");
    }

    public void getMyKeyboardList(String userName, String page, KeyboardListCallbackAlt listener) {
        Call call = new KeyboardApiClient().doMyKeyboardList(userName, page, listener);

        registerCall(listener.toString(), call, "getMyKeyboardList");
    }

    public void uplaodKeyboard(String userName, String authorName, String cateName, int width, int height, String keyName, String keyAllInfo, String lineInfo, String isShared, String keyId, String method, UploadCallback listener) {
        // A keyId of "-1" is sent as an empty key_id; any other value is passed through unchanged.
        if (keyId.equals("-1")) {
            keyId = "";
        }
        Call call = new KeyboardApiClient().doUploadKeyboard(userName, authorName, cateName, width, height, keyName, keyAllInfo, lineInfo, isShared, keyId, method, listener);

        registerCall(listener.toString(), call, "uplaodKeyboard");
    }

    public void getCollectKeyboards(String userName, int page, KeyboardListCallbackExt listener) {
        Call call = new KeyboardApiClient().getCollectKeyboards(userName, page, listener);

        registerCall(listener.toString(), call, "getCollectKeyboards");
    }

    public void getSearchKeyboards(String userName, String categoryName, String keyName, String page, KeyboardSearchCallback listener) {
        Call call = new KeyboardApiClient().doSearchKeyboards(userName, categoryName, keyName, page, listener);

        // 回调为null时使用默认TAG
        String tag = "OnSearchKeyboardListener";
        if (listener != null)
            tag = listener.toString();
        // With a null listener the search is still sent, but KeyboardApiClient delivers its result
        // to no one.
        registerCall(tag, call, "getSearchKeyboards");
    }

    public void collectKeyboard(String userName, String keyId, String status, SimpleCallbackExt2 listener) {
        Call call = new KeyboardApiClient().doCollectKeyboard(userName, keyId, status, listener);

        registerCall(listener.toString(), call, "doCollectKeyboard");
    }

    public void likeKeyboard(String userName, String keyId, String status, SimpleCallbackExt listener) {
        Call call = new KeyboardApiClient().doLikeKeyboard(userName, keyId, status, listener);

        registerCall(listener.toString(), call, "likeKeyboard");
    }

    public void recordUse(String userName, String keyId, SimpleCallbackAlt listener) {
        Call call = new KeyboardApiClient().doRecordUse(userName, keyId, listener);

        // "recordUseNum" is only a log label; the map key is still the listener's toString().
        registerCall(listener.toString(), call, "recordUseNum");
    }


}
