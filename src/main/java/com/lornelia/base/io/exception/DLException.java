/*
 * Carries a network or parsing failure as a Parcelable value rather than a Throwable, holding a
 * numeric category from the constants below and a message for display. getException classifies a
 * caught throwable by its type and picks a localized string from the app resources. The Parcel
 * constructor and writeToParcel move the same two fields in the same order, which CREATOR relies
 * on when the object crosses a Parcel.
 */
package com.lornelia.base.io.exception;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.R;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class DLException implements Parcelable {
    public final static int EXCEPTION_TYPE_NET_ERROR = 1;
    public final static int EXCEPTION_TYPE_NET_TIME_OUT = 2;
    public final static int EXCEPTION_TYPE_SERVER = 3;
    public final static int EXCEPTION_TYPE_UNKNOW = 4;

    /**
     * Stays UNKNOW for an instance built with the no-argument constructor until a setter changes
     * it.
     */
    private int exceptionType = EXCEPTION_TYPE_UNKNOW;
    private String exceptionMsg;

    public DLException() {
    }

    /**
     * Reads the int and then the string, the exact order writeToParcel writes them; changing the
     * order on only one side would corrupt the restored object.
     */
    protected DLException(Parcel in) {
        exceptionType = in.readInt();
        exceptionMsg = in.readString();
    }

    public static final Creator<DLException> CREATOR = new Creator<DLException>() {
        @Override
        public DLException createFromParcel(Parcel in) {
            return new DLException(in);
        }

        @Override
        public DLException[] newArray(int size) {
            return new DLException[size];
        }
    };

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exceptionType);
        dest.writeString(exceptionMsg);
    }

    /**
     * Checks the throwable against each group in turn, and the first match wins. For example, a
     * ConnectException yields type 1 with the net error text, and a JsonSyntaxException yields
     * type 3 with the server busy text.
     */
    public static DLException getException(Context context, Throwable throwable) {
        DLException dlException = new DLException();
        String exceptionMsg = "";
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            dlException.setExceptionType(EXCEPTION_TYPE_NET_ERROR);
            exceptionMsg = context.getResources().getString(R.string.dl_exception_msg_net_error);
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof SocketTimeoutException) {
            dlException.setExceptionType(EXCEPTION_TYPE_NET_TIME_OUT);
            exceptionMsg = context.getResources().getString(R.string.dl_exception_msg_time_out);
        } else if (throwable instanceof JsonSyntaxException || throwable instanceof JsonParseException) {
            dlException.setExceptionType(EXCEPTION_TYPE_SERVER);
            exceptionMsg = context.getResources().getString(R.string.dl_the_server_is_busy);
        } else {
            dlException.setExceptionType(EXCEPTION_TYPE_UNKNOW);
            // In develop mode the unknown case appends the throwable's own message to the generic
            // text; otherwise it shows the same server busy text as a parse failure.
            if (AppInfo.isDevelopMode()) {
                exceptionMsg = context.getResources().getString(R.string.dl_exception_msg_unknow_error) + throwable.getMessage();

            } else {
                exceptionMsg = context.getResources().getString(R.string.dl_the_server_is_busy);
            }
        }
        dlException.setExceptionMsg(exceptionMsg);
        return dlException;
    }
}
