// Stand-in for the KF5 customer-service SDK's "leave the queue" click listener
// (com.kf5.sdk.im.adapter.listener.CancelQueueListener), written from its caller QueueHolder.
// The chat service is not served here, so a click only says that it can't be reached.
package com.kf5.sdk.im.adapter.listener;

import android.content.Context;
import android.view.View;

import com.kf5.sdk.R;
import com.kf5.sdk.system.utils.ToastUtil;

public class CancelQueueListener implements View.OnClickListener {

    private final Context context;

    public CancelQueueListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.showToast(context, context.getString(R.string.kf5_service_unreachable));
    }
}
