package com.lornelia.base.communication.websocket.task;

import android.os.AsyncTask;

import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;

import java.util.HashMap;

/**
 * Turns a websocket text message into a data map in the background, then hands the map to the
 * observers on the main thread.
 */
public class ProcessTextTask extends AsyncTask<String, Void, HashMap<String, Object>> {

    private final OnProcessTextTaskListener mListener;

    /**
     * An AsyncTask runs only once, so each message needs a new task.
     */
    public ProcessTextTask(OnProcessTextTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread, which means execute must be called from the main thread.
        mListener.onPreNotify(AbstractWebSocketHandleStub.ON_MESSAGE_REFRESH);
    }

    @Override
    protected HashMap<String, Object> doInBackground(String... messages) {
        // Only the first string is processed; extra arguments are ignored.
        return mListener.onPreProcessMessage(messages[0]);
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> message) {
        // Whatever map the listener returned, including null, is passed on unchanged.
        mListener.onNotifyAllObserver(AbstractWebSocketHandleStub.ON_MESSAGE_REFRESH, message);
    }

    public interface OnProcessTextTaskListener {

        /**
         * Main thread, before the message is processed.
         */
        void onPreNotify(int code);

        /**
         * Background thread: turns the text into a data map.
         */
        HashMap<String, Object> onPreProcessMessage(String message);

        /**
         * Main thread, with the processed map.
         */
        void onNotifyAllObserver(int code, HashMap<String, Object> message);
    }
}
