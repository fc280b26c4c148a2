/*
 * Process-wide singleton that turns queue events into FloatingService start commands. It reuses
 * one Intent, so extras written by an earlier call stay on it and are resent with later commands
 * unless overwritten. For example, coordinates set once by updatePoint ride along with every later
 * refresh. The update methods send only while the stored key_is_in_queue flag is true. showWindow,
 * hideWindow and forceQueueNum send regardless of that flag. lastQueueNum remembers the last
 * number accepted, so an unchanged number is not put again.
 */
package com.lornelia.cloud.app.queuefloating;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.lornelia.cloud.App;
import com.lornelia.cloud.util.SpUtils;

import java.util.List;

/**
 * @Interface: com.lornelia.cloud.app.queuefloating.QueueFloatingManager.class
 */
public class QueueFloatingManager {

	private static QueueFloatingManager instance;

	private Intent serviceIntent;
	private Context appContext;

	/**
	 * Starts at "0", so the first update with any other number counts as a change.
	 */
	private String lastQueueNum = "0";

	private String queueNum = "1";

	private QueueFloatingManager(){
		serviceIntent = new Intent(App.getInstance().getApplicationContext(), FloatingService.class);
		appContext = App.getInstance().getApplicationContext();
	}

	/**
	 * Creates the instance on first use. The lock keeps the check and the construction together.
	 */
	public static QueueFloatingManager getInstance() {
		if (instance == null) {
			synchronized (QueueFloatingManager.class) {
				if (instance == null) {
					instance = new QueueFloatingManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 显示排队悬浮窗.
	 */
	public void showWindow(){
		serviceIntent.putExtra(FloatingService.EXTRA_ACTION,FloatingService.ACTION_SHOW);
		serviceIntent.putExtra(FloatingService.EXTRA_QUEUE_NUM,queueNum);
		appContext.startService(serviceIntent);
	}

	/**
	 * 发送隐藏排队悬浮窗的指令.
	 */
	public void hideWindow(){
		serviceIntent.putExtra(FloatingService.EXTRA_ACTION,FloatingService.ACTION_HIDE);
		appContext.startService(serviceIntent);
	}

	/**
	 * 刷新排队内容（排队号码、VIP提示、显示位置）
	 */
	public void refresh(){
		if ((boolean) SpUtils.get(appContext, "key_is_in_queue", false)) {
			serviceIntent.putExtra(FloatingService.EXTRA_ACTION,FloatingService.ACTION_UPDATE);
			serviceIntent.putExtra(FloatingService.EXTRA_QUEUE_NUM,queueNum);
			appContext.startService(serviceIntent);
		}
	}


	/**
	 * 更新排队号码
	 */
	public void updateQueueNum(String queueNum){
		if ((boolean) SpUtils.get(appContext, "key_is_in_queue", false)) {
			serviceIntent.putExtra(FloatingService.EXTRA_ACTION,FloatingService.ACTION_UPDATE);
			// An unchanged number is not put again. Whatever number extra an earlier call left on
			// the intent is resent as it is.
			if(!lastQueueNum.equals(queueNum)){
				this.queueNum = queueNum;
				lastQueueNum = queueNum;
				serviceIntent.putExtra(FloatingService.EXTRA_QUEUE_NUM,this.queueNum);
			}
			appContext.startService(serviceIntent);
		}

	}


    /**
     * 更新排队号码及VIP信息
     *
     * @param queueNum 排队号码
     * @param vip VIP信息
     */
    public void updateQueueNumAndVip(String queueNum, String vip) {
        if ((boolean) SpUtils.get(appContext, "key_is_in_queue", false)) {
            serviceIntent.putExtra(FloatingService.EXTRA_ACTION, FloatingService.ACTION_UPDATE);
            if (!lastQueueNum.equals(queueNum)) {
                this.queueNum = queueNum;
                lastQueueNum = queueNum;
                serviceIntent.putExtra(FloatingService.EXTRA_QUEUE_NUM, this.queueNum);
            }
            // A null or empty vip is still put. The service then leaves the VIP text as it was.
            serviceIntent.putExtra(FloatingService.EXTRA_VIP, vip);
            appContext.startService(serviceIntent);
        }
    }


	/**
	 * 更新坐标.
	 *
	 * @param x x坐标
	 * @param y y坐标
	 */
	public void updatePoint(int x,int y){
		// The coordinates stay on the shared intent, so later refresh and update calls send this
		// position again.
		if ((boolean) SpUtils.get(appContext, "key_is_in_queue", false)) {
			serviceIntent.putExtra(FloatingService.EXTRA_ACTION, FloatingService.ACTION_UPDATE);
			serviceIntent.putExtra(FloatingService.EXTRA_QUEUE_NUM, queueNum);
			serviceIntent.putExtra(FloatingService.EXTRA_POINT_X, x);
			serviceIntent.putExtra(FloatingService.EXTRA_POINT_Y, y);
			appContext.startService(serviceIntent);
		}
	}

	/**
	 * 停止这个服务.
	 */
	public void stop(){
		// Stopping the service runs FloatingService.onDestroy, which removes the overlay and
		// dialog. The extras stay on the intent for the next start.
		appContext.stopService(serviceIntent);
	}

	/**
	 * 强制更新队列位置
	 * @param queueNum queueNum
	 */
	public void forceQueueNum(String queueNum){
		// Skips the in-queue check and sends ACTION_UPDATE_QUEUE_NUM, which only sets the number
		// without showing or moving the window. An unchanged number sends nothing.
		if(!lastQueueNum.equals(queueNum)){
			this.queueNum = queueNum;
			lastQueueNum = queueNum;
			serviceIntent.putExtra(FloatingService.EXTRA_ACTION,FloatingService.ACTION_UPDATE_QUEUE_NUM);
			serviceIntent.putExtra(FloatingService.EXTRA_QUEUE_NUM,this.queueNum);
			appContext.startService(serviceIntent);
		}
	}

	/**
	 * FloatingService是否成功启动.
	 *
	 * @return 成功启动true, 反之false
	 */
	public boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 30 running services and matches by class name containment. On
		// newer API levels getRunningServices reports only the caller's own services.
		List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(30);
		if(infos.size()<=0) return false;
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).service.getClassName().contains(FloatingService.class.getName())) {
				return true;
			}
		}
		return false;
	}
}
