package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.PartnerConsumeConfirmRes;

/**
 * Result of a partner confirming a paid switch.
 * Its toString() tags the request, so SiteApi.cancelRequestByTag can cancel it.
 */
public interface OnPartnerConsumeConfirmListener {

    /**
     * The server answered. The reply's own success flag still tells whether it worked.
     */
    void onPartnerConsumeConfirmSuccess(PartnerConsumeConfirmRes res);

    /**
     * The request did not get an answer (network error, timeout, HTTP error or a reply that could
     * not be read); failLog carries the cause.
     */
    void onPartnerConsumeConfirmFialed(DLFailLog failLog);
}
