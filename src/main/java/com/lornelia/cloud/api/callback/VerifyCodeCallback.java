package com.lornelia.cloud.api.callback;

/**
 * Result of sending a verification code: onSuccess with the server's message when the code went
 * out, onCodeError with a code and a message when it did not.
 * <p>
 * It can be passed where the sending request takes an {@link ErrorCallback}, whose onError(String)
 * is that request's "sent" answer.
 */
public interface VerifyCodeCallback extends ErrorCallback {
    void onSuccess(String msg);

    /**
     * The request's onError(String) is its success answer, so it is forwarded to onSuccess.
     */
    @Override
    default void onError(String msg) {
        onSuccess(msg);
    }
}
