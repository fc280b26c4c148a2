// Stand-in for the KF5 customer-service SDK's row holder base (com.kf5.sdk.system.base.BaseHolder),
// written from its callers in com.kf5.sdk.im.chat.adapter.
package com.kf5.sdk.system.base;

import android.content.Context;

public class BaseHolder {

    protected Context context;

    public BaseHolder(Context context) {
        this.context = context;
    }
}
