/*
 * Abstract activity base that turns cloud-service queue events pushed over the shared websocket
 * into dialogs, and turns the server's connection data into either a game-stream session or a
 * remote-desktop launch. In onResume the activity registers itself as the websocket observer under
 * logTag. It then replays any event the stub recorded while the app was in the background. onPause
 * removes that observer. Queue events arrive through refresh and handleQueueingMessages, which
 * show dialogs and call empty hooks that subclasses may override. Confirmed choices lead through
 * requestEnsureUse or requestAssistConnect into startConnect or handleAssistResult, and from there
 * into launchGameStream or startRdp.
 */
package com.lornelia.cloud.core.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.analysys.AnalysysAgent;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.appupdate.UpdateAppBean;
import com.lornelia.base.io.data.BackgroundDataObserver;
import com.lornelia.base.service.DownloadService;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.AssistConnectCallback;
import com.lornelia.cloud.api.connect.ConnectRepository;
import com.lornelia.cloud.api.request.GameApi;
import com.lornelia.cloud.app.accountassistant.helper.AccountStorage;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeActivity;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.queuefloating.QueueFloatingState;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.bean.AnnouncementInfo;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.DataBeanMsg;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.gamestream.core.widget.DLTitleBar;
import com.lornelia.cloud.core.dialog.ProgressDialog;
import com.lornelia.cloud.core.dialog.SimplePromptDialog;
import com.lornelia.cloud.core.prompt.MessageView;
import com.lornelia.cloud.data.io.connect.ConnectServiceByAssistRes;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.receiver.NetChangeListener;
import com.lornelia.cloud.receiver.NetworkReceiverManager;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.PartnerUtil;
import com.lornelia.cloud.util.RdpLoginUtil;
import com.lornelia.cloud.util.RdpUtil;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.websocket.CloudPcWebsocketHandleStub;
import com.lornelia.cloud.websocket.DataBean;
import com.lornelia.cloud.wiget.dialog.AnnouncementDialog;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.dialog.ImageAdDialog;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.DLLogUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.ConnectivityHelper;
import com.lornelia.gamestream.core.utils.GSLog;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.fennevia.util.ActivityStack;
import com.fennevia.util.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseAcitivity extends BaseAppCompatActivity implements BackgroundDataObserver, MessageView, NetChangeListener {

	/**
	 * Uses the runtime subclass name, so each subclass gets its own observer key and log prefix.
	 * The same string must be passed to addObserver in onResume and removeObserver in onPause.
	 */
	private final String logTag = "Activty:" + getClass().getName();
    @BindView(R.id.title_bar)
	DLTitleBar mTitleBar;
	/**
	 * Lazily built progress dialog behind showWarning and hideLoading; onDestroy dismisses it and
	 * sets it to null.
	 */
	private PromptDialog loadingDialog;
	/**
	 * Lazily built dialog used by showError; requestEnsureUse uses it as a busy indicator and
	 * hideDialog dismisses it.
	 */
	private ProgressDialog waitingDialog;
	private PromptDialog downloadDialog;
	/**
	 * Built on first RDP download and set back to null when a download completes or fails.
	 * onDestroy unbinds it only while it is non-null and downloadBound is true.
	 */
	ServiceConnection downloadConnection;
	/**
	 * Holds what bindService returned. If binding failed, onDestroy must not call unbindService.
	 */
	private boolean downloadBound;

	/**
	 * Reused across calls, so a restart-finish event that arrives while this dialog is showing is
	 * ignored.
	 */
	private HintDialog restartDialog;
	private HintDialog waitSuccDialog;
	/**
	 * Counts consecutive ensureUse network failures; a response of any kind resets it to zero.
	 */
	private int connectRetryCount;
	private ConnectRepository connectApi;
	private LoadingDialog queueDialog;
	/**
	 * Created once in onCreate and passed to every assist-connect call, so its retry logic covers
	 * every attempt.
	 */
	private AssistConnectCallback assistCallback;
	/**
	 * Only increases here; it is never reset, so the three-failure limit counts all failures over
	 * the activity's life.
	 */
	private int assistRetryCount;
	private AnnouncementDialog bulletinDialog;
	/**
	 * The last auto-queue result passed to showAutoQueueSuccess, which the assist callback reuses
	 * on retry.
	 */
	private DataBean.AutomaticQueueRes automaticQueueRes;
	private SimplePromptDialog autoQueueDialog;
	/**
	 * The refresh source code that routes a message map into handleQueueingMessages; refresh
	 * ignores every other code.
	 */
	private static final int QUEUE_REFRESH_CODE = 2;
	// RDP最低版本号
	private static final int RDP_MIN_VERSION = 63;
	/**
	 * Assist-connect calls collected so onDestroy can cancel them. Calls from ensureUse and
	 * cancelServer are not added.
	 */
	private List<Call> pendingCalls = new ArrayList<>();
	public boolean assistantEnabled = true;
	private GameApi assistApi;
	/**
	 * The most recent non-empty product code seen on a connect path. After a successful stream
	 * launch, the host is stored under this key.
	 */
	private String productCodeKey = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the activity stack so that another screen can later be finished by name,
		// as launchGameStream does.
		ActivityStack.getInstance().addActivity(this);
		// initTitleBar dereferences mTitleBar, so the bound view must exist by the time this runs.
		initTitleBar();
		// Created eagerly so showAutoQueueSuccess can use it without a null check.
		autoQueueDialog = new SimplePromptDialog((Activity) getContext());
		connectApi = new ConnectRepository();
		// Must run before any requestAssistConnect call, because that call passes assistCallback
		// to the repository.
		initAssistCallback();
	}

    protected void setAssistantEnabled(boolean enabled) {
        assistantEnabled = enabled;
    }

    private void initAssistCallback() {
		assistCallback = new AssistConnectCallback() {
			@Override
			public void onAssistConnectResult(boolean isSuccess, ConnectServiceByAssistRes response, String delay) {
				if (isSuccess){
					queueDialog.dismiss();
					handleAssistResult(response);
				}else {
					assistRetryCount ++;
					if (assistRetryCount > 2){
						queueDialog.dismiss();
						showNetTimeoutDialog();
					}else {
						requestAssistConnect(automaticQueueRes);
					}
				}
			}
		};
	}

	/**
	 * A prompt with cancel and ok buttons whose listener ignores every button type.
	 */
	private void showNetTimeoutDialog(){
		HintDialog dialog = new HintDialog(BaseAcitivity.this);
		dialog.setButtonTexts(getString(R.string.cancel), getString(R.string.ok));
		dialog.setContent(getString(R.string.dl_net_timeOut));
		dialog.setListener(new HintDialog.HintDialogListener() {
			@Override
			public void onButtonClick(int type) {
			}
		});
		dialog.show();
	}

	@Override
	public void showError(String errorMsg) {
		if (!isFinishing()){
			if (waitingDialog == null){
				waitingDialog = new ProgressDialog(this);
			}
			waitingDialog.showWithMessage(errorMsg);
		}
	}

	@Override
	public void hideDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()){
			waitingDialog.dismiss();
		}
	}

	@Override
	public void showInfo(String msg) {
		showLoading(true,msg);
	}

	@Override
	public void clearMessages() {
		showLoading(false,null);
	}

	@Override
	public void showDialog(String msg, View.OnClickListener listener) {
		showConfirmPrompt(true,msg,listener);
	}
	@Override
	public void showConfirmDialog(String msg, View.OnClickListener listener) {
		showInfoPrompt(true, msg, listener);
	}


	@Override
	public void preRefresh(int fromCode) {

	}

	/**
	 * Description：处理反馈信息
	 **/
	@Override
	public void refresh(int fromCode, HashMap<String, Object> msgMap) {
		switch (fromCode) {
			case QUEUE_REFRESH_CODE:
				handleQueueingMessages(msgMap);
				break;
		}
	}

	/**
	 * Walks every entry in the map and dispatches on its key. Each branch casts the value to the
	 * type its key implies, so a sender must pair each key with that type. Unknown keys are
	 * skipped. Several branches call onQueueStart and onServerReady so that subclasses can leave
	 * their waiting state.
	 */
	private void handleQueueingMessages(HashMap<String, Object> msgMap) {
		if (msgMap == null || msgMap.isEmpty()){
			return;
		}
		for (Map.Entry<String, Object> entry : msgMap.entrySet()) {
			if ("queueing_order".equals(entry.getKey())) {
				// The value carries a DataBean whose data is a UserNum. Its order string goes to
				// the debug toast, the floating queue view and the onQueueingOrder hook.
				DataBean dataBean = (DataBean) entry.getValue();
				if (dataBean == null || dataBean.getData() == null) {
					continue;
				}
				if (Logger2.isDebug()) {
					showMessage(((DataBean.UserNum) dataBean.getData()).getOrder());
				}
				// The floating window is updated only when its order display is switched on.
				if (QueueFloatingState.orderFloatingEnabled){
					QueueFloatingManager.getInstance().updateQueueNum(((DataBean.UserNum) dataBean.getData()).getOrder());
				}
				onQueueingOrder(((DataBean.UserNum) dataBean.getData()).getOrder());
			} else if ("push_single_queueing".equals(entry.getKey())) {
				DataBean dataBean = (DataBean) entry.getValue();
				if (dataBean == null || dataBean.getData() == null) {
					continue;
				}
				// A live push always starts the countdown at 60. A replay in
				// restoreBackgroundMessage uses the stub's remaining value instead.
				showWaitSuccDialog((DataBean.WaitSucc) dataBean.getData(), 60);
				onQueueStart();
			} else if ("push_single_restart_finish".equals(entry.getKey())) {

				// Unlike the other branches, this value is a Meal rather than a DataBean. A null
				// here returns from the whole method, so later entries in the map are not handled.
				Connect.Meal meal = (Connect.Meal) entry.getValue();
				if (meal == null) {
					return;
				}
				onSessionStateChanged(meal.getCid(), meal.getC_type());
				showRestartFinishDialog(meal);
			} else if("homeplay".equals(entry.getKey())){
				// Both the homeplay and benefits keys lead to the same hook.
				onHomeplayUpdate();
			} else if("benefits".equals(entry.getKey())){
				onHomeplayUpdate();
			}else if ("server_is_invalid".equals(entry.getKey())){
				onQueueStart();
				dismissAutoQueueDialog();
				showScheduledShutdownDialog();
				onServerReady();
			}else if ("server_is_ready".equals(entry.getKey())){

				// Read by key from the map rather than from the current entry; both give the same
				// value.
				DataBean dataBean = (DataBean) msgMap.get("server_is_ready");
				onQueueStart();
				onServerReady();
				showAutoQueueSuccess((DataBean.AutomaticQueueRes) dataBean.getData());
			}
			else if ("deduct_charge_fail".equals(entry.getKey())) {
                onQueueStart();
				onServerReady();
				dismissAutoQueueDialog();
				showInsufficientBalanceDialog();
			} else if ("newUserCoupon".equals(entry.getKey())) {
				showNewUserCouponDialog((DataBeanMsg) entry.getValue());
			}
		}
	}

	/**
	 * Empty hook, called when a queue event ends the waiting state (a resource offer, server ready
	 * or invalid, failed deduction, or a replayed background event).
	 */
	protected void onQueueStart() {

	}

	/**
	 * Empty hook, called when the server becomes ready or the session is cancelled.
	 */
	protected void onServerReady() {

	}

	/**
	 * Empty or null codes are ignored, so the previous key is kept.
	 */
	private void rememberProductCode(String productCode) {
		if (!TextUtils.isEmpty(productCode)){
			productCodeKey = productCode;
		}
	}

	/**
	 * Does nothing when the payload or its data is null. Clicking the picture and closing the
	 * dialog both toast the same hint text. The image is loaded after the dialog is shown at its
	 * fixed dimensions.
	 */
	private void showNewUserCouponDialog(final DataBeanMsg<DataBeanMsg.NewUserCoupon> coupon) {
        if (coupon == null || coupon.getData() == null) {
            return;
        }
        final ImageAdDialog imageDialog = new ImageAdDialog(this);
        imageDialog.setListener(new ImageAdDialog.ImageAdListener() {
            @Override
            public void onPictureClick() {
                showMessage(coupon.getData().getHintMsg());
            }

            @Override
            public void onCloseClick() {
                showMessage(coupon.getData().getHintMsg());
            }
        });
        imageDialog.showWithSize(getResources().getDimensionPixelOffset(R.dimen.px530), getResources().getDimensionPixelOffset(R.dimen.px601));
        DLImageLoader.getInstance().displayImage(imageDialog.getPictureView(), coupon.getData().getLayerPic());
    }
	private void showScheduledShutdownDialog() {
		OneButtonDialog dialog = new OneButtonDialog(getContext());
		dialog.setTitleText(getString(R.string.service_has_been_logged_out));
		dialog.setContent(getString(R.string.the_schedled_shutdown_has_arrived_and_the));
		dialog.show();
	}

	private void showInsufficientBalanceDialog() {
		OneButtonDialog dialog = new OneButtonDialog(getContext());
		dialog.setTitleText(getString(R.string.service_has_been_logged_out));
		dialog.setContent(getString(R.string.insufficient_balance_service_has_been_cancelled));
		dialog.show();
	}

	/**
	 * Empty hook, called for both the homeplay and benefits messages.
	 */
	protected void onHomeplayUpdate() {

	}

	/**
	 * Empty hook that receives the cid and c_type of a restarted session before the restart dialog
	 * appears.
	 */
	protected void onSessionStateChanged(String cid, String cType) {

	}

	/**
	 * Empty hook that receives each queue order string.
	 */
	protected void onQueueingOrder(String order) {

	}

	/**
	 * The meal is stored as the dialog's tag, so the confirm handler connects with the meal that
	 * was set when the dialog was shown.
	 */
	private void showRestartFinishDialog(final Connect.Meal meal) {
		if (restartDialog == null) {
			restartDialog = new HintDialog(this);
		}
		if (!restartDialog.isShowing()) {
			restartDialog.setCancelable(false);
			restartDialog.setTag(meal);
			restartDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.ok));
			restartDialog.setContent(getString(R.string.restart_finish));
			restartDialog.setListener(new HintDialog.HintDialogListener() {
				@Override
				public void onButtonClick(int type) {
					// 2: confirm button
					if (type == 2) {
						// startConnect returns at once if the tag is null.
						startConnect(BaseAcitivity.this,(Connect.Meal) restartDialog.getTag());
					}
				}
			});
			restartDialog.show();
		}
	}


	/**
	 * The event is kept in the dialog's tag, and the listener reads it back from there. Text is
	 * chosen like this: a non-empty txt with time_slot_in equal to 1 shows time_slot_txt; a
	 * non-empty txt otherwise shows txt; an empty txt formats the stored product name (default:
	 * the service string) into the resource-available text.
	 */
	private void showWaitSuccDialog(final DataBean.WaitSucc waitSucc, int countDown) {
		if (waitSuccDialog == null) {
			waitSuccDialog = new HintDialog(this);
		}
		if (!waitSuccDialog.isShowing()) {
			waitSuccDialog.setCancelable(false);
			waitSuccDialog.setTag(waitSucc);
			if (!TextUtils.isEmpty(waitSucc.getTxt())){
				if (waitSucc.getTime_slot_in() == 1){
					waitSuccDialog.setContent(waitSucc.getTime_slot_txt());
				}else{
					waitSuccDialog.setContent(waitSucc.getTxt());
				}
			}else{
				// The default applies when no product name has been stored under this key.
				String prName = (String) SpUtils.get(this, "Wait_ProductName", getString(R.string.service));
				waitSuccDialog.setContent(String.format(getString(R.string.waiting_have_resource),prName));
			}
			waitSuccDialog.setCountDownEnabled(true);
			waitSuccDialog.setCountdown(countDown);
			waitSuccDialog.setListener(new HintDialog.HintDialogListener() {
				@Override
				public void onButtonClick(int type) {
					DataBean.WaitSucc waitSucc = (DataBean.WaitSucc) waitSuccDialog.getTag();
					if (waitSucc == null) {
						return;
					}
					// 2: confirm, 3: countdown timed out, 1: cancel
					if (type == 2) {
						// Stops the stub's own countdown so it does not fire a timeout after the
						// user has confirmed.
						if (WebSocketClientWrapper.getInstance().getWebSocketHandleStub() != null) {
							((CloudPcWebsocketHandleStub) WebSocketClientWrapper.getInstance().getWebSocketHandleStub()).cancelCountDown();
						}
						// An empty message just shows the waiting dialog as a busy indicator;
						// hideDialog closes it when the response arrives.
						showError("");
						requestEnsureUse(waitSucc);
					} else if (type == 3) {
						showUserTimeoutDialog(waitSucc.getProductcode());
					} else if (type == 1){
						// Cancel releases the offered resource on the server; the result is only
						// logged.
						cancelServer2(waitSucc.getResourceid());
					}
				}
			});
			waitSuccDialog.show();
		}
	}

	/**
	 * Only the confirm button (type 2) does anything: it opens the service info screen for the
	 * product code.
	 */
	private void showUserTimeoutDialog(final String productcode) {
		HintDialog dialog = new HintDialog(BaseAcitivity.this);
		dialog.setContent(getString(R.string.wait_user_notClick_timeout));
		dialog.setListener(new HintDialog.HintDialogListener() {
			@Override
			public void onButtonClick(int type) {
				switch (type) {
					case 2:
						ServiceInfoActivity.start(BaseAcitivity.this, productcode);
						break;
				}
			}
		});
		dialog.show();
	}

	/**
	 * Builds the confirm-use request. Visitors send tourists=1, product_vip=1 and the event's
	 * login name as uname. Members send their stored phone number, the event's product_vip and
	 * time_slot_in. Every field must be put into the map before signing, because the signature
	 * covers only the map as it stands at that moment.
	 */
	private void requestEnsureUse(final DataBean.WaitSucc wait_succ) {
		Map<String, String> paramMap1 = new HashMap<>();

		if (UserUtil.getUserType().equals("visitor")) {
			paramMap1.put("uname", wait_succ.getLogin_name());
			paramMap1.put("tourists", "1");
			paramMap1.put("product_vip", "1");
			paramMap1.put("pcode", wait_succ.getPcode());
		} else {
			paramMap1.put("uname", (String) SpUtils.get(this, "UserPhoneNum", ""));
			paramMap1.put("tourists", "0");
			paramMap1.put("product_vip", wait_succ.getProduct_vip());
			paramMap1.put("pcode", wait_succ.getPcode());
			paramMap1.put("time_slot_in", "" + wait_succ.getTime_slot_in());
		}
		paramMap1.put("productcode", wait_succ.getProductcode());
		paramMap1.put("resourceid", wait_succ.getResourceid());
		paramMap1.put("login_name", wait_succ.getLogin_name());
		paramMap1.put("netType", "" + ConnectivityHelper.getNetworkType());
		paramMap1.put("param_pub", PartnerUtil.getParamPub());
		String auth = ParamSigner.sign(paramMap1);
		// The signature is added after signing, so it is not part of the data it signs.
		paramMap1.put("auth", CryptoUtil.encrypt(auth));

		Call<ApiResponse<Connect.Meal>> connectCall = ApiFactory.getApi().ensureUse(paramMap1);
		connectCall.enqueue(new retrofit2.Callback<ApiResponse<Connect.Meal>>() {
			@Override
			public void onResponse(Call<ApiResponse<Connect.Meal>> call, Response<ApiResponse<Connect.Meal>> response) {
				hideDialog();
				connectRetryCount = 0;
				// A non-successful HTTP response or an empty body closes the busy dialog without
				// showing any message.
				if (response.isSuccessful() && response.body() != null) {
					ApiResponse<Connect.Meal> apiResponse = response.body();
					if (apiResponse.isSuccess() && apiResponse.getData() != null) {
						// The game mark from the queue event is copied onto the meal because
						// launchGameStream parses it for the app id.
						apiResponse.getData().setGame_mark(wait_succ.getGame_mark());
						startConnect(BaseAcitivity.this,apiResponse.getData());
					} else {
						showMessage(apiResponse.getMsg());
					}
				}
			}

			@Override
			public void onFailure(Call<ApiResponse<Connect.Meal>> call, Throwable t) {
				// With the counter at 0, the first two failures retry and the third shows the
				// timeout dialog, so there are at most three attempts in a row.
				connectRetryCount++;
				if (connectRetryCount > 2) {
					hideDialog();
					showConnectTimeoutDialog();
				} else {
					// The retry reads the event from the dialog's tag, not from the parameter of
					// this call.
					requestEnsureUse((DataBean.WaitSucc)waitSuccDialog.getTag());
				}
			}
		});
	}

	/**
	 * Same content as showNetTimeoutDialog; its listener also ignores every button.
	 */
	private void showConnectTimeoutDialog() {
		HintDialog dialog = new HintDialog(BaseAcitivity.this);
		dialog.setButtonTexts(getString(R.string.cancel), getString(R.string.ok));
		dialog.setContent(getString(R.string.dl_net_timeOut));
		dialog.setListener(new HintDialog.HintDialogListener() {
			@Override
			public void onButtonClick(int type) {
			}
		});
		dialog.show();
	}
	/**
	 * Fire-and-forget: the request is signed like ensureUse (resourceid only), and the result,
	 * success or failure, is only logged.
	 */
	public void cancelServer2(String resourceid) {
		Map<String, String> paramMap = new HashMap<>(2);
		paramMap.put("resourceid", resourceid);
		String auth = ParamSigner.sign(paramMap);
		paramMap.put("auth", CryptoUtil.encrypt(auth));
		Call<SimpleResult> call = ApiFactory.getApi().cancelServer(paramMap);
		call.enqueue(new retrofit2.Callback<SimpleResult>() {
			@Override
			public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
				if (response != null && response.body() != null && response.body().isSuccess()) {
					GSLog.info(logTag + " cancel Server success.");
				} else {
					GSLog.info(logTag + " cancel Server error.");
				}
			}

			@Override
			public void onFailure(Call<SimpleResult> call, Throwable t) {
				GSLog.info(logTag + " cancel Server error. t: " + t.getMessage());
			}
		});
	}

	/**
	 * Three outcomes. A null response toasts a server error. A failed response or one without data
	 * shows the server's message, or the logged-out text when the message is empty. Otherwise the
	 * ip and the cid are cached, and the stream is launched with auto-login on and the wait page
	 * finished.
	 */
	private void handleAssistResult(ConnectServiceByAssistRes response) {
		if (response == null){
			showMessage(getString(R.string.server_err));
		}else if (!response.isSuccess() || response.getData() == null){
			OneButtonDialog dialog = new OneButtonDialog(getContext());
			dialog.setTitle(R.string.tip);
			if (!TextUtils.isEmpty(response.getMsg())) {
				dialog.setContent(response.getMsg());
			} else {
				dialog.setContent(getString(R.string.service_has_been_logged_out));
			}
			dialog.show();
		}else {
			rememberProductCode(response.getData().getProductcode());
			Connect.Meal data = response.getData();
			if (!TextUtils.isEmpty(data.getIp())) {
				AppCache.saveString("key_sampling_service_ip", data.getIp());
			}
			if (!TextUtils.isEmpty(data.getCid()) && !TextUtils.isEmpty(data.getProductcode())) {
				// The cid is cached under a key that includes the product code, so each product
				// keeps its own last cid.
				AppCache.saveString("key_connect_cid" + data.getProductcode(), data.getCid());
			}
			launchGameStream(this, response.getData(), true,true);
		}
	}

	/**
	 * True only for null or the empty string; a string of spaces counts as not blank.
	 */
	public boolean isBlank(String s) {
		if (s == null || s.equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * Caches the ip and the per-product cid, then picks the client by pcode. "dlflow" goes to the
	 * game stream; pcodes that TypeContainsRdp accepts go to the remote-desktop client; any other
	 * pcode does nothing after caching.
	 */
	public void startConnect(Context context, Connect.Meal mData) {
		if (mData == null) {
			return;
		}
		rememberProductCode(mData.getProductcode());
		if (!TextUtils.isEmpty(mData.getIp())) {
			AppCache.saveString("key_sampling_service_ip", mData.getIp());
		}
		if (!TextUtils.isEmpty(mData.getCid()) && !TextUtils.isEmpty(mData.getProductcode())) {
			AppCache.saveString("key_connect_cid" + mData.getProductcode(), mData.getCid());
		}
		if ("dlflow".equals(mData.getPcode())) {
			String productCode = mData.getProductcode();
			if (!TextUtils.isEmpty(productCode)){
				GameAccountInfo accountInfo = AccountStorage.getSubProductAccountInfo(this, productCode);
				// Auto-login needs both a saved sub-account for the product and assistantEnabled,
				// which subclasses can turn off with setAssistantEnabled.
				if (accountInfo != null && assistantEnabled){
					launchGameStream(context, mData, true,false);
				}else {
					launchGameStream(context, mData, false,false);
				}
			}else {
				launchGameStream(context, mData, false,false);
			}
		} else if (Connect.Meal.TypeContainsRdp(mData.getPcode())) {
			startRdp(context, mData);
		}
	}

	/**
	 * Copies the meal's connection fields into a GStreamApp and adds device, app and user details.
	 * The stream activity starts only when cid, c_type, ip and session_key are non-empty and the
	 * control, video and audio ports are non-zero; otherwise a toast is shown. isFinishWaitPage
	 * finishes the waiting screen after a launch.
	 */
	private void launchGameStream(Context context, Connect.Meal meal, boolean isAutoLogin, boolean isFinishWaitPage) {
		SpUtils.put(this, "connectServiceIpKey", meal.getIp());
		GStreamApp gStreamApp = new GStreamApp();
		gStreamApp.setOrderId(meal.getPaycode());
		gStreamApp.setHost(meal.getIp());
		gStreamApp.setControlPort(meal.getCentport());
		gStreamApp.setVideoPort(meal.getVideoport());
		gStreamApp.setAudioPort(meal.getAudioport());
		gStreamApp.setSessionKey(meal.getSession_key());
		gStreamApp.setCid(meal.getCid());
		gStreamApp.setcType(meal.getC_type());
		gStreamApp.setTestNetDelayPort(meal.getSpeed_port());
		gStreamApp.setUseTip(meal.getMsg());
		gStreamApp.setUserType(meal.getProduct_vip());
		gStreamApp.setAdUrl(AppCache.getString("Ad_Url_Key"));
		gStreamApp.setAdPicUrl(AppCache.getString("Ad_ImgUrl_Key"));
		gStreamApp.setMousePort(meal.getCursorport());
		gStreamApp.setDeviceName(Build.MODEL);
		gStreamApp.setPlatformVersion("android " + Build.VERSION.RELEASE);
		gStreamApp.setAppVersion(ApkInstaller.getVersionName(this, this.getPackageName()));
		gStreamApp.setNetType(ConnectivityHelper.getNetworkType());
		gStreamApp.setProductCode(meal.getProductcode());
		gStreamApp.setServerIdcId(meal.getServer_idc_id());
		if (!TextUtils.isEmpty(meal.getProductcode())){
			SPController.getInstance().setStringValue("key_idc_id_" + meal.getProductcode(), meal.getServer_idc_id());
		}
		// Both settings are reloaded from preferences into shared static fields; the defaults are
		// assistant open and state 1.
		AccountStorage.accountAssistantOpen = (Boolean) SpUtils.get(this,"key_account_assistant_is_open", Boolean.valueOf(true));
		SafetyCodeActivity.currentState = (Integer) SpUtils.get(this,"key_safety_code_state", Integer.valueOf(1));
		// The flag is 0 only when the assistant is open and the safety-code state is not 1. For
		// example, open with state 2 gives 0, and open with the default state 1 gives 1.
		if (AccountStorage.accountAssistantOpen && SafetyCodeActivity.currentState != 1){
			gStreamApp.setIsGAssistantOpen(0);
		}else {
			gStreamApp.setIsGAssistantOpen(1);
		}
		// Fast start sets the game-assistant flag to 0 and attaches the saved accounts. The single
		// account is added only for auto-login with a saved account for this product.
		gStreamApp.setGameAssistantEnable(AppConstants.fastStartGame ? 0:1);
		if (AppConstants.fastStartGame) {
			if (!TextUtils.isEmpty(meal.getProductcode()) && isAutoLogin){
				GameAccountInfo info = AccountStorage.getSubProductAccountInfo(this, meal.getProductcode());
				if (info != null) {
					DLLogUtil.log("BYOOO", "=== send info andr infos");
					gStreamApp.setGameAccountInfo(info);// 游戏登录信息
					gStreamApp.setGameAccountInfos(AccountStorage.getGameAccountInfos(this));

					Map<String, Object> props = new HashMap<>();
					props.put("gname", info.getGamename());
					// Analytics records the game name used for fast login and marks the user
					// profile as having used the assistant.
					AnalysysAgent.track(this, "game_fast_login_name", props);
					Map<String, Object> disPros = new HashMap<>();
					disPros.put("usedgameassistant", true);
					AnalysysAgent.profileSet(AppInfo.getContext(), disPros);
					AnalysysAgent.flush(AppInfo.getContext());
				} else {
					DLLogUtil.log("BYOOO", "=== send infos");
					gStreamApp.setGameAccountInfos(AccountStorage.getGameAccountInfos(this));
				}
			} else {
				DLLogUtil.log("BYOOO", "=== send infos");
				gStreamApp.setGameAccountInfos(AccountStorage.getGameAccountInfos(this));
			}
		}
		// The host and control port are stored as default inputs, whether or not the launch below
		// goes ahead.
		SPController.getInstance().setStringValue("key_default_input_ip_address", gStreamApp.getHost());
		SPController.getInstance().setIntValue("key_default_input_port", gStreamApp.getControlPort());
		if (UserUtil.getUserType().equals("visitor")) {
			gStreamApp.setTourists("1");//是否是游客登录
		} else {
			gStreamApp.setTourists("0");
		}
		if (!TextUtils.isEmpty(meal.getGame_mark())) {
			// For a comma list, only the first id is used, and only if it is all digits. For
			// example, "12,34" gives app id 12. A single id is likewise used only if it is all
			// digits.
			if (meal.getGame_mark().contains(",")) {//多个id
				String id_temp[] = meal.getGame_mark().split(",");
				if (id_temp.length > 0 && id_temp[0] != null && TextUtils.isDigitsOnly(id_temp[0])){
					gStreamApp.setAppId(Integer.parseInt(id_temp[0]));
				}
			} else if (TextUtils.isDigitsOnly(meal.getGame_mark())) {//单个id
				gStreamApp.setAppId(Integer.parseInt(meal.getGame_mark()));
			}
		}
		// Visitors use the meal's login name. Members use their stored phone number, plus nickname
		// and VIP fields when cached user info exists.
		if (UserUtil.getUserType().equals("visitor")) {// 游客登录
			gStreamApp.setUserName(meal.getLogin_name());
		} else {
			UserInfo userInfo = AppCache.loadUserInfo();
			if (userInfo != null) {
				gStreamApp.setNickName(userInfo.getNickname());
				gStreamApp.setVIPLevel(userInfo.getVipGrade());
				gStreamApp.setIsVIP(userInfo.getPreSell());
			}
			gStreamApp.setUserName((String) SpUtils.get(context, "UserPhoneNum", ""));
		}
		if (!TextUtils.isEmpty(meal.getCid()) && !TextUtils.isEmpty(meal.getC_type()) && !TextUtils.isEmpty(meal.getIp()) &&
				!TextUtils.isEmpty(meal.getSession_key()) && meal.getCentport() != 0 && meal.getVideoport() != 0 && meal.getAudioport() != 0) {
			// A zero mouse port gets a fixed default port; the other three ports must already be
			// non-zero to reach this point.
			if (gStreamApp.getMousePort()==0){
				gStreamApp.setMousePort(58005);
			}
			GSLog.info(logTag + " flow connect ip:" + gStreamApp.getHost() + ",vp:" + gStreamApp.getVideoPort() +
					",ap:" + gStreamApp.getAudioPort() + ",cp:" + gStreamApp.getControlPort());
			GameStreamActivity.launchForGameStreamActivity(context, gStreamApp);
			// The host is stored under the last remembered product code, if one has been seen.
			if (!TextUtils.isEmpty(productCodeKey)){
				SPController.getInstance().setStringValue(productCodeKey,gStreamApp.getHost());
			}
			if (isFinishWaitPage){
				ActivityStack.getInstance().finishActivityByName("NewWaitActivity");
			}
			AppConstants.adsShownFlag = true;
		} else {
			// Debug builds name the missing parameters; release builds show the generic server
			// error.
			if (Logger2.isDebug()) {
				Toast.makeText(context, context.getString(R.string.missing_connection_parameters), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getString(R.string.server_err), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Needs cid, c_type, login name, password, rdp port and ip, all non-empty. If the client is
	 * installed, the session and login details are saved and it is launched. If not, the install
	 * or upgrade dialog is offered.
	 */
	private void startRdp(final Context context, Connect.Meal mData) {
		Logger2.log("ming", "rdp connect name:" + mData.getLogin_name() + ",ip:" + mData.getIp() + ",port:" + mData.getRdpport());
		if (TextUtils.isEmpty(mData.getCid()) ||
				TextUtils.isEmpty(mData.getC_type()) ||
				TextUtils.isEmpty(mData.getLogin_name()) ||
				TextUtils.isEmpty(mData.getPwd()) ||
				TextUtils.isEmpty(mData.getRdpport()) ||
				TextUtils.isEmpty(mData.getIp())) {
			if (Logger2.isDebug()) {
				Toast.makeText(context, context.getString(R.string.missing_connection_parameters), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getString(R.string.server_err), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (RdpUtil.isRdpInstalled(context)) {
			String msg = mData.getMsg() != null ? mData.getMsg() : "";
			RdpUtil.saveConnectInfo(context, mData.getCid(), mData.getC_type(), msg);
			RdpLoginUtil.saveLoginInfo(context, mData.getLogin_name(), mData.getPwd(), mData.getIp(), mData.getRdpport());
			RdpLoginUtil.launch(context);
			AppConstants.adsShownFlag = true;
			return;
		}
		// A version code of 0 is treated as not installed and gets the install text; any other
		// version below the minimum gets the too-low text.
		int versionCode = ApkInstaller.getVersionCode(BaseAcitivity.this, RdpUtil.getRdpPackageName());
		if (versionCode < RDP_MIN_VERSION) {
			String tooLowTip = getString(R.string.rdp_version_too_low);
			showInstallRdpDialog(versionCode == 0 ? getString(R.string.install_rdp) : tooLowTip);
		}
	}




	/**
	 * Only the confirm button (type 2) starts the download.
	 */
	public void showInstallRdpDialog(String msg) {
		HintDialog dialog = new HintDialog(BaseAcitivity.this);
		dialog.setContent(msg);
		dialog.setListener(new HintDialog.HintDialogListener() {
			@Override
			public void onButtonClick(int type) {
				if (type == 2) {
					startRdpDownload();
				}
			}
		});
		dialog.show();
	}

	/**
	 * The connection is created once and reused until a download ends. Binding happens only when
	 * the download service is not already running; otherwise a toast says a download is in
	 * progress. The download begins inside onServiceConnected.
	 */
	private void startRdpDownload() {
		if (downloadConnection == null) {
			downloadBound = false;
			downloadConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					DownloadService downloadService = ((DownloadService.DownloadBinder) service).getService();
					String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
					UpdateAppBean appBean = new UpdateAppBean();
					appBean.setTargetPath(sdcardDir);
					appBean.setNewVesion("");
					appBean.setApkFileUrl("https://downloads.example/apk/Cloudcomputer/remoteRdp_63_2017_0718.apk");
					downloadService.startDownload(appBean, new DownloadService.AppUpdateDownloadCallback() {
						@Override
						public void onStart() {
							showDownloadProgress(getString(R.string.download_rdp));
						}

						@Override
						public void onProgress(float progress, long total) {
							if (downloadDialog != null) {
								// The float progress is cut to a whole percentage, for example
								// 42.7 shows as 42%.
								downloadDialog.setContentText(getString(R.string.downloading_rdp) + " " + ((int) progress) + "%");
							}
						}

						@Override
						public void setMax(long total) {

						}

						@Override
						public boolean onCompleted(File file) {
							// Clearing the connection lets the next request build a new one.
							downloadConnection = null;
							dismissDownloadProgress();
							return false;
						}

						@Override
						public void onError(String msg) {
							downloadConnection = null;
							dismissDownloadProgress();
							ToastUtil.getInstance().show(getString(R.string.download_rdp_err));
						}
					});
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};
		}
		if (!DownloadService.mIsRunning) {
			Intent intent = new Intent(this, DownloadService.class);
			downloadBound = bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
		} else {
			ToastUtil.getInstance().show(getString(R.string.downloading_rdp));
		}
	}

	/**
	 * The dialog is created once and reset to progress type on each call. It is not shown while
	 * the activity is finishing.
	 */
	private void showDownloadProgress(String info) {
		if (downloadDialog == null) {
			downloadDialog = new PromptDialog(this, PromptDialog.TYPE_PROGRESS);
		}
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setContentText(info);
		downloadDialog.changePromptType(PromptDialog.TYPE_PROGRESS);
		if (!downloadDialog.isShowing() && !this.isFinishing()) {
			downloadDialog.show();
		}
	}

	private void dismissDownloadProgress() {
		if (downloadDialog != null && !this.isFinishing()) {
			downloadDialog.dismiss();
		}
	}

	/**
	 * Parses the bulletin's ad_event JSON and returns quietly if it is empty, unparsable, or
	 * missing any of the three lists. With two or more names, the first is used for cancel and the
	 * second for ok. With exactly one name, only ok is set. The name, type and url lists are
	 * indexed in parallel.
	 */
	public void showBulletin(BannerInfo.Bulletin bulletin) {
		if (TextUtils.isEmpty(bulletin.getAd_event())) return;
		AnnouncementInfo info = new AnnouncementInfo();
		BannerInfo.AdEvent adEvent;
		try {
			adEvent = GsonHelper.getGson().fromJson(bulletin.getAd_event(), BannerInfo.AdEvent.class);
		}catch (Exception e){
			return;
		}
		List<String> click_name = adEvent.getClick_name();
		List<String> click_type = adEvent.getClick_type();
		List<String> click_url = adEvent.getClick_url();
		if (click_name == null || click_type == null || click_url == null) return;
		if (click_name.size() > 1){
			info.setActionCancelStr(click_name.get(0));
			info.setActionOkStr(click_name.get(1));
			info.setClickActionCancelType(click_type.get(0));
			info.setClickActionOkType(click_type.get(1));
			info.setClickActionCancelSubject(click_url.get(0));
			info.setClickActionOkSubject(click_url.get(1));
		}else if (!click_name.isEmpty()) {
			info.setActionOkStr(click_name.get(0));
			info.setClickActionOkType(click_type.get(0));
			info.setClickActionOkSubject(click_url.get(0));
		}
		info.setImageUrl(bulletin.getAd_image());
		info.setTitle(bulletin.getAd_title());
		info.setContent(bulletin.getAd_content());
		// A single announcement dialog is reused for every bulletin.
		if (bulletinDialog == null){
			bulletinDialog = new AnnouncementDialog(this);
		}
		bulletinDialog.showAnnouncement(info);
	}

	/**
	 * Both left-button types close the activity; clicks with other button types are ignored.
	 */
	public void initTitleBar() {
		mTitleBar.setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
			@Override
			public void onClicked(View view, int buttonType, String title) {
				// 1 and 2: left-side back buttons
				if (buttonType == 1) {
					finish();
				}else if (buttonType == 2){
					finish();
				}
			}
		});
	}

	public DLTitleBar getTitleBar() {
		return mTitleBar;
	}


	@Override
	public void showWarning(String msg) {
		if (isFinishing()) return;
		// isDestroyed is only checked on API levels above 17, where the call exists.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) return;
		if (loadingDialog == null) {
			loadingDialog = new PromptDialog(this, PromptDialog.TYPE_PROGRESS);
		}
		loadingDialog.setCanceledOnTouchOutside(false);
		// An empty or null message falls back to the generic loading text.
		loadingDialog.setContentText(
				TextUtils.isEmpty(msg) ? getString(R.string.common_loading_msg) : msg);
		loadingDialog.changePromptType(PromptDialog.TYPE_PROGRESS);
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void hideLoading() {
		if (loadingDialog != null && !isFinishing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public PromptDialog getPromptDialog() {
		return loadingDialog;
	}

	@Override
	public void showMessage(String msg) {
		// Empty or null messages are dropped, so callers can pass server messages without checking
		// them.
		if (!TextUtils.isEmpty(msg)) {
			ToastUtil.getInstance().show(msg);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking is paired with the onPause call.
		com.umeng.analytics.MobclickAgent.onResume(this);
		if (WebSocketClientWrapper.getInstance().getWebSocketHandleStub() != null) {
			// Observation lasts only while the activity is resumed; onPause removes it with the
			// same logTag.
			WebSocketClientWrapper.getInstance().getWebSocketHandleStub().addObserver(logTag, this, -1);
			((CloudPcWebsocketHandleStub) WebSocketClientWrapper.getInstance().getWebSocketHandleStub()).checkConnectAlive();
		}
		if (QueueFloatingState.floatingVisible){
			QueueFloatingManager.getInstance().refresh();
		}
		NetworkReceiverManager.getInstance().register(this);
		// Runs after registration, so a live message and a replayed one both reach this activity
		// through the same handlers.
		restoreBackgroundMessage();
	}

	/**
	 * Replays the one event type the stub recorded while the app was backgrounded. The flag is
	 * cleared first, so the event is replayed only once. A wait offer shows the countdown dialog
	 * with the stub's remaining value if notification is still due; otherwise it shows the timeout
	 * dialog. server_is_invalid only closes the auto-queue prompt.
	 */
	private void restoreBackgroundMessage() {
		CloudPcWebsocketHandleStub stub = (CloudPcWebsocketHandleStub) WebSocketClientWrapper.getInstance().getWebSocketHandleStub();
		if (stub != null && stub.getRecMsgInBackground()){
			stub.setRecMsgInBackground(false);
			String msgType = stub.getRecMsgTypeInBackground();
			if (!TextUtils.isEmpty(msgType)){
				onQueueStart();
				if ("push_single_queueing".equals(msgType) && stub.getWaitSucBean() != null){
					if (stub.getWaitSucNotifyFlag()){
						showWaitSuccDialog(stub.getWaitSucBean(), stub.getCountDownValue());
					}else{
						showUserTimeoutDialog(stub.getWaitSucBean().getProductcode());
					}
				}else if ("push_single_restart_finish".equals(msgType) && stub.getRestartFinishMeal() != null){
					showRestartFinishDialog(stub.getRestartFinishMeal());
				}else if ("server_is_ready".equals(msgType) && stub.getAutomaticQueueSuccess() != null){
					showAutoQueueSuccess(stub.getAutomaticQueueSuccess());
				}else if ("server_is_invalid".equals(msgType) && stub.getAutomaticQueueTimeout() != null){
					dismissAutoQueueDialog();
				}
			}
		}
	}

	/**
	 * Stores the result for retries and reuses the single prompt created in onCreate.
	 * No-double-click listeners stop a fast second tap from sending a second assist request.
	 */
	public void showAutoQueueSuccess(final DataBean.AutomaticQueueRes queueRes) {
		automaticQueueRes = queueRes;
		autoQueueDialog.setPromptContent(getString(R.string.connect_service_by_assist_success_tip));
		autoQueueDialog.setNegativeListener(new OnNoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				autoQueueDialog.dismiss();
			}
		});
		autoQueueDialog.setPositiveListener(new OnNoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				autoQueueDialog.dismiss();
				requestAssistConnect(queueRes);
			}
		});
		autoQueueDialog.show();
	}

	private void dismissAutoQueueDialog() {
		if (autoQueueDialog != null && autoQueueDialog.isShowing()){
			autoQueueDialog.dismiss();
		}
	}

	/**
	 * Returns without a request when the result, uname, login name or product code is missing. The
	 * loading dialog stays up until the callback succeeds or gives up.
	 */
	private void requestAssistConnect(DataBean.AutomaticQueueRes queueRes) {
		if (queueRes == null || TextUtils.isEmpty(queueRes.getUname()) || TextUtils.isEmpty(queueRes.getLogin_name()) || TextUtils.isEmpty(queueRes.getProductcode())){
			return;
		}
		if (queueDialog == null){
			queueDialog = new LoadingDialog(BaseAcitivity.this);
		}
		queueDialog.show();
		Call assistCall = connectApi.assistConnect(queueRes.getUname(), queueRes.getLogin_name(), queueRes.getProductcode(), assistCallback);
		// Kept so onDestroy can cancel it; entries are never removed from the list.
		pendingCalls.add(assistCall);

	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		if (WebSocketClientWrapper.getInstance().getWebSocketHandleStub() != null) {
			WebSocketClientWrapper.getInstance().getWebSocketHandleStub().removeObserver(logTag);
		}
		// Paired with the register call in onResume.
		NetworkReceiverManager.getInstance().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed from the stack so finishing by name no longer sees this activity.
		ActivityStack.getInstance().removeActivity(this);
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
		if (waitingDialog != null) {
			if (waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
			waitingDialog = null;
		}
		// Unbinds only a connection that still exists and whose bind succeeded.
		if (downloadConnection != null && downloadBound) {
			unbindService(downloadConnection);
		}
		// Cancels the assist calls so their callback does not touch dialogs of a destroyed
		// activity; cancelling a call that has already finished is harmless in Retrofit.
		for (Call call : pendingCalls) {
			if (call != null){
				call.cancel();
			}
		}
	}



}
