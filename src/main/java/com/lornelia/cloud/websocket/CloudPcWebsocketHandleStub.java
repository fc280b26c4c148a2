/*
 * Receives text frames from a WebSocket, reads each one's "type" field with Gson, and returns a
 * map keyed by that type for the base handler's listeners. It also acknowledges most messages
 * through the shared WebSocketClientWrapper. When getListenerSize() is 0, queue and restart
 * results are kept in fields and flagged as received in the background, and a system notification
 * is shown so a later screen can read them through the getters. A keep-alive exchange records send
 * and receive times: handleConnect sends the first ping, "get_online" replies stamp the receive
 * time, and needReconnect and checkConnectAlive use these times to judge whether the link is
 * stale. A wait-success message starts a one-second countdown from 60 that posts a queue-timeout
 * notification at zero if there is still no listener.
 */
package com.lornelia.cloud.websocket;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import okhttp3.Response;
import okhttp3.WebSocket;

import com.lornelia.base.communication.websocket.AbstractWebSocketHandleStub;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.appstarter.AppStarterActivity;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.bean.BenefitsBean;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.DataBeanMsg;
import com.lornelia.cloud.bean.MedalBaen;
import com.lornelia.cloud.data.io.user.DLUserInfo;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.service.KeepAliveServiceManager;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okio.ByteString;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Websocket recv msg comsume class.
 */
public class CloudPcWebsocketHandleStub extends AbstractWebSocketHandleStub {

    public static final String TAG = "CloudPcWebsocketHandleStub";
    /**
     * One notification id is shared by every notification built in showNotification, so each new
     * one replaces the one already shown instead of stacking.
     */
    private static final int NOTIFY_ID = 1019;
    /**
     * preProcessMessage compares these strings with the incoming "type" field. The same strings
     * are used as map keys and as values of mRecMsgTypeInBackground, which callers can compare
     * against.
     */
    public static final String TYPE_AUTOMATIC_QUEUE_SUCCESS = "server_is_ready";
    public static final String TYPE_AUTOMATIC_QUEUE_TIMEOUT = "server_is_invalid";
    public static final String TYPE_DEDUCT_CHARGE_FAIL = "deduct_charge_fail";
    /**
     * Not a case in preProcessMessage; it is raised locally when the wait-success countdown
     * reaches zero.
     */
    public static final String TYPE_QUEUE_TIMEOUT = "queue_timeout";//排队超时
    public static final String TYPE_WAIT_SUCCESS = "push_single_queueing";//主动排队等待成功
    public static final String TYPE_RESTART_FINISH = "push_single_restart_finish";//重启完成
    public static final String TYPE_HOME_PLAY = "homeplay";
    public static final String TYPE_HOME_BENEFITS = "benefits";
    public static final String TYPE_QUEUEING = "queueing_order";//排队中
    public static final String TYPE_NEW_USER_COUPON = "newUserCoupon";//新用户优惠券
    private static final String TYPE_MESSAGE_CENTER = "message_center";
    /**
     * Starting value, in seconds, of the countdown in startCountDown. getWaitSucNotifyFlag tests
     * against the literal 60, so changing this constant alone shifts that flag's range.
     */
    private static final int WAIT_SUCCESS_COUNTDOWN_VALUE = 60;

    /**
     * Both are non-null only while a countdown runs; cancelCountDown nulls them so startCountDown
     * can build a new pair.
     */
    private Timer mCountdownTimer;
    private TimerTask mCountdownTimerTask;

    //消息推送
    private static final String TYPE_TIME_GONE = "push_time_msg";//用户游戏即将到期
    /**
     * These three types share one case in preProcessMessage, and sendNotifyToGameStream maps them
     * to the codes "0", "1" and "2".
     */
    private static final String TYPE_CHANGE_PAY = "notify_user_delay";//用户游戏到期即将回收
    private static final String TYPE_INSUFFICIENT_BAALNCE = "notify_user_charge";//用户挂机余额不足
    /**
     * Frames of this type are rebroadcast locally as raw JSON without being parsed.
     */
    private static final String TYPE_GAMESREAM_MSG = "flow_banner";//游戏串流中接收即时消息

    //保活消息
    private static final String TYPE_KEEP_ALIVE = "get_online";//握手存活检测

