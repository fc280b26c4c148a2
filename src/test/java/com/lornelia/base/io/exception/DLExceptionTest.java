/*
 * Passes DLException.getException one exception of each kind it sorts, and checks the resulting
 * type constant and, in two cases, the string resource chosen as the message. A refused connection
 * maps to the network-error type, a socket timeout to the timeout type, a JSON syntax error to the
 * server type, and any other exception to the unknown type.
 */
package com.lornelia.base.io.exception;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message a failed request shows, by the kind of failure. */
@RunWith(RobolectricTestRunner.class)
public class DLExceptionTest {

    @Test
    public void failuresAreSortedIntoNetworkTimeoutAndServerMessages() {
        Context context = RuntimeEnvironment.getApplication();
        // AppInfo is filled first because the message for the unknown case depends on the build
        // mode it reports.
        AppInfo.obtainAppInfo(context);

        DLException net = DLException.getException(context, new ConnectException("refused"));
        assertEquals(DLException.EXCEPTION_TYPE_NET_ERROR, net.getExceptionType());
        assertEquals(context.getString(R.string.dl_exception_msg_net_error), net.getExceptionMsg());

        DLException timeout = DLException.getException(context, new SocketTimeoutException());
        assertEquals(DLException.EXCEPTION_TYPE_NET_TIME_OUT, timeout.getExceptionType());

        DLException json = DLException.getException(context, new JsonSyntaxException("bad"));
        assertEquals(DLException.EXCEPTION_TYPE_SERVER, json.getExceptionType());

        // A release build hides the details of anything else behind "server busy".
        DLException other = DLException.getException(context, new IllegalStateException("secret"));
        assertEquals(DLException.EXCEPTION_TYPE_UNKNOW, other.getExceptionType());
        assertEquals(context.getString(R.string.dl_the_server_is_busy), other.getExceptionMsg());
    }
}
