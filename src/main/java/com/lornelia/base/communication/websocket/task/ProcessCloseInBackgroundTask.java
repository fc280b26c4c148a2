package com.lornelia.base.communication.websocket.task;

import android.os.AsyncTask;

import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;

import java.util.HashMap;

/**
 * Builds the close information for a close code in the background, then hands it to the
 * observers on the main thread.
 */
public class ProcessCloseInBackgroundTask extends AsyncTask<Integer, Void, HashMap<String, Object>> {

    private final OnProcessCloseInBackgroundListener mListener;

    /**
     * An AsyncTask runs only once, so each close needs a new task.
     */
    public ProcessCloseInBackgroundTask(OnProcessCloseInBackgroundListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread, which means execute must be called from the main thread.
        mListener.onPreNotify(AbstractWebSocketHandleStub.ON_CLOSE_REFRESH);
    }

    @Override
    protected HashMap<String, Object> doInBackground(Integer... closeCodes) {
        // The Integer is unboxed here, so a null close code throws NullPointerException. Only the
        // first code is used.
        return mListener.onNotifyClseInBackground(closeCodes[0]);
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> message) {
        // The map from the background step goes to the observers unchanged, even if it is null.
        mListener.onNotifyAllObserver(AbstractWebSocketHandleStub.ON_CLOSE_REFRESH, message);
    }

    public interface OnProcessCloseInBackgroundListener {

        /**
         * Main thread, before the close is processed.
         */
        void onPreNotify(int code);

        /**
         * Background thread: builds the close information for the close code.
         */
        HashMap<String, Object> onNotifyClseInBackground(int closeCode);

        /**
         * Main thread, with the close information.
         */
        void onNotifyAllObserver(int code, HashMap<String, Object> message);
    }
}