    /**
     * True when the last result message was stored for later because no listener was attached,
     * false when it went into the returned map; showNotification also sets it, and callers can
     * reset it through setRecMsgInBackground.
     */
    private boolean mRecMsgInBackground;
    private String mRecMsgTypeInBackground;//后台收到的信息类型
    /**
     * These payload fields are filled only on the no-listener path, so they keep their previous
     * value when a message is delivered to listeners instead.
     */
    private DataBean.WaitSucc mWaitSucBean;
    /**
     * Decremented on the countdown timer's thread and read through the getters from the caller's
     * thread.
     */
    private int mCountDownValue;
    private DataBean.AutomaticQueueRes mAutomaticQueueSuccess;
    private DataBean.AutomaticQueueFailRes mAutomaticQueueTimeout;
    /**
     * Set by onClseInBackground and reset to 0 on every new connection.
     */
    private int mCloseCode = 0;
    /**
     * Millisecond timestamps from System.currentTimeMillis; the receive time stays 0 until the
     * first keep-alive reply arrives.
     */
    private long mLastSendKeepAliveTime;
    private long mLastReceiveKeepAliveTime;
    private static final int KEEP_ALIVE_TIME_OUT = 10 * 1000;
    /**
     * Taken from the wait-success message so that the countdown's timeout notification can hand it
     * to ServiceInfoActivity.
     */
    private String mTimeoutProductCode;//排队失败的产品id
    private Connect.Meal mRestartFinishMeal;
    /**
     * Built once and reused for visitors, but rebuilt on every ping for other users.
     */
    private DataBean.SendBean mKeepAliveBean;

    /**
     * True only while a countdown is partway through, with a value from 1 to 59. The first tick
     * runs immediately and turns 60 into 59, so the flag is true almost at once. It turns false at
     * 0 or when the value is 60.
     */
    public boolean getWaitSucNotifyFlag() {
        return mCountDownValue > 0 && mCountDownValue < 60;
    }

    public DataBean.WaitSucc getWaitSucBean() {
        return mWaitSucBean;
    }

    public DataBean.AutomaticQueueRes getAutomaticQueueSuccess() {
        return mAutomaticQueueSuccess;
    }

    public DataBean.AutomaticQueueFailRes getAutomaticQueueTimeout() {
        return mAutomaticQueueTimeout;
    }

    public Connect.Meal getRestartFinishMeal() {
        return mRestartFinishMeal;
    }

    public String getRecMsgTypeInBackground() {
        return mRecMsgTypeInBackground;
    }

    public int getCountDownValue() {
        return mCountDownValue;
    }

    public boolean getRecMsgInBackground() {
        return mRecMsgInBackground;
    }

    public void setRecMsgInBackground(boolean recMsgInBackground) {
        mRecMsgInBackground = recMsgInBackground;
    }

    public int getCloseCode() {
        return mCloseCode;
    }

    /**
     * Uses the absolute gap between the last ping and the last reply. For example, a ping sent at
     * 100000 ms with the last reply at 85000 ms gives 15000, which exceeds 10000, so the result is
     * true. Before any reply arrives, the receive time is 0, so the gap equals the send timestamp
     * and the result is true.
     */
    public boolean needReconnect() {
        GSLog.info("CloudPcWebsocketHandleStub websocket keepAlive diffTime "
                + (mLastSendKeepAliveTime - mLastReceiveKeepAliveTime));
        return Math.abs(mLastSendKeepAliveTime - mLastReceiveKeepAliveTime) > KEEP_ALIVE_TIME_OUT;
    }

    /**
     * A fresh connection clears the previous close code and pings at once, so the keep-alive
     * timestamps start a new round.
     */
    @Override
    public void handleConnect(WebSocket webSocket, Response response) {
        super.handleConnect(webSocket, response);
        mCloseCode = 0;
        sendKeepAliveMessage();
    }

    /**
     * Visitors keep one bean and only refresh its uname from the stored "tourists_uname". Other
     * users get a new bean carrying the stored "UserPhoneNum". The send time is stamped after the
     * send call, and needReconnect compares it with the last reply.
     */
    public void sendKeepAliveMessage() {
        if (mKeepAliveBean == null) {
            mKeepAliveBean = new DataBean.SendBean(TYPE_KEEP_ALIVE, "", "0", "1");
        }
        // 获取用户名
        if (UserUtil.getUserType().equals("visitor")) {
            String tourists_uname = (String) SpUtils.get(AppInfo.getContext(), "tourists_uname", "");
            mKeepAliveBean.getData().getmParams().setUname(tourists_uname);
        } else {
            String username = (String) SpUtils.get(AppInfo.getContext(), "UserPhoneNum", "");
            mKeepAliveBean = new DataBean.SendBean(TYPE_KEEP_ALIVE, username, "0", "1");
            mKeepAliveBean.getData().getmParams().setUname(username);

        }
        String sendMsg = new Gson().toJson(mKeepAliveBean);
        WebSocketClientWrapper.getInstance().send(sendMsg);
        mLastSendKeepAliveTime = System.currentTimeMillis();
    }

