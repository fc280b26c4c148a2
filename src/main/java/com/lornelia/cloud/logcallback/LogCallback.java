package com.lornelia.cloud.logcallback;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.cloud.bean.SimpleResult;

/**
 * @describe 日志请求回调
 */
public interface LogCallback {

    /**
     * 请求网络失败回调
     */
    void onFailure(DLFailLog failLog);

    /**
     * 请求网络成功回调
     */
    void onSuccess(SimpleResult result);
}
