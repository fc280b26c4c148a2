/*
 * Receives socket events from WebSocketClientWrapper, delays each incoming message on a
 * main-looper Handler by an amount that grows when messages arrive in bursts, and passes the
 * results to BackgroundDataObserver instances stored by key. Text and binary messages go through
 * mHandler to a new ProcessTextTask or ProcessBinaryOrRawTask. Close and failure events go
 * straight to a new ProcessCloseInBackgroundTask. Each task gets a listener from
 * checkNotNullListener that calls back into preNotify, the subclass hooks and notifyAllObserver,
 * so initListener must run before any event arrives. Every instance shares one lock over its
 * observer map.
 */
package com.lornelia.base.communication.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;

import okhttp3.Response;
import okhttp3.WebSocket;

import com.lornelia.base.communication.websocket.task.ProcessBinaryOrRawTask;
import com.lornelia.base.communication.websocket.task.ProcessCloseInBackgroundTask;
import com.lornelia.base.communication.websocket.task.ProcessTextTask;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.data.BackgroundDataObserver;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.GSLog;

import okio.ByteString;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply the three hooks that turn a close code or a raw message into the map handed to
 * observers.
 */
public abstract class AbstractWebSocketHandleStub {

    private static final String TAG = "WebSocketHandleStub";
    /**
     * Used as Message.what so that mHandler knows which task to start and how to cast msg.obj.
     */
    private static final int MSG_TYPE_BYTE = 0;
    private static final int MSG_TYPE_STRING = 1;
    /**
     * Refresh codes passed to observers; handleConnect sends ON_OPEN_REFRESH with a null message.
     */
    public static final int ON_OPEN_REFRESH = 0;
    public static final int ON_CLOSE_REFRESH = 1;
    public static final int ON_MESSAGE_REFRESH = 2;
    //正常间隔时间 500ms
    private static final int REASONABLE_INTERVAL = 500;
    /**
     * A zero-length array used only as a monitor; being static, it is shared by every instance of
     * every subclass.
     */
    private static final byte[] mLock = new byte[0];
    /**
     * Maps ConnectFailCode values to string resource ids for getCloseCodeDetail; codes not put
     * here read back as 0.
     */
    private static final SparseIntArray mCloseCodes = new SparseIntArray();

