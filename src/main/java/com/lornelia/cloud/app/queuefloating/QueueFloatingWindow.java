/*
 * Queue overlay: a draggable bubble showing an icon, a VIP hint and the queue number, plus a
 * QueuePageDialog on the current activity. FloatingService drives it through setQueueNum,
 * setVipTip, show and showQueueDialog. onTouch turns raw pointer motion into moveClamped deltas
 * and treats a short, near-still press as a click. The default click relaunches the app through
 * AppStarterActivity when it is in the background, and opens the dialog otherwise. Showing is
 * gated by the key_is_in_queue preference, and the static flags are visible to other classes.
 */
package com.lornelia.cloud.app.queuefloating;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.appstarter.AppStarterActivity;
import com.lornelia.cloud.core.common.ActivityLifeCycleManager;
import com.lornelia.cloud.core.dialog.QueuePageDialog;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.DisplayUtils;
import com.lornelia.gamestream.core.loader.DLImageLoader;

/**
 * @Interface: com.lornelia.cloud.app.queuefloating.QueueFloatingWindow.class
 */
public class QueueFloatingWindow extends BaseFloatingWindow implements View.OnTouchListener{

	/**
	 * Smallest y the bubble may take. It is set to the status bar height, so dragging cannot push
	 * it under the status bar.
	 */
	private int maxY;

	private QueuePageDialog queueDialog;

	/**
	 * Set by BaseFloatingWindow.showAt and cleared by hide. It is static, so it describes the
	 * added overlay for all instances.
	 */
	public static boolean windowAdded = false;

	private View layoutView;
	private ImageView iconView;
	private TextView vipView,queueNumView;
	private String queueNum = "1";

	private long pressTime;
	/**
	 * downRawX/Y hold the last pointer position and advance on every move. pressRawX/Y and
	 * pressTime keep the ACTION_DOWN values for the click test.
	 */
	private float downRawX,downRawY,pressRawX,pressRawY,rawX,rawY;
	private int deltaX, deltaY;

	/**
	 * 拉起了排队应用
	 */
	public static boolean appLaunched = false;

	private Activity activity;

	public QueueFloatingWindow(Context context) {
		super(context);
	}

	public void showQueueDialog(){
		// With no current activity nothing is shown, and appLaunched keeps its old value.
		Activity mActivity = ActivityLifeCycleManager.getInstance().getCurrentActivity();
		if (mActivity != null) {
			appLaunched = false;
			// A new dialog is built only when the current activity changed or none exists yet, so
			// one dialog is reused per activity.
			if(mActivity != this.activity || queueDialog == null){
				activity = mActivity;
				queueDialog = new QueuePageDialog(mActivity);
			}

			// Texts are filled after show(): "VIP" plus the level, such as VIP3, or the not-VIP
			// string, then the assistant flag and the number.
			queueDialog.show();
			if(UserUtil.isVip()){
				queueDialog.setVipText("VIP"+UserUtil.getVipLevel());
			}else{
				queueDialog.setVipText(mActivity.getString(R.string.queue_not_vip));
			}
			queueDialog.setAssistQueue((boolean) SpUtils.get(mActivity,"openQueueAssistant",false));
			queueDialog.setOrder(getQueueNum());
		}
	}