    /**
     * Returns a map holding at most the one entry for the message's type. The map is empty for
     * blank input, unknown types, keep-alive replies, messages handled on the no-listener path,
     * and parse failures. Parsing takes two passes: the first reads only the type into a generic
     * BaseBean wrapper, and then each case parses the whole message again with its own TypeToken.
     */
    @Override
    public HashMap<String, Object> preProcessMessage(String message) {
        GSLog.info("CloudPcWebsocketHandleStub preProcessMessage: " + message);
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(message)) {
            return map;
        }

        try {
            DataBean dataBean = new Gson().fromJson(message, new TypeToken<DataBean<DataBean.BaseBean>>() {
            }.getType());
            if (dataBean == null || TextUtils.isEmpty(dataBean.getType())) {
                return map;
            }
            String dataType = dataBean.getType();
            GSLog.info("CloudPcWebsocketHandleStub ------dataType---->" + dataType);
            switch (dataType) {
                case TYPE_QUEUEING: {
                    DataBean<DataBean.UserNum> userNumDataBean = new Gson().fromJson(message, new TypeToken<DataBean<DataBean.UserNum>>() {
                    }.getType());
                    map.put(TYPE_QUEUEING, userNumDataBean);
                    break;
                }
                case TYPE_WAIT_SUCCESS: {
                    DataBean<DataBean.WaitSucc> bean = new Gson().fromJson(message, new TypeToken<DataBean<DataBean.WaitSucc>>() {
                    }.getType());
                    // Listener count decides delivery. With no listener, the payload is stored, a
                    // notification is shown and the countdown starts. With a listener, the bean
                    // goes into the map for the base handler.
                    if (bean != null && bean.getData() != null) {
                        doVibrator();
                        if (getListenerSize() == 0) {
                            mWaitSucBean = bean.getData();
                            showNotification(TYPE_WAIT_SUCCESS);
                            // The product code is saved before startCountDown so that the timeout
                            // notification started by the countdown can pass it on.
                            mTimeoutProductCode = bean.getData().getProductcode();
                            startCountDown();
                            mRecMsgTypeInBackground = TYPE_WAIT_SUCCESS;
                            mRecMsgInBackground = true;
                        } else {
                            map.put(TYPE_WAIT_SUCCESS, bean);
                            mRecMsgInBackground = false;
                        }
                        // Runs on both delivery paths: it clears the stored in-queue flag, stops
                        // the floating queue view and acknowledges the msgid. Each of the four
                        // queue-result cases ends queueing this way.
                        SpUtils.put(AppInfo.getContext(), "key_is_in_queue", false);
                        QueueFloatingManager.getInstance().stop();
                        sendReceiveConfirmMsg(bean.getData().getMsgid());
                    }
                    break;
                }
                case TYPE_AUTOMATIC_QUEUE_SUCCESS: {
                    // This case parses with GsonHelper's shared instance, while the other cases
                    // each create a new Gson.
                    DataBean<DataBean.AutomaticQueueRes> bean = GsonHelper.getGson().fromJson(message, new TypeToken<DataBean<DataBean.AutomaticQueueRes>>() {
                    }.getType());
                    if (bean != null && bean.getData() != null) {
                        doVibrator();
                        if (getListenerSize() == 0) {
                            // Unlike the wait-success case, this path starts no countdown.
                            mAutomaticQueueSuccess = bean.getData();
                            showNotification(TYPE_AUTOMATIC_QUEUE_SUCCESS);
                            mRecMsgInBackground = true;
                            mRecMsgTypeInBackground = TYPE_AUTOMATIC_QUEUE_SUCCESS;
                        } else {
                            map.put(TYPE_AUTOMATIC_QUEUE_SUCCESS, bean);
                            mRecMsgInBackground = false;
                        }
                        SpUtils.put(AppInfo.getContext(), "key_is_in_queue", false);
                        QueueFloatingManager.getInstance().stop();
                        sendReceiveConfirmMsg(bean.getData().getMsgid());
                    }
                    break;
                }
                case TYPE_AUTOMATIC_QUEUE_TIMEOUT: {
                    DataBean<DataBean.AutomaticQueueFailRes> bean = new Gson().fromJson(message, new TypeToken<DataBean<DataBean.AutomaticQueueFailRes>>() {
                    }.getType());
                    if (bean != null && bean.getData() != null) {
                        doVibrator();
                        if (getListenerSize() == 0) {
                            mAutomaticQueueTimeout = bean.getData();
                            showNotification(TYPE_AUTOMATIC_QUEUE_TIMEOUT);
                            mRecMsgInBackground = true;
                            mRecMsgTypeInBackground = TYPE_AUTOMATIC_QUEUE_TIMEOUT;
                        } else {
                            map.put(TYPE_AUTOMATIC_QUEUE_TIMEOUT, bean);
                            mRecMsgInBackground = false;
                        }
                        SpUtils.put(AppInfo.getContext(), "key_is_in_queue", false);
                        QueueFloatingManager.getInstance().stop();
                        sendReceiveConfirmMsg(bean.getData().getMsgid());
                    }
                    break;
                }
                case TYPE_DEDUCT_CHARGE_FAIL: {//计费失败
                    DataBean<DataBean.AutomaticQueueFailRes> bean = new Gson().fromJson(message, new TypeToken<DataBean<DataBean.AutomaticQueueFailRes>>() {
                    }.getType());
                    if (bean != null && bean.getData() != null) {
                        doVibrator();
                        // On the no-listener path, only the type is recorded; no payload field
                        // keeps this message.
                        if (getListenerSize() == 0) {
                            showNotification(TYPE_DEDUCT_CHARGE_FAIL);
                            mRecMsgInBackground = true;
                            mRecMsgTypeInBackground = TYPE_DEDUCT_CHARGE_FAIL;
                        } else {
                            map.put(TYPE_DEDUCT_CHARGE_FAIL, bean);
                            mRecMsgInBackground = false;
                        }
                        SpUtils.put(AppInfo.getContext(), "key_is_in_queue", false);
                        QueueFloatingManager.getInstance().stop();
                        sendReceiveConfirmMsg(bean.getData().getMsgid());
                    }

                    break;
                }
                // Puts the inner Meal into the map instead of the wrapper bean, and leaves the
                // in-queue flag and floating queue view untouched.
                case TYPE_RESTART_FINISH: {
                    DataBean<Connect.Meal> bean = new Gson().fromJson(message, new TypeToken<DataBean<Connect.Meal>>() {
                    }.getType());
                    if (bean != null && bean.getData() != null) {
                        doVibrator();
                        if (getListenerSize() == 0) {
                            mRestartFinishMeal = bean.getData();
                            showNotification(TYPE_RESTART_FINISH);
                            mRecMsgInBackground = true;
                            mRecMsgTypeInBackground = TYPE_RESTART_FINISH;
                        } else {
                            map.put(TYPE_RESTART_FINISH, bean.getData());
                            mRecMsgInBackground = false;
                        }
                        sendReceiveConfirmMsg(bean.getData().getMsgid());
                    }
                    break;
                }
                case TYPE_KEEP_ALIVE: {
                    // Only this case updates the receive time that needReconnect and
                    // checkConnectAlive read. Nothing is added to the map and no acknowledgement
                    // is sent.
                    mLastReceiveKeepAliveTime = System.currentTimeMillis();
                    GSLog.info("CloudPcWebsocketHandleStub Receive get_online data.");
                    break;
                }
                case TYPE_TIME_GONE:
                case TYPE_CHANGE_PAY:
                case TYPE_INSUFFICIENT_BAALNCE: {
                    DataBean<DataBean.NotifyBean> bean = new Gson().fromJson(message, new TypeToken<DataBean<DataBean.NotifyBean>>() {
                    }.getType());
                    if (bean != null && bean.getData() != null) {
                        DataBean.NotifyBean notifyBean = bean.getData();
                        // Acknowledges the message first, then forwards it to the game-stream
                        // screen through a local broadcast.
                        sendReceiveConfirmMsg(notifyBean.getMsgid());
                        sendNotifyToGameStream(bean.getType(), notifyBean);
                    }
                    break;
                }
                case TYPE_GAMESREAM_MSG: {
                    // The whole raw JSON string is passed on, and no acknowledgement is sent for
                    // this type.
                    LocalBroadcastManager.getInstance(AppInfo.getContext()).sendBroadcast(
                            new Intent("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_ACTION")
                                    .putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_IM_BROADCAST_VALUE", message)
                    );
                    break;
                }
                case TYPE_HOME_PLAY: {
                    // Parsed as a plain class, and the msgid is read from the top level. The
                    // picture URL is saved only when present, so a message without one keeps the
                    // URL saved earlier.
                    MedalBaen medalBaen = new Gson().fromJson(message, MedalBaen.class);
                    if (medalBaen != null && medalBaen.getData() != null) {
                        sendReceiveConfirmMsg(medalBaen.getMsgid());
                        map.put(TYPE_HOME_PLAY, medalBaen.getData());

                        String url = medalBaen.getData().getPic_url();
                        if (url != null) {
                            SpUtils.put(AppInfo.getContext(), "medal_picture_url", url);
                        }

                        GSLog.info("CloudPcWebsocketHandleStub Websocket receiveHomePlay:" + medalBaen.getData());
                    }
                    break;
                }
                case TYPE_HOME_BENEFITS: {
                    // Follows the same pattern as the home-play case: the image URL is saved only
                    // when it is not null.
                    BenefitsBean benefitsBean = new Gson().fromJson(message, BenefitsBean.class);
                    if (benefitsBean != null && benefitsBean.getData() != null) {
                        sendReceiveConfirmMsg(benefitsBean.getMsgid());
                        map.put(TYPE_HOME_BENEFITS, benefitsBean.getData());

                        String url = benefitsBean.getData().getAdv_image();
                        if (url != null) {
                            SpUtils.put(AppInfo.getContext(), "adv_image", url);
                        }
                        GSLog.info("CloudPcWebsocketHandleStub Websocket receiveHomeBenefits:" + benefitsBean.getData());
                    }
                    break;
                }
                case TYPE_MESSAGE_CENTER: {
                    GSLog.info("CloudPcWebsocketHandleStub Message Center.");
                    DataBean.MessageCenter messageCenter = new Gson().fromJson(message, DataBean.MessageCenter.class);
                    if (messageCenter != null && messageCenter.getData() != null) {
                        sendReceiveConfirmMsg(messageCenter.getMsgid());
                        map.put(TYPE_MESSAGE_CENTER, messageCenter.getData());
                        // Sets a flag for the message-center red dot and tells the screens that
                        // show new messages (the home page's mine tab, the message centre).
                        SpUtils.put(AppInfo.getContext(), "showDot", true);
                        // Uses the context's broadcast rather than LocalBroadcastManager, so only
                        // receivers registered with the context get it.
                        AppInfo.getContext().sendBroadcast(new Intent("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION"));
                    }

                }
                break;
                case TYPE_NEW_USER_COUPON:
                    // The whole DataBeanMsg wrapper goes into the map, and the acknowledgement is
                    // sent after the entry is added.
                    DataBeanMsg<DataBeanMsg.NewUserCoupon> bean = new Gson().fromJson(message, new TypeToken<DataBeanMsg<DataBeanMsg.NewUserCoupon>>() {
                    }.getType());
                    if (bean != null && bean.getData() != null) {
                        map.put(TYPE_NEW_USER_COUPON, bean);
                        sendReceiveConfirmMsg(bean.getMsgid());
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception from parsing or from a case's side effects is logged, and the map is
            // returned as filled before the failure.
            GSLog.severe("CloudPcWebsocketHandleStub Exception: " + e.getMessage());
        }
        return map;
    }

    @Override
    public HashMap<String, Object> preProcessMessage(ByteString message) {
        // Binary frames are not handled; they yield null rather than an empty map.
        return null;
    }

    /**
     * Cancels any running countdown, resets the value to 60, and schedules a tick every 1000 ms
     * with no initial delay. The ticks go 60, 59, and so on, reaching 0 after 60 ticks, about 59
     * s. At 0 the timer stops itself and shows the queue-timeout notification only if there is
     * still no listener.
     */
    private void startCountDown() {
        cancelCountDown();
        mCountDownValue = WAIT_SUCCESS_COUNTDOWN_VALUE;
        mCountdownTimerTask = new TimerTask() {
            @Override
            public void run() {
                mCountDownValue--;
                GSLog.info("CloudPcWebsocketHandleStub mCountDownValue = " + mCountDownValue);
                if (mCountDownValue <= 0) {
                    cancelCountDown();
                    if (getListenerSize() == 0) {
                        showNotification(TYPE_QUEUE_TIMEOUT);
                    }
                }
            }
        };
        // A daemon timer, so its thread does not keep the process alive by itself.
        mCountdownTimer = new Timer(true);
        mCountdownTimer.schedule(mCountdownTimerTask, 0, 1000);
    }

    /**
     * Can be called more than once and leaves mCountDownValue as it was. A countdown stopped
     * partway therefore still reports its last value through getCountDownValue and
     * getWaitSucNotifyFlag.
     */
    public void cancelCountDown() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
        if (mCountdownTimerTask != null) {
            mCountdownTimerTask.cancel();
            mCountdownTimerTask = null;
        }
    }

