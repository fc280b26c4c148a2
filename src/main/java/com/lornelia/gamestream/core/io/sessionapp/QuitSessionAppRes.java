package com.lornelia.gamestream.core.io.sessionapp;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of leaving the session.
 */
public class QuitSessionAppRes extends ResponseBean<QuitSessionAppRes.QuitSessionAppResponse> {
    /**
     * Use data of the session that ended; the stream hands it to the app in a broadcast.
     */
    public static class QuitSessionAppResponse implements Parcelable {
        /**
         * Always makes an empty instance. The class has no fields, so nothing is read from the
         * parcel.
         */
        public static final Creator<QuitSessionAppResponse> CREATOR = new Creator<QuitSessionAppResponse>() {
            @Override
            public QuitSessionAppResponse createFromParcel(Parcel in) {
                return new QuitSessionAppResponse();
            }

            @Override
            public QuitSessionAppResponse[] newArray(int size) {
                return new QuitSessionAppResponse[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nothing, matching createFromParcel, which reads nothing. A field added here needs
         * writing and reading on both sides in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }
}
