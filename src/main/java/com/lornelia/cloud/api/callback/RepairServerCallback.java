/*
 * Delivers a repair outcome as an isOndglServer flag, a RepairServerRes payload and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.connect.RepairServerRes;

public interface RepairServerCallback {
    void onRepairResult(boolean isOndglServer, RepairServerRes data, String msg);
}