    static {
        mCloseCodes.put(WebSocketClient.ConnectFailCode.BAD_HEADER,
                R.string.wss_bad_header);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.EOF_EXCEPTION,
                R.string.wss_eof_exception);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.HTTP_STATUS_ERROR,
                R.string.wss_http_status_error);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.NO_HEADER,
                R.string.wss_no_header);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.NONE,
                R.string.wss_connect_fail_none);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.RECEIVE_NO_REPLAY_FROM_SERVER,
                R.string.wss_receive_no_response_from_server);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.SOCKET_TIME_OUT,
                R.string.wss_socket_time_out);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.SSL_EXCEPTION,
                R.string.wss_ssl_exception);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.UNKNOWN,
                R.string.wss_connect_fail_unknow);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.CLOSE_BY_SELF,
                R.string.wss_connection_close_normal);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.CONNECTION_REFUSE,
                R.string.wss_close_exist_connection);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.LOGIN_FAIL,
                R.string.wss_connection_refused);
        mCloseCodes.put(WebSocketClient.ConnectFailCode.EXIST_CONNECTION,
                R.string.wss_close_exist_connection);
    }

    /**
     * Holds one observer per caller-chosen key; it is only read or written while holding mLock.
     */
    private final HashMap<String, BackgroundDataObserver> observerHashMap = new HashMap<>();

    private ProcessBinaryOrRawTask.OnProcessBinaryOrRawListener mOnProcessBinaryOrRawListener;

    private ProcessTextTask.OnProcessTextTaskListener mOnProcesssTextTaskListener;

    private ProcessCloseInBackgroundTask.OnProcessCloseInBackgroundListener mOnProcessCloseInBackgroundListener;

    /**
     * Both handleMessage overloads append to this list; getProcessDelayTime reads back from its
     * newest entry.
     */
    private ArrayList<Long> lastMsgTime = new ArrayList<>();

    /**
     * Bound to the main looper, so the tasks are created and started on the main thread whichever
     * thread delivered the socket message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other what value is ignored.
            switch (msg.what) {
                case MSG_TYPE_BYTE:
                    new ProcessBinaryOrRawTask(mOnProcessBinaryOrRawListener).execute((ByteString) msg.obj);
                    break;
                case MSG_TYPE_STRING:
                    new ProcessTextTask(mOnProcesssTextTaskListener).execute((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Must run before socket events arrive (WebSocketClientWrapper.setWebSocketHandleStub calls
     * it), or the tasks would be built with null listener fields.
     */
    protected void initListener() {
        checkNotNullListener();
    }

    /**
     * 当关闭时，获取自定义的关闭信息，实现此方法
     *
     * @param closeCode 服务器定义的关闭码
     * @return 关闭信息HashMap
     */
    public abstract HashMap<String, Object> onClseInBackground(int closeCode);

    /**
     * webSocket Raw 或 Binary数据后台的预处理接口
     *
     * @param message 服务器传过来的数据对象
     * @return 处理后的数据哈希表
     */
    public abstract HashMap<String, Object> preProcessMessage(ByteString message);

    /**
     * webSocket 文本后台的预处理接口
     *
     * @param message 服务器传过来的文本数据对象
     * @return 处理后的数据哈希表
     */
    public abstract HashMap<String, Object> preProcessMessage(String message);

    /**
     * 获取webSocket基础关闭字符描述
     *
     * @param code 服务器关闭码
     */
    public static String getCloseCodeDetail(int code) {
        // SparseIntArray.get returns 0 for an absent key, and 0 is never a valid resource id, so 0
        // here means the code is unmapped.
        int stringId = mCloseCodes.get(code);
        // With no context the result is an empty string; an unmapped code such as 1006 yields the
        // unknown-failure text followed by " : 1006".
        if (AppInfo.getContext() != null) {
            if (stringId != 0) {
                return AppInfo.getContext().getResources().getString(stringId);
            } else {
                return AppInfo.getContext().getResources().getString(R.string.wss_connect_fail_unknow) + " : " + code;
            }
        }
        return "";
    }

    /**
     * 添加webSocket观察者，同一Key已存在观察者时不添加
     *
     * @param observer 观察者对象
     * @param key      观察者ID
     * @param code     刷新码
     */
    public void addObserver(String key, BackgroundDataObserver observer, int code) {
        synchronized (mLock) {
            // A duplicate key is ignored: the existing observer stays, and the new one is neither
            // refreshed nor stored.
            if (observerHashMap.get(key) == null) {
                // The new observer gets an immediate refresh with the caller's code and a null
                // message, while mLock is still held.
                observer.refresh(code, null);
                observerHashMap.put(key, observer);
            }
        }
    }

    /**
     * 移除webSocket观察者
     *
     * @param key 观察者ID
     */
    public void removeObserver(String key) {
        synchronized (mLock) {
            observerHashMap.remove(key);
        }
    }

    protected int getListenerSize() {
        synchronized (mLock) {
            return observerHashMap.size();
        }
    }

    /**
     * 通知所有刷新
     *
     * @param code 刷新码
     */
    private void notifyAllObserver(int code, HashMap<String, Object> message) {
        HashMap<String, BackgroundDataObserver> observers;
        synchronized (mLock) {
            // Iterates over a snapshot, so refresh callbacks run without holding the lock and
            // observers added or removed during them do not disturb the loop.
            observers = new HashMap<>(observerHashMap);
        }
        for (String key : observers.keySet()) {
            observers.get(key).refresh(code, message);
            GSLog.info(TAG + " refresh code: " + code + " ," + "value: " + message);
        }
    }

    /**
     * Same snapshot pattern as notifyAllObserver, but only calls preRefresh, with no message.
     */
    private void preNotify(int code) {
        HashMap<String, BackgroundDataObserver> observers;
        synchronized (mLock) {
            observers = new HashMap<>(observerHashMap);
        }
        for (String key : observers.keySet()) {
            observers.get(key).preRefresh(code);
        }
    }

    /**
     * onConnect 事件
     *
     * @param webSocket webSocket
     * @param response  response
     */
    public void handleConnect(WebSocket webSocket, Response response) {
        GSLog.info(TAG + " onConnect");
        // The open event reaches observers at once on the calling thread, with no task and no
        // delay.
        notifyAllObserver(ON_OPEN_REFRESH, null);
    }

    /**
     * onDisconnect 事件
     *
     * @param webSocket webSocket
     * @param code      close type
     * @param reason    close reason
     */
    void handleCloseInfo(WebSocket webSocket, int code, String reason) {
        // The wrapper routes both onClosing and onClosed here, so one close handshake can start
        // two close tasks.
        GSLog.info(TAG + " onDisConnect: " + String.format(
                "Code = %d, Reason = %s", code, reason));
        // The close task's listener asks onClseInBackground for the map and hands it to
        // notifyAllObserver.
        new ProcessCloseInBackgroundTask(mOnProcessCloseInBackgroundListener).execute(code);
    }

    /**
     * onConnectFailed 事件
     *
     * @param webSocket webSocket
     * @param error     error
     * @param response  response
     */
    void handleFailure(WebSocket webSocket, Throwable error, Response response) {
        GSLog.warning(TAG + " onConnectFailed: " + error.getMessage());
        // The throwable is only logged; the close task always receives HTTP_STATUS_ERROR, whatever
        // the failure was.
        new ProcessCloseInBackgroundTask(mOnProcessCloseInBackgroundListener).execute(WebSocketClient.ConnectFailCode.HTTP_STATUS_ERROR);
    }

    /**
     * onMessage  text event
     *
     * @param webSocket webSocket
     * @param message   服务器传过来的文本数据
     */
    public void handleMessage(WebSocket webSocket, String message) {
        GSLog.info(TAG + " onMessage String: " + message);
        long time = System.currentTimeMillis();
        // The arrival time is recorded before the delay is computed, because getProcessDelayTime
        // treats the last entry as the current time.
        lastMsgTime.add(time);
        Message msg = new Message();
        msg.obj = message;
        msg.what = MSG_TYPE_STRING;
        long delayTime = getProcessDelayTime();
        // A burst of messages gets growing delays, which spreads their processing out on the main
        // thread.
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    /**
     * onMessage message event
     *
     * @param webSocket webSocket
     * @param message   服务器传过来的 ByteString 数据
     */
    void handleMessage(WebSocket webSocket, ByteString message) {
        // Same flow as the text overload, tagged MSG_TYPE_BYTE so that a ProcessBinaryOrRawTask
        // handles it.
        GSLog.info(TAG + " onMessage ByteString: " + message);
        long time = System.currentTimeMillis();
        lastMsgTime.add(time);
        Message msg = new Message();
        msg.obj = message;
        msg.what = MSG_TYPE_BYTE;
        long delayTime = getProcessDelayTime();
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    // 按最近一段时间内密集到达的消息数量推迟处理
    private long getProcessDelayTime() {
        int size = lastMsgTime.size();
        // The list is never empty here, because both callers append before calling.
        long backLastTime = lastMsgTime.get(size - 1);
        int unReasonable = 0;
        int i;
        // Walks back from the newest entry until one is more than 500 ms older than it. For times
        // 0, 100, 700, 800, 900 the loop stops at index 1, so unReasonable = 3 and the delay is
        // 3*500+100 = 1600 ms.
        for (i = size - 1; i >= 0; i--) {
            long time = lastMsgTime.get(i) + REASONABLE_INTERVAL;
            if (backLastTime > time) {
                unReasonable = size - 1 - i;
                break;
            }
        }
        // i is 0 only when the break happened at the first entry; then every entry counts. For
        // times 0 and 700 this gives 2*500+100 = 1100 ms.
        if (i == 0) {
            unReasonable = size;
        }
        // With no break (for example the very first message) unReasonable stays 0 and the delay is
        // 100 ms.
        return unReasonable * REASONABLE_INTERVAL + 100;
    }

    /**
     * Each listener is created only once, so repeated initListener calls keep the same objects;
     * every callback forwards to this instance's private methods or abstract hooks.
     */
    private void checkNotNullListener() {
        if (mOnProcessBinaryOrRawListener == null) {
            mOnProcessBinaryOrRawListener = new ProcessBinaryOrRawTask.OnProcessBinaryOrRawListener() {
                @Override
                public void onPpreNotify(int code) {
                    preNotify(code);
                }

                @Override
                public HashMap<String, Object> onPreProcessMessage(ByteString stringBuilder) {
                    return preProcessMessage(stringBuilder);
                }

                @Override
                public void onNotifyAllObserver(int code, HashMap<String, Object> message) {
                    notifyAllObserver(code, message);
                }
            };
        }

        if (mOnProcesssTextTaskListener == null) {
            mOnProcesssTextTaskListener = new ProcessTextTask.OnProcessTextTaskListener() {
                @Override
                public void onPreNotify(int code) {
                    preNotify(code);
                }

                @Override
                public HashMap<String, Object> onPreProcessMessage(String message) {
                    return preProcessMessage(message);
                }

                @Override
                public void onNotifyAllObserver(int code, HashMap<String, Object> message) {
                    notifyAllObserver(code, message);
                }
            };
        }

        if (mOnProcessCloseInBackgroundListener == null) {
            mOnProcessCloseInBackgroundListener = new ProcessCloseInBackgroundTask.OnProcessCloseInBackgroundListener() {
                @Override
                public void onPreNotify(int code) {
                    preNotify(code);
                }

                @Override
                public HashMap<String, Object> onNotifyClseInBackground(int closeCode) {
                    // The close task gets the subclass's map for the close code through this call.
                    return onClseInBackground(closeCode);
                }

                @Override
                public void onNotifyAllObserver(int code, HashMap<String, Object> message) {
                    notifyAllObserver(code, message);
                }
            };
        }
    }
}
