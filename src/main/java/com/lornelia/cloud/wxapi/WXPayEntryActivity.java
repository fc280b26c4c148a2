/*
 * Unlike the login page, stays open after a payment response and hands itself to
 * PayManager.onPayResult with a success flag. It finishes here only when handleIntent rejects the
 * intent or a response other than a payment arrives.
 */
package com.lornelia.cloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lornelia.cloud.App;
import com.lornelia.cloud.util.PayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调页面: WeChat's answer to a payment; PayManager shows the result, and the page
 * closes with the result dialog.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent returns false for an intent it cannot handle; no response would then come,
        // so the page closes here.
        if (!App.wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // No finish here, so the page stays for PayManager's result.
        App.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            // Only ERR_OK counts as paid; a cancel or any other error code is reported as a
            // failure.
            PayManager.onPayResult(this, PayManager.PAY_TYPE_WEIXIN, resp.errCode == BaseResp.ErrCode.ERR_OK);
        } else {
            finish();
        }
    }
}
