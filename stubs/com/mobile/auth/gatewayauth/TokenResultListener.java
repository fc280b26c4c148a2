// Stand-in for the Aliyun number-auth (one-key login) SDK's token callback
// (com.mobile.auth.gatewayauth.TokenResultListener).
package com.mobile.auth.gatewayauth;

/**
 * Receives the answer of {@link PhoneNumberAuthHelper#getAuthToken(int)}.
 */
public interface TokenResultListener {

    /**
     * @param token the carrier token that the app's server exchanges for the phone number
     */
    void onTokenSuccess(String token);

    void onTokenFailed(String message);
}
