/*
 * Handles the QQ payment callback. Each incoming intent, whether at creation or as a new intent,
 * is passed to the QQ open API, which calls back onOpenResponse. A successful PayResponse is
 * reported to PayManager as a QQ payment, a failed one shows the returned message and closes, and
 * a null response just closes.
 */
package com.lornelia.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.lornelia.cloud.util.PayManager;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * QQ支付回调页面
 */
public class QpayResultActivity extends Activity implements IOpenApiListener {
    private IOpenApi openApi;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this newest one rather than
        // the one that first created the activity.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse rsp) {
        if (rsp == null) {
            finish();
            return;
        }
        // Responses that are not PayResponse fall through with no action, so the activity stays
        // open.
        if (rsp instanceof PayResponse) {
            PayResponse response = (PayResponse) rsp;
            if (response.isSuccess()) {
                // This branch does not call finish, unlike the failure and null branches.
                PayManager.onPayResult(this, PayManager.PAY_TYPE_QQ, true);
            } else {
                Toast.makeText(this, response.retMsg, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
