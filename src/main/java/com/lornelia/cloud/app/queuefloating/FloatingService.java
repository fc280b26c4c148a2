/*
 * Started service that owns one QueueFloatingWindow and drives it from intent extras. Each start
 * command carries an action code plus an optional queue number, VIP flag and coordinates, and
 * QueueFloatingManager builds these intents. On API 23 and above a command is acted on only while
 * the overlay permission holds. Below 23 every command is handled. Destroying the service
 * dismisses the dialog and removes the overlay.
 */
package com.lornelia.cloud.app.queuefloating;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * @Interface: com.lornelia.cloud.app.queuefloating.FloatingService.class
 */
public class FloatingService extends Service {
	/**
	 * Values for EXTRA_ACTION; handleIntent acts on all but ACTION_RESERVED.
	 */
	public static final int ACTION_SHOW = 100;                   // 显示排队悬浮窗
	public static final int ACTION_HIDE = 101;                   // 隐藏排队悬浮窗
	public static final int ACTION_UPDATE = 102;                 // 更新排队内容
	public static final int ACTION_RESERVED = 103;               // 保留
	public static final int ACTION_UPDATE_QUEUE_NUM = 104;       // 更新排队号码


	public static final String EXTRA_ACTION = "key_action";
	public static final String EXTRA_QUEUE_NUM = "key_queue_num";
	public static final String EXTRA_VIP = "key_vip";
	public static final String EXTRA_POINT_X = "key_point_x";
	public static final String EXTRA_POINT_Y = "key_point_y";


	private QueueFloatingWindow floatingWindow;
	private String queueNum;
	private String vip;
	private int pointX,pointY;

	@Override
	public void onCreate() {
		super.onCreate();
		floatingWindow = new QueueFloatingWindow(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// On API 23+ without the overlay permission the intent is ignored. The default start
		// result is returned either way.
		if(Build.VERSION.SDK_INT>=23&&Settings.canDrawOverlays(this)){
			handleIntent(intent);
		}else if(Build.VERSION.SDK_INT<23){
			handleIntent(intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void handleIntent(Intent intent){
		if(intent==null||floatingWindow==null) return;
		// A missing action reads as 0, and no branch acts on it.
		int action = intent.getIntExtra(EXTRA_ACTION,0);
		if(action==0){

		}else if(action==ACTION_SHOW){
			queueNum = intent.getStringExtra(EXTRA_QUEUE_NUM);
			if (!TextUtils.isEmpty(queueNum)) {
				floatingWindow.setQueueNum(queueNum);
			}
			// The dialog is shown whether or not a number arrived. An empty number keeps the
			// window's previous one.
			floatingWindow.showQueueDialog();

		}else if(action==ACTION_HIDE){
			floatingWindow.hide();
		}else if(action==ACTION_UPDATE){
			queueNum = intent.getStringExtra(EXTRA_QUEUE_NUM);
			if (!TextUtils.isEmpty(queueNum)) {
				floatingWindow.setQueueNum(queueNum);
			}
            vip = intent.getStringExtra(EXTRA_VIP);
            if (!TextUtils.isEmpty(vip)) {
                // Any non-empty value other than "0" means VIP: "2" shows the VIP hint, "0" shows
                // the non-VIP hint.
                floatingWindow.setVipTip(!"0".equals(vip));
            }
			// -1000 marks a missing coordinate. If either coordinate is missing, the default
			// position is used, so x=50 alone still goes to the default. Because showAt returns
			// early once the view is added, this only places a window that is not yet shown.
			pointX = intent.getIntExtra(EXTRA_POINT_X,-1000);
			pointY = intent.getIntExtra(EXTRA_POINT_Y,-1000);

			if(pointX == -1000 || pointY == -1000){
				floatingWindow.showAtDefaultPosition();
			}else{
				floatingWindow.show(pointX,pointY);
			}
		}else if(action==ACTION_UPDATE_QUEUE_NUM){
			queueNum = intent.getStringExtra(EXTRA_QUEUE_NUM);
			if (!TextUtils.isEmpty(queueNum)) {
				floatingWindow.setQueueNum(queueNum);
			}
		}

	}

	/**
	 * Cannot be bound. Callers reach it only through startService intents.
	 */
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog first and then removes the overlay, so neither is left on screen
		// after the service ends.
		if (floatingWindow != null) {
			floatingWindow.dismissQueueDialog();
			floatingWindow.hide();
		}

		super.onDestroy();
	}
}
