package com.lornelia.cloud.api.callback;

/**
 * Result of sending a verification code: onSuccess with the server's message when the code went
 * out, onError with a code and a message when it did not.
 * <p>
 * It can be passed where the sending request takes an {@link ErrorCallback}, whose onError(String)
 * is that request's "sent" answer.
 */
public interface MessageCallback extends ErrorCallback {
    void onSuccess(String msg);

    void onError(int code, String msg);

    /**
     * The sending request reports "sent" through onError(String), so here it means success.
     */
    @Override
    default void onError(String msg) {
        onSuccess(msg);
    }

    /**
     * Failures with a code come in as onCodeError and are passed on to onError(int, String).
     */
    @Override
    default void onCodeError(int code, String msg) {
        onError(code, msg);
    }
}