	public void dismissQueueDialog(){
		if(queueDialog!=null&&queueDialog.isShowing()){
			queueDialog.dismiss();
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.dl_queue_floating;
	}

	@Override
	protected void initViews() {
		maxY = DisplayUtils.getStatusBarHeight(context);
		layoutView = findViewById(R.id.dl_queue_floating_layout);
		iconView = findViewById(R.id.dl_queue_floating_icon);
		vipView = findViewById(R.id.dl_queue_floating_vip);
		queueNumView = findViewById(R.id.dl_queue_floating_num);
		layoutView.setOnTouchListener(this);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void showAtDefaultPosition() {
		super.showAtDefaultPosition();
		// Content is refreshed even when the gated show added nothing. It uses the stored icon url
		// or the default icon, the VIP hint from UserUtil, and the current number.
		String iconUrl = (String) SpUtils.get(context,"key_cur_queue_icon","");
		boolean isVip = UserUtil.isVip();
		updateContent(iconUrl,isVip,getQueueNum());
	}

	@Override
	public void show(int x, int y) {
		// Skipped while not in a queue, so a show request then leaves the window hidden.
		if ((boolean) SpUtils.get(context, "key_is_in_queue", false)) {
			super.show(x, y);
		}
	}

	private void updateContent(String iconUrl,boolean isVip, String queueNum){
		if(!TextUtils.isEmpty(iconUrl)){
			DLImageLoader.getInstance().displayImage(iconView,iconUrl);
		}else{
			DLImageLoader.getInstance().displayImage(iconView,R.mipmap.floating_queue_default_icon);
		}
		if(isVip){
			vipView.setText(context.getString(R.string.queue_vip_tip)+context.getString(R.string.wait_vip_right_hint));
		}else{
			vipView.setText(context.getString(R.string.queue_not_vip)+context.getString(R.string.wait_vip_right_hint));
		}
		queueNumView.setText(queueNum);
	}

	/**
	 * The text updates at once, even while the overlay is not added, so the number is ready when
	 * it appears. Returns this for chaining.
	 */
	public QueueFloatingWindow setQueueNum(String queueNum) {
		this.queueNum = queueNum;
		queueNumView.setText(this.queueNum);
		return this;
	}

	private String getQueueNum() {
		return queueNum;
	}

	public void setVipTip(boolean isVip) {
		if (isVip) {
			vipView.setText(context.getString(R.string.queue_vip_tip) + context.getString(R.string.wait_vip_right_hint));
		} else {
			vipView.setText(context.getString(R.string.queue_not_vip) + context.getString(R.string.wait_vip_right_hint));
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		final int action = motionEvent.getAction();//获取触摸事件
		rawX = motionEvent.getRawX();
		rawY = motionEvent.getRawY();
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				// Deltas are measured from the previous event, so raw x going from 300 to 312
				// moves the window 12 px right.
				deltaX = (int) (rawX - downRawX);
				deltaY = (int) (rawY - downRawY);
				downRawX = rawX;
				downRawY = rawY;
				moveClamped(deltaX, deltaY,maxY);
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				downRawX = motionEvent.getRawX();
				downRawY = motionEvent.getRawY();
				pressRawX = motionEvent.getRawX();
				pressRawY = motionEvent.getRawY();
				pressTime = System.currentTimeMillis();
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:{

				// UP and CANCEL first apply the remaining delta since the last move, then run the
				// click test.
				deltaX = (int) (rawX - downRawX);
				deltaY = (int) (rawY - downRawY);
				moveClamped(deltaX, deltaY,maxY);

				// 位移很小且按下时间很短时视为点击
				boolean smallMoveX = rawX-pressRawX<10;
				// The thresholds are under 10 px per axis from the press point and under 100 ms. A
				// press moving 6 px in 80 ms clicks, while 6 px in 150 ms is only a drag.
				boolean smallMoveY = rawY-pressRawY<10;
				boolean shortPress = System.currentTimeMillis() - pressTime < 100;
				if (smallMoveX && smallMoveY && shortPress && clickListener != null) {
					clickListener.onClick(view);
				}

				break;

			}

			default:
				break;
		}

		// Always consumes the event, so the layout view gets no other touch or click handling.
		return true;
	}

	/**
	 * Default click handler, assigned after the super constructor has run and replaceable through
	 * setOnClickListener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// In the background the launcher intent is sent through a PendingIntent, and
			// appLaunched records the relaunch. In the foreground the dialog is shown instead.
			if(ActivityLifeCycleManager.getInstance().isInBackground()){
				Intent intent = new Intent(AppInfo.getContext(), AppStarterActivity.class);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingIntent = PendingIntent.getActivity(AppInfo.getContext(), 0, intent, 0);
				try {
					pendingIntent.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
				appLaunched = true;
			}else{
				showQueueDialog();
			}
		}
	};

	/**
	 * A null listener turns clicks off, because onTouch checks clickListener before calling it.
	 */
	public void setOnClickListener(View.OnClickListener listener){
		this.clickListener = listener;
	}
}
