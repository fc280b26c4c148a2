package com.lornelia.cloud.api.verificationcode;

import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.ResultCallback;

import retrofit2.Call;

/**
 * Requests of the verification-code login page.
 */
public class VerificationCodeApi {

    private final AccountApi accountApi = new AccountApi();

    /**
     * Asks the server whether a code may be sent to this phone number. It is the same check as
     * {@link AccountApi#verifyPassword}: the callback gets true only for the server's status 10000,
     * otherwise false with the message to show.
     */
    public Call verifyPassword(String mobile, ResultCallback callback) {
        // The Call returned is AccountApi's own, so cancelling it cancels that request.
        return accountApi.verifyPassword(mobile, callback);
    }
}