    private void showNotification(String recMsgType) {
        NotificationManager manager = (NotificationManager) AppInfo.getContext().
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Notification channels exist from API 26 on; the channel is created again on each
            // call under the same id "1001" that the builder uses.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("1001", getStr(R.string.app_name), importance);
                notificationChannel.enableLights(true);  //是否开启指示灯
                notificationChannel.setLightColor(Color.RED);  //指示灯颜色
                notificationChannel.setShowBadge(true); //是否显示角标
                manager.createNotificationChannel(notificationChannel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppInfo.getContext(), "1001");
            builder.setSmallIcon(R.mipmap.dalong_icon);
            builder.setNumber(1);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            Intent intent;
            // A queue timeout opens ServiceInfoActivity and sets its static productCode first.
            // Every other type relaunches the app through AppStarterActivity with a launcher main
            // intent.
            if (TYPE_QUEUE_TIMEOUT.equals(recMsgType)) {
                intent = new Intent(AppInfo.getContext(), ServiceInfoActivity.class);
                ServiceInfoActivity.productCode = mTimeoutProductCode;
            } else {
                intent = new Intent(AppInfo.getContext(), AppStarterActivity.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
            // replaces its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(AppInfo.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Sets the background flag and type here as well. A countdown timeout therefore
            // overwrites the stored type with queue_timeout, even though no message arrived.
            setRecMsgInBackground(true);
            mRecMsgTypeInBackground = recMsgType;
            if (TYPE_WAIT_SUCCESS.equals(recMsgType)) {
                builder.setContentTitle(getStr(R.string.wait_succ));
                builder.setContentText(getStr(R.string.connect_service_by_assist_success_tip));
                builder.setContentIntent(pendingIntent);
                builder.setTicker(getStr(R.string.wait_succ));
            } else if (TYPE_RESTART_FINISH.equals(recMsgType)) {
                builder.setContentTitle(getStr(R.string.restart_finish_title));
                builder.setContentText(getStr(R.string.restart_finish_notify));
                builder.setContentIntent(pendingIntent);
                builder.setTicker(getStr(R.string.restart_finish_title));
            } else if (TYPE_AUTOMATIC_QUEUE_SUCCESS.equals(recMsgType)) {
                builder.setContentTitle(getStr(R.string.wait_succ));
                builder.setContentText(getStr(R.string.connect_service_by_assist_success_tip));
                builder.setContentIntent(pendingIntent);
                builder.setTicker(getStr(R.string.wait_succ));
            } else if (TYPE_AUTOMATIC_QUEUE_TIMEOUT.equals(recMsgType)) {
                builder.setContentTitle(getStr(R.string.service_has_been_logged_out));
                builder.setContentText(getStr(R.string.the_schedled_shutdown_has_arrived_and_the));
                builder.setContentIntent(pendingIntent);
                builder.setTicker(getStr(R.string.service_has_been_logged_out));
            } else if (TYPE_DEDUCT_CHARGE_FAIL.equals(recMsgType)) {
                builder.setContentTitle(getStr(R.string.service_has_been_logged_out));
                builder.setContentText(getStr(R.string.insufficient_balance_service_has_been_cancelled));
                builder.setContentIntent(pendingIntent);
                builder.setTicker(getStr(R.string.service_has_been_logged_out));
            } else if (TYPE_QUEUE_TIMEOUT.equals(recMsgType)) {
                builder.setContentTitle(getStr(R.string.service_queue_timeout));
                builder.setContentText(getStr(R.string.service_queue_timeout_tip));
                builder.setContentIntent(pendingIntent);
                builder.setTicker(getStr(R.string.service_has_been_logged_out));
            }
            manager.notify(NOTIFY_ID, builder.build());
        }
    }

    /**
     * Ids that are 0 or below give an empty string instead of a resource lookup.
     */
    private String getStr(int id) {
        return id <= 0 ? "" : AppInfo.getContext().getResources().getString(id);
    }

    /**
     * Maps the type to a code: TYPE_TIME_GONE gives "0", TYPE_CHANGE_PAY gives "1", and any other
     * type, including insufficient balance, gives "2". The code is sent by local broadcast
     * together with the cid and message text.
     */
    private void sendNotifyToGameStream(String type, DataBean.NotifyBean data) {
        String msgType;
        if (TYPE_TIME_GONE.equals(type)) {
            msgType = "0";
        } else if (TYPE_CHANGE_PAY.equals(type)) {
            msgType = "1";
        } else {
            msgType = "2";
        }
        LocalBroadcastManager.getInstance(AppInfo.getContext()).sendBroadcast(
                new Intent("com.lornelia.gamestream.KEY_GAMESTREAM_BROADCAST_ACTION")
                        .putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_CID", data.getCid())
                        .putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_ACT_MSG", data.getMsg())
                        .putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_MSG_TYPE", msgType)
        );
    }

    /**
     * Builds a "confirm_msgid" SendBean with a null uname and the msgid in the slot where the
     * keep-alive ping puts "0", then sends it over the shared client.
     */
    private void sendReceiveConfirmMsg(String msgid) {
        DataBean.SendBean sendBean = new DataBean.SendBean("confirm_msgid", null,
                msgid, "1");
        String sendMsg = new Gson().toJson(sendBean);
        WebSocketClientWrapper.getInstance().send(sendMsg);
    }

    private void doVibrator() {
        Vibrator vibrator = (Vibrator) AppInfo.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // In Vibrator.vibrate(long[], int), the pattern alternates wait and vibrate times
            // starting with a wait: wait 100 ms, buzz 10 ms, wait 100 ms, buzz 500 ms. A repeat
            // index of -1 plays the pattern once.
            vibrator.vibrate(new long[]{100, 10, 100, 500}, -1);
        }
    }

