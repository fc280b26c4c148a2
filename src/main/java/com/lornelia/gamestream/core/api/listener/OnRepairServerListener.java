/*
 * Callback that reports the result of a server repair request: a status flag, the response, error
 * text and an exception.
 */
package com.lornelia.gamestream.core.api.listener;

import com.lornelia.gamestream.core.io.sessionapp.RepairServerRes;

public interface OnRepairServerListener {

    void onRepairServer(boolean status, RepairServerRes res, String errorMsg, Exception exception);

}
