// Stand-in for OPPO push's callback interface (com.coloros.mcssdk.callback.PushCallback).
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

/**
 * Answers of the OPPO push service to the app's requests. A code of 0 means success.
 */
public interface PushCallback {

    /**
     * @param registerId the id under which the service delivers pushes to this phone (on success)
     */
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetAliases(int code, List<SubscribeResult> aliases);

    void onSetAliases(int code, List<SubscribeResult> aliases);

    void onUnsetAliases(int code, List<SubscribeResult> aliases);

    void onGetUserAccounts(int code, List<SubscribeResult> accounts);

    void onSetUserAccounts(int code, List<SubscribeResult> accounts);

    void onUnsetUserAccounts(int code, List<SubscribeResult> accounts);

    void onGetTags(int code, List<SubscribeResult> tags);

    void onSetTags(int code, List<SubscribeResult> tags);

    void onUnsetTags(int code, List<SubscribeResult> tags);

    void onGetPushStatus(int code, int status);

    /**
     * @param pushTime the hours in which pushes are shown
     */
    void onSetPushTime(int code, String pushTime);

    void onGetNotificationStatus(int code, int status);
}
