/*
 * A ResponseBean whose payload class has no fields, so only the outer response fields carry any
 * data.
 */
package com.lornelia.cloud.data.io.user;

import com.lornelia.cloud.data.io.ResponseBean;

public class ActivationCodeRes extends ResponseBean<ActivationCodeRes.ActivationCodeResponse> {
    // 目前只用关注外部code
    public static class ActivationCodeResponse {

    }
}