    @Override
    public HashMap<String, Object> onClseInBackground(int code) {
        GSLog.info("CloudPcWebsocketHandleStub ---onClseInBackground--> " + code);
        mCloseCode = code;
        return null;
    }

    /**
     * Lets the first stale check after creation skip reconnecting, because that check still
     * happens.
     */
    private boolean mIsFirstCheckKeepAlive = true;

    /**
     * The link counts as stale when more than 90000 ms have passed since the last keep-alive
     * reply. This is checked against the current time, unlike needReconnect's 10 s gap between
     * ping and reply. For example, with the last reply at t and now at t+95000, the result is
     * stale. Before any reply, the receive time is 0, so the result is always stale. Users without
     * a name are only logged. For others, every call after the first disconnects and reconnects
     * with a new URL, and every stale check starts the keep-alive service.
     */
    public void checkConnectAlive() {
        boolean needConnect = System.currentTimeMillis() - mLastReceiveKeepAliveTime > 90000L;
        GSLog.info("CloudPcWebsocketHandleStub --checkNeedConnectResult--> " + needConnect);
        if (needConnect) {
            DLUserInfo mCurrentUserInfo = DLUserManager.getUserInfo();
            if (TextUtils.isEmpty(mCurrentUserInfo.getUserName())) {
                GSLog.info("CloudPcWebsocketHandleStub --userInfo.getUserName()--> isEmpty");
            } else {
                //登录APP后第一次初始化连接不需要在外部检测连接
                if (mIsFirstCheckKeepAlive) {
                    mIsFirstCheckKeepAlive = false;
                } else {
                    WebSocketClientWrapper.getInstance().disConnect();
                    String wsUrl = WebSocketHelper.getWsUrl(mCurrentUserInfo.getUserName(), "1");
                    WebSocketClientWrapper.getInstance().connect(wsUrl);
                }
                KeepAliveServiceManager.getInstance().start(AppInfo.getContext());
            }
        }
    }

}
