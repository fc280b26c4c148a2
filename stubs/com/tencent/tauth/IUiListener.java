// Stand-in for the QQ open SDK's login/request callback (com.tencent.tauth.IUiListener); QQ itself is not served here.
package com.tencent.tauth;

/**
 * Receives the answer of a QQ login or QQ open-API request.
 */
public interface IUiListener {

    /**
     * @param response the answer, a JSONObject
     */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
