/*
 * Receives result callbacks from the push SDK and turns them into log lines under one fixed tag.
 * Its only side effect is on a successful registration, where the returned id is saved through
 * AppCache as a PushBean. Each handler that branches treats code 0 as success. The status handlers
 * also accept status 0. No state is kept besides the tag, and the callbacks need no particular
 * order.
 */
package com.lornelia.cloud.app.push;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.dlbaselib.util.DLLogUtil;

import java.util.List;

/**
 * @Interface: com.lornelia.cloud.app.push.OppoPushCallback.class
 */
public class OppoPushCallback implements PushCallback{
    /**
     * Tag passed to every DLLogUtil call in this class, so all push results can be filtered
     * together in the log.
     */
    private final String logTag = "BY000";
	/**
	 * This and the next five account and tag callbacks have empty bodies, so their codes and
	 * result lists are dropped without a log line.
	 */
	@Override
	public void onGetUserAccounts(int code, List<SubscribeResult> accounts) {

	}

	@Override
	public void onSetUserAccounts(int code, List<SubscribeResult> accounts) {

	}

	@Override
	public void onUnsetUserAccounts(int code, List<SubscribeResult> accounts) {

	}

	@Override
	public void onGetTags(int code, List<SubscribeResult> tags) {

	}

	@Override
	public void onSetTags(int code, List<SubscribeResult> tags) {

	}

	@Override
	public void onUnsetTags(int code, List<SubscribeResult> tags) {

	}

	/**
	 * Only code 0 stores the id, under the "oppo" channel name; any other code just logs registerId
	 * as the message.
	 */
	@Override
    public void onRegister(int code, String registerId) {
        // 命令处理结果的回调
        if (code == 0) {
            //注册成功
            AppCache.savePushBean(new PushBean("oppo",registerId));
            DLLogUtil.log(logTag,"oppo - 注册成功 registerId:" + registerId);
        } else {
            //失败
            DLLogUtil.log(logTag,"oppo - 注册失败 code=" + code + ",msg=" + registerId);
        }
    }

    /**
     * Only logs the outcome. The PushBean saved by onRegister is not cleared here, so the cached
     * id remains after an unregister.
     */
    @Override
    public void onUnRegister(int code) {
        if (code == 0) {
            //注销成功
            DLLogUtil.log(logTag,"oppo - 注销成功 code:" + code);
        } else {
            //注销失败
            DLLogUtil.log(logTag,"oppo - 注销失败 code=" + code);
        }
    }

    /**
     * This and the next two alias callbacks log only the code. The aliases list is never read.
     */
    @Override
    public void onGetAliases(int code, List<SubscribeResult> aliases) {
        if (code == 0) {
            //获取别名成功
            DLLogUtil.log(logTag,"oppo - 获取别名成功 code:" + code);
        } else {
            //获取别名失败
            DLLogUtil.log(logTag,"oppo - 获取别名失败 code=" + code);
        }
    }

    @Override
    public void onSetAliases(int code, List<SubscribeResult> aliases) {
        if (code == 0) {
            //设置别名成功
            DLLogUtil.log(logTag,"oppo - 设置别名成功 code:" + code);
        } else {
            //设置别名失败
            DLLogUtil.log(logTag,"oppo - 设置别名失败 code=" + code);
        }
    }

    @Override
    public void onUnsetAliases(int code, List<SubscribeResult> aliases) {
        if (code == 0) {
            //取消别名成功
            DLLogUtil.log(logTag,"oppo - 取消别名成功 code:" + code);
        } else {
            //取消别名失败
            DLLogUtil.log(logTag,"oppo - 取消别名失败 code=" + code);
        }
    }

    @Override
    public void onGetPushStatus(int code, int status) {

        // Counts as normal when either value is 0, so code 0 with status 1 still logs normal. Only
        // a nonzero code together with a nonzero status logs abnormal. Both values go into the
        // message either way.
        if (code == 0 || status == 0) {
            //Push状态正常
            DLLogUtil.log(logTag,"oppo - push状态正常 code = " + code + " , " + status);
        }else {
            //Push状态异常
            DLLogUtil.log(logTag,"oppo - push状态异常 code = " + code + " , " + status);
        }
    }

    /**
     * Logs whatever arrives without checking code, so a failure shows up only in the log text.
     */
    @Override
    public void onSetPushTime(int code, String pushTime) {
        //返回值为时间的回调
        DLLogUtil.log(logTag,"oppo - onSetPushTime code = " + code + " , result " + pushTime);
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        // Same rule as onGetPushStatus: code 2 with status 0 still logs normal.
        if (code == 0 || status == 0) {
            //通知状态正常
            DLLogUtil.log(logTag,"oppo - 通知状态正常 code = " + code + " , " + status);
        }else {
            //通知状态异常
            DLLogUtil.log(logTag,"oppo - 通知状态异常 code = " + code + " , " + status);
        }
    }
}
