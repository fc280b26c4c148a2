/*
 * Lets App.wxApi decode the intent WeChat opens this page with, which calls back onReq or onResp,
 * and then finishes at once without setting a layout. Only authorisation responses are passed on,
 * to WxLoginManager; other responses and all requests are dropped.
 */
package com.lornelia.cloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页面: WeChat's answer to a login or binding request; its code (or the failure) goes to
 * WxLoginManager's callback, and the page closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest WeChat answer.
        setIntent(intent);
        App.wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
            // The code is passed whatever the result; on failure the message is the localized text
            // plus WeChat's numeric error code, on success it is empty.
            WxLoginManager.getInstance().onAuthResult(success, ((SendAuth.Resp) resp).code,
                    success ? "" : getString(R.string.wechat_login_failed) + " " + resp.errCode);
        }
    }
}
