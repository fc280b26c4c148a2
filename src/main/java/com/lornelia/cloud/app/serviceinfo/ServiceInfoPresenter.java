/*
 * Drives the service page: it loads the service info, state and banners into the view, then runs
 * the connect flow. That flow goes from startConnect through preConnect, a room check or network
 * delay test, and the connect request, whose status code handleConnect turns into meal opening,
 * queueing, confirmation, login or tip dialogs. Network replies come back through callback objects
 * built once in initCallbacks; each checks isAttached before touching the view, and most close the
 * shared loading dialog. Fields carry state between steps: productCode, gameMark, resid,
 * serviceType and serviceState feed later requests, while queueAgainAfterCancel, dismissOnCancel
 * and fixPending steer how later callbacks and dialogs branch. attachView must run before any
 * request, since it creates the dialogs, API objects and callbacks, and detachView cancels the
 * tracked calls and clears the view reference.
 */
package com.lornelia.cloud.app.serviceinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.api.callback.ConnectCallback;
import com.lornelia.cloud.api.callback.ConnectQueueCallback;
import com.lornelia.cloud.api.callback.GameAccountCallback;
import com.lornelia.cloud.api.callback.GetIpCallback;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.callback.MealCallback;
import com.lornelia.cloud.api.callback.MealDataCallback;
import com.lornelia.cloud.api.callback.MealInfoCallback;
import com.lornelia.cloud.api.callback.MealResponseCallback;
import com.lornelia.cloud.api.callback.PayConfirmCallback;
import com.lornelia.cloud.api.callback.RepairServerCallback;
import com.lornelia.cloud.api.callback.SelectedIdcCallback;
import com.lornelia.cloud.api.callback.ServiceInfoCallback;
import com.lornelia.cloud.api.callback.ServiceStateInfoCallback;
import com.lornelia.cloud.api.callback.SimpleResultCallback;
import com.lornelia.cloud.api.callback.StatusCallback;
import com.lornelia.cloud.api.callback.StringStatusCallback;
import com.lornelia.cloud.api.callback.TestServerDelayCallback;
import com.lornelia.cloud.api.callback.TipCallback;
import com.lornelia.cloud.api.callback.TripleStringCallback;
import com.lornelia.cloud.api.connect.ConnectRepository;
import com.lornelia.cloud.api.idc.IdcApi;
import com.lornelia.cloud.api.request.GameApi;
import com.lornelia.cloud.api.service.ServiceApi;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.setting.SettingActivity;
import com.lornelia.cloud.app.testserver.TestServerActivity;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.app.testserver.delay.DelayTestBase;
import com.lornelia.cloud.app.testserver.delay.DelayTestManager;
import com.lornelia.cloud.app.testserver.delay.NetDelayManager;
import com.lornelia.cloud.app.testserver.widget.TestServerDialog;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.PayComfirm;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceInfoAd;
import com.lornelia.cloud.bean.ServiceState;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.TestDelayServerData;
import com.lornelia.cloud.bean.TestServerInfo;
import com.lornelia.cloud.bean.TipBeanData;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.dialog.QueuePageDialog;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.data.io.connect.GetIpRes;
import com.lornelia.cloud.data.io.connect.RepairServerRes;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.mode.BannerRequest;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.mode.callback.ResultCallback;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.cloud.util.RdpUtil;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.lornelia.cloud.wiget.dialog.MealChooseDialog;
import com.lornelia.cloud.wiget.dialog.MemberHintDialog;
import com.lornelia.cloud.wiget.dialog.MemberRemindedDialog;
import com.lornelia.cloud.wiget.dialog.OneButtonDialog;
import com.lornelia.cloud.wiget.dialog.PromptDialog2;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.utils.GSLog;
import com.kf5.sdk.im.ui.KF5ChatActivity;
import com.fennevia.util.ActivityStack;
import com.fennevia.util.Logger2;
import com.fennevia.util.MainThreadInvoker;
import com.fennevia.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Implements ServiceInfoContract.ServiceInfoView while the view it drives is typed
 * ServiceInfoContract.ServiceInfoPresenter. As the MealChooseDialog listener it receives a picked
 * meal through onMealSelected, which opens that meal the same way a single-meal reply does.
 */
public class ServiceInfoPresenter implements ServiceInfoContract.ServiceInfoView,
        MealChooseDialog.OnMealSelectedListener {

    private static final String PRODUCT_CODE_99 = "PRODUCT99";
    private static final String PRODUCT_CODE_100 = "PRODUCT100";

    private static final String TYPE_TELECOM = "1";

    private static final String TYPE_UNICOM = "2";

    private static final String TYPE_OTHER = "3";

    private static final int STATE_ONE = 1;

    /**
     * Every use of the view goes through viewRef.get(), which returns null once detachView clears
     * the reference or the view is collected, so the callbacks test isAttached first.
     */
    private WeakReference<ServiceInfoContract.ServiceInfoPresenter> viewRef;
    /**
     * The four API objects are created in attachView. Until then they are null, so a request
     * method that reaches one of them before attachView would throw a NullPointerException.
     */
    private ServiceApi serviceApi;
    private ConnectRepository connectApi;
    private IdcApi idcApi;
    private GameApi bannerApi;

    /**
     * The callbacks are built once in initCallbacks and shared by every request of their kind.
     * They read presenter fields such as queueAgainAfterCancel, testServerDialog and
     * contactClickCount when a reply arrives, not when the request was sent.
     */
    private ResultCallback bannerCallback;
    private ServiceInfoCallback serviceInfoCallback;
    private ServiceStateInfoCallback serviceStateCallback;
    private StatusCallback restartCallback;
    private GetIpCallback ipCallback;
    private SimpleResultCallback simpleResultCallback;
    private ConnectCallback connectCallback;
    private ConnectQueueCallback queueCallback;

    private StringStatusCallback queueStatusCallback;
    private MealInfoCallback mealCallback;
    private MealDataCallback mealRenewCallback;
    private PayConfirmCallback payCallback;
    private MealResponseCallback mealPayCallback;
    private MealCallback mealRetryCallback;
    private TripleStringCallback repairCallback;
    private IntResultCallback logoutCallback;
    private IntResultCallback contactCallback;
    private IntResultCallback kefuCallback;
    private IntResultCallback noopCallback;
    private TipCallback tipCallback;
    private SelectedIdcCallback idcCallback;
    private TestServerDelayCallback delayCallback;
    private GameAccountCallback accountCallback;
    /**
     * Shared loading indicator for most requests. Several request methods show it only when it is
     * not already showing, so a chain of requests keeps one indicator up until a callback calls
     * dismissLoading.
     */
    private LoadingDialog loadingDialog;
    /**
     * Replaced by a new dialog on each showDelayTest call. idcCallback and selectIdc act on
     * whichever instance was created last.
     */
    private TestServerDialog testServerDialog;
    /**
     * One dialog is reused by showCancelQueueDialog, showLoginHint, showRetryConfirm,
     * showQueueConfirm and showConfirmDialog2. Each resets the content and listener and, except
     * the first, stores the cid with setTag, so a later call replaces the listener of an earlier
     * one. Settings such as setCancelable(false) and the countdown from showQueueConfirm stay on
     * it, since no other method here resets them.
     */
    private HintDialog hintDialog;
    /**
     * Built on first use with its callback, then shown again as is on later calls.
     */
    private MemberRemindedDialog membershipDialog;
    /**
     * Built on first use; the prefix comes from the view's title text at that moment and is not
     * refreshed on later shows, while the meal list is replaced every time.
     */
    private MealChooseDialog mealChooseDialog;
    /**
     * Built on first use by casting the view's context to Activity, so the view must be hosted in
     * an Activity.
     */
    private QueuePageDialog queueDialog;
    /**
     * Sent with the queue, continue, pay, retry and confirm-meal requests. It is set by
     * startConnect(String) or setGameMark and is not cleared by anything here.
     */
    private String gameMark;
    /**
     * Last reply of serviceStateCallback, stored even when the view is gone. requestTestServer
     * treats a status of 1 as a reason to skip the delay test for members.
     */
    private ServiceState serviceState;
    //重新测试延迟的计数
    private int retestCount = 0;
    //机房满时点击重新测试的次数
    private int contactClickCount = 0;

    /**
     * Taken from each service info reply. It is passed to TestServerActivity and returned by
     * getResid; it stays null until the first reply.
     */
    private String resid;
    /**
     * Assigned only in requestServiceInfo, and only when the code passed there is non-null. The
     * connect, pre-connect, IP, room-list and state requests all send this stored value.
     */
    private String productCode;
    /**
     * When non-zero it replaces the countdown of the dialog opened by showQueueConfirm. Any button
     * press on that dialog sets it back to 0.
     */
    private int countDownTime;
    /**
     * Filled from the service info's main picture and written to shared preferences by
     * showQueueDialog when non-empty.
     */
    private String queueIcon;//背景图
    /**
     * Taken from each service info reply. In startConnect, type 1 requires a recent enough RDP app
     * and type 2 sends non-VIP users through a fresh login before preConnect.
     */
    private int serviceType;

    //修复服务时使用的ip和端口
    private String repairIp;
    /**
     * Kept together with repairIp so the reset dialog shown later from checkFixResult or
     * showFixErrorDialog restarts the same address and port that were repaired.
     */
    private String repairPort;
    //修复后是否需要询问修复结果
    private boolean fixPending = false;
    /**
     * Passed on to the connect and queue requests. In showContinueDialog, when true, a non-confirm
     * button only closes the dialog instead of sending a new connect with necessary set to
     * "false".
     */
    private boolean dismissOnCancel = false;
    /**
     * Whether leaving the queue joins it again with the same cid: only when another product's queue
     * is left to join this one (status 103), not when an offered machine is given back.
     */
    private boolean queueAgainAfterCancel;

    /**
     * Every sent call is kept here so detachView can stop them together.
     */
    private List<Call> calls = new ArrayList<>();

    /**
     * Stores the view weakly and registers this presenter with it. No dialog, API object or
     * callback exists until attachView runs.
     */
    public ServiceInfoPresenter(ServiceInfoContract.ServiceInfoPresenter view) {
        this.viewRef = new WeakReference<>(view);
        view.setPresenter(this);
    }

    @Override
    public PresenterView getView() {
        // The view is reached through a weak reference, and callbacks check isAttached before
        // touching it. The presenter holds no strong reference, so the view can be released.
        return viewRef.get();
    }

    @Override
    public void attachView() {
        // The two dialogs are built from the view's context at attach time, so attachView needs an
        // attached view or it throws on viewRef.get().
        loadingDialog = new LoadingDialog(viewRef.get().getContext());
        hintDialog = new HintDialog(viewRef.get().getContext());

        serviceApi = new ServiceApi();
        connectApi = new ConnectRepository();
        idcApi = new IdcApi();
        bannerApi = new GameApi();

        // Callbacks come last only by order of setup; they do not depend on the API objects
        // created above.
        initCallbacks();
    }

    /**
     * 初始化所有联网回调
     */
    private void initCallbacks() {
        // Reply of requestServiceInfo. serviceType and resid are stored before the attach check,
        // so startConnect and openTestServer later use the newest values.
        serviceInfoCallback = new ServiceInfoCallback() {
            @Override
            public void onServiceInfo(ServiceInfo serviceInfo) {
                serviceType = serviceInfo.getService_type();
                resid = serviceInfo.getResid();
                // Pending messages are cleared and the loading indicator closed before the new
                // info is handed to the view.
                if (isAttached()) {
                    viewRef.get().clearMessages();
                    dismissLoading();
                    viewRef.get().setServiceInfo(serviceInfo);
                    if (serviceInfo != null) {
                        queueIcon = serviceInfo.getPic_service_main();
                    }
                }
            }

            // flag true shows the error text through updateStatus(msg, 2, -1); flag false only
            // clears messages and closes loading.
            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    viewRef.get().clearMessages();
                    dismissLoading();
                    if (flag) {
                        viewRef.get().updateStatus(msg, 2, -1);
                    }
                }
            }
        };

        // Compares the new banner list with the cached list under "key_service_suspend" by
        // digesting the JSON of each. Example: cached [A, B] and new [A, B] give equal digests, so
        // the cached list is shown; new [A, C] differs and the new list is shown. The cache itself
        // is not written here.
        bannerCallback = new ResultCallback() {
            @Override
            public void onList(List list) {
                if (isAttached()) {
                    List<BannerInfo.BannerInfoDetial> bannerInfoDetials = AppCache.loadBannerList("key_service_suspend");
                    if (bannerInfoDetials != null) {
                        String flag1 = CryptoUtil.digest(GsonHelper.getGson().toJson(bannerInfoDetials));
                        String flag2 = CryptoUtil.digest(GsonHelper.getGson().toJson(list));
                        if (!flag1.equals(flag2)) {
                            viewRef.get().setBanners(list);
                        } else {
                            viewRef.get().setBanners(AppCache.loadBannerList("key_service_suspend"));
                        }
                    } else {
                        viewRef.get().setBanners(list);
                    }
                }
            }

            @Override
            public void onObject(Object o) {

            }

            // Any banner error clears the banners by passing null to the view.
            @Override
            public void onString(String err) {
                if (isAttached()) {
                    viewRef.get().setBanners(null);
                }
            }
        };

        // Stores the state on the presenter before the attach check; failures are ignored and the
        // previous state stays.
        serviceStateCallback = new ServiceStateInfoCallback() {
            @Override
            public void onServiceState(ServiceState serviceState) {
                ServiceInfoPresenter.this.serviceState = serviceState;
                if (isAttached()) {
                    viewRef.get().setServiceState(serviceState);
                }
            }

            @Override
            public void onFailure(boolean flag, String msg) {

            }
        };

        // Reply of restartService. onError closes loading, sets the buttons with
        // setButtonsVisible(false, true) and shows the text; onResult shows the text only when
        // flag is true.
        restartCallback = new StatusCallback() {
            @Override
            public void onError(String msg) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().setButtonsVisible(false, true);
                    viewRef.get().showMessage(msg);
                }
            }

            @Override
            public void onResult(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    if (flag) {
                        viewRef.get().showMessage(msg);
                    }
                }
            }
        };

        // Reply of getIp, sent by requestTestServer for non-members. On success with first_set_idc
        // true it loads the room list for a delay test; otherwise it connects at once. The loading
        // indicator stays up on both success paths, because the next request reuses it.
        ipCallback = new GetIpCallback() {
            @Override
            public void onIpResult(boolean success, GetIpRes res, String msg) {
                if (isAttached()) {
                    if (success) {
                        if (res.getData().isFirst_set_idc()) {
                            requestUsableIdc(false);
                        } else {
                            //已经选中机房，直接连接
                            requestConnect(null);
                        }
                    } else {
                        dismissLoading();
                        viewRef.get().showMessage(msg);
                    }
                }
            }
        };

        // Reply of preConnect. Success goes on to requestTestServer with loading still shown.
        // Statuses 102 and 103 open the authority dialog, 104 a one-button dialog, and any other
        // failure a short message.
        simpleResultCallback = new SimpleResultCallback() {
            @Override
            public void onResult(SimpleResult simpleResult) {
                if (isAttached()) {
                    if (simpleResult.isSuccess()) {
                        requestTestServer();
                    } else {
                        dismissLoading();
                        if (simpleResult.getStatus() == 102 || simpleResult.getStatus() == 103) {
                            showAuthorityDialog(simpleResult.getMsg(), simpleResult.getStatus());
                        } else if (simpleResult.getStatus() == 104) {
                            OneButtonDialog.showWithButtonText(viewRef.get().getContext(),
                                    simpleResult.getMsg(), viewRef.get().getContext().getString(R.string.i_know));
                        } else {
                            viewRef.get().showMessage(simpleResult.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().showMessage(msg);
                }
            }
        };

        // Reply of every connect request; the status switch in handleConnect decides the next
        // step.
        connectCallback = new ConnectCallback() {
            @Override
            public void onConnect(Connect connect) {
                if (isAttached()) {
                    dismissLoading();
                    handleConnect(connect);
                }
            }

            @Override
            public void onError(String msg) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().showMessage(msg);
                }
            }
        };

        // Reply of startQueue. Success saves the ad and opens the queue dialog with the order and
        // whether queue_assist equals 1. Status 103 offers to leave the current queue through
        // showCancelQueueDialog with the product code the callback provides.
        queueCallback = new ConnectQueueCallback() {
            @Override
            public void onQueueResponse(ApiResponse<Connect.QueBean> rsp, String productCode) {
                if (isAttached()) {
                    dismissLoading();
                    if (rsp.isSuccess()) {
                        saveServiceAd();
                        showQueueDialog(rsp.getData().getOrder() + "", rsp.getData().getQueue_assist() == 1);
                    } else if (rsp.getStatus() == 103) {
                        showCancelQueueDialog(productCode);
                    } else {
                        viewRef.get().showMessage(rsp.getMsg());
                    }
                }
            }

            // With flag true it shows the message and then shows the shared hintDialog with
            // whatever content and listener it last received.
            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    if (flag) {
                        viewRef.get().showMessage(msg);
                        hintDialog.show();
                    }
                }
            }
        };

        // onError is where the reply of cancelQueue arrives, carrying a product code. When
        // queueAgainAfterCancel is true, only set by showCancelQueueDialog, it calls startQueue
        // with that code while the loading indicator from cancelQueue stays up; otherwise loading
        // is closed.
        queueStatusCallback = new StringStatusCallback() {
            @Override
            public void onError(String productCode) {
                if (isAttached()) {
                    // Out of the queue: the flag and the bubble go until a queue is joined again.
                    SpUtils.put(viewRef.get().getContext(), "key_is_in_queue", false);
                    QueueFloatingManager.getInstance().stop();
                    if (queueAgainAfterCancel) {
                        startQueue(productCode);
                    } else {
                        dismissLoading();
                    }
                }
            }

            // Shows the text only when flag is true.
            @Override
            public void onResult(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    if (flag) {
                        viewRef.get().showMessage(msg);
                    }
                }
            }
        };

        // Reply of confirmMeal; the meal is handed to the hosting activity through openMeal.
        mealCallback = new MealInfoCallback() {
            @Override
            public void onMeal(Connect.Meal meal) {
                if (isAttached()) {
                    dismissLoading();
                    openMeal(viewRef.get().getContext(), meal);
                }
            }

            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    if (flag) {
                        viewRef.get().showMessage(msg);
                    }
                }
            }
        };

        // Reply of requestRetry. Unlike mealCallback it saves the service ad before opening the
        // meal.
        mealRenewCallback = new MealDataCallback() {
            @Override
            public void onMeal(Connect.Meal meal) {
                if (isAttached()) {
                    dismissLoading();
                    saveServiceAd();
                    openMeal(viewRef.get().getContext(), meal);
                }
            }

            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    if (flag) {
                        viewRef.get().showMessage(msg);
                    }
                }
            }
        };

        // Reply of requestPayConfirm; handlePayConfirm branches on the status code.
        payCallback = new PayConfirmCallback() {
            @Override
            public void onPayConfirm(PayComfirm payComfirm) {
                if (isAttached()) {
                    dismissLoading();
                    handlePayConfirm(payComfirm);
                }
            }

            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().showMessage(msg);

                }
            }
        };

        // Reply of requestMealPay. Success with data opens the meal. Status 101 with data builds a
        // fresh dialog whose right button is relabelled and coloured only when btn_msg is
        // non-empty. Button 2 opens the charge page and logs an analytics event picked by
        // vip_status 1 or 0; button 1 only logs. A vip_status other than 0 or 1 logs nothing. Any
        // other failure shows the server message.
        mealPayCallback = new MealResponseCallback() {
            @Override
            public void onMealResponse(ApiResponse<Connect.Meal> Meal) {
                if (isAttached()) {
                    dismissLoading();
                    if (Meal.isSuccess() && Meal.getData() != null) {
                        openMeal(viewRef.get().getContext(), Meal.getData());
                    } else if (Meal.getStatus() == 101) {
                        if (Meal != null) {
                            if (Meal.getData() != null) {
                                HintDialog hint = new HintDialog(viewRef.get().getContext());
                                hint.setContent(Meal.getMsg());
                                if (!TextUtils.isEmpty(Meal.getData().getBtn_msg())) {
                                    hint.setButtonTexts(getStringRes(R.string.cancel), Meal.getData().getBtn_msg());
                                    hint.setRightButtonTextColor(viewRef.get().getContext().getResources().getColor(R.color.dl_dialog_orage_text_color));
                                }
                                hint.setListener(new HintDialog.HintDialogListener() {
                                    @Override
                                    public void onButtonClick(int button) {
                                        if (button == 2) {
                                            WebViewActivity.openPage(viewRef.get().getContext(),
                                                    getStringRes(R.string.charge), AppConstants.alipayAddMoneyUrl);
                                            if (Meal.getData().getVip_status() == 1) {
                                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QD");
                                            } else if (Meal.getData().getVip_status() == 0) {
                                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QD");
                                            }

                                        } else if (button == 1) {
                                            if (Meal.getData().getVip_status() == 1) {
                                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QX");
                                            } else if (Meal.getData().getVip_status() == 0) {
                                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QX");
                                            }
                                        }
                                    }
                                });
                                hint.show();
                            }
                        }
                    } else {
                        viewRef.get().showMessage(Meal.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    if (flag) {
                        viewRef.get().showMessage(msg);
                    }
                }
            }
        };

        // Reply of continueConnect. It works like mealPayCallback, except that a failure other
        // than 101 shows the generic server error text and onFailure always shows the message,
        // whatever the flag.
        mealRetryCallback = new MealCallback() {
            @Override
            public void onMealResponse(ApiResponse<Connect.Meal> Meal) {
                if (isAttached()) {
                    dismissLoading();
                    if (Meal.isSuccess() && Meal.getData() != null) {
                        openMeal(viewRef.get().getContext(), Meal.getData());
                    } else if (Meal.getStatus() == 101) {
                        if (Meal != null) {
                            if (Meal.getData() != null) {
                                HintDialog hint = new HintDialog(viewRef.get().getContext());
                                hint.setContent(Meal.getMsg());
                                if (!TextUtils.isEmpty(Meal.getData().getBtn_msg())) {
                                    hint.setButtonTexts(getStringRes(R.string.cancel), Meal.getData().getBtn_msg());
                                    hint.setRightButtonTextColor(viewRef.get().getContext().getResources().getColor(R.color.dl_dialog_orage_text_color));
                                }
                                hint.setListener(new HintDialog.HintDialogListener() {
                                    @Override
                                    public void onButtonClick(int button) {
                                        if (button == 2) {
                                            WebViewActivity.openPage(viewRef.get().getContext(),
                                                    getStringRes(R.string.charge), AppConstants.alipayAddMoneyUrl);
                                            if (Meal.getData().getVip_status() == 1) {
                                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QD");
                                            } else if (Meal.getData().getVip_status() == 0) {
                                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QD");
                                            }

                                        } else if (button == 1) {
                                            if (Meal.getData().getVip_status() == 1) {
                                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QX");
                                            } else if (Meal.getData().getVip_status() == 0) {
                                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QX");
                                            }
                                        }
                                    }
                                });
                                hint.show();
                            }
                        }
                    } else {
                        viewRef.get().showMessage(getStringRes(R.string.server_err));
                    }
                }
            }

            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().showMessage(msg);
                }
            }
        };

        // Reply of checkLogout. On success the cid, device code and message go to
        // showLogoutDialog, which asks before releasing the machine.
        repairCallback = new TripleStringCallback() {
            @Override
            public void onSuccess(String cid, String deviceCode, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    showLogoutDialog(cid, deviceCode, msg);
                }
            }

            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().showMessage(msg);
                }
            }
        };

        // Reply of logout. onError shows the first string, or an empty text when none is given,
        // and sets the buttons with setButtonsVisible(true, false); onResult shows the text only
        // when result is true.
        logoutCallback = new IntResultCallback() {
            @Override
            public void onError(int flag, String... strings) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().showMessage(strings.length > 0 ? strings[0] : "");
                    viewRef.get().setButtonsVisible(true, false);
                    // After a failed logout a visitor is sent back through showRegisterHint.
                    if (UserUtil.getUserType().equals("visitor")) {
                        viewRef.get().showRegisterHint();
                    }
                }
            }

            @Override
            public void onResult(int flag, boolean result, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    if (result) {
                        viewRef.get().showMessage(msg);
                    }
                }
            }
        };

        // Reply of requestContact. onError expects the message first and a cid second; button 2 of
        // the dialog it builds sends that cid to kefuTip.
        contactCallback = new IntResultCallback() {
            @Override
            public void onError(int flag, String... strings) {
                if (isAttached()) {
                    dismissLoading();
                    HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
                    hintDialog.setContent(strings[0]);
                    hintDialog.setListener(new HintDialog.HintDialogListener() {
                        @Override
                        public void onButtonClick(int button) {
                            if (button == 2) {
                                kefuTip(strings[1]);
                            }
                        }
                    });
                    hintDialog.show();
                }
            }

            @Override
            public void onResult(int flag, boolean result, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().showMessage(msg);
                }
            }
        };

        // Reply of kefuTip; both outcomes close loading and show the first text.
        kefuCallback = new IntResultCallback() {
            @Override
            public void onError(int flag, String... strings) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().showMessage(strings[0]);
                }
            }

            @Override
            public void onResult(int flag, boolean result, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().showMessage(msg);
                }
            }
        };

        // Reply of cancelMeal. Both outcomes only close loading, which cancelMeal itself does not
        // open.
        noopCallback = new IntResultCallback() {
            @Override
            public void onError(int flag, String... strings) {
                if (isAttached()) {
                    dismissLoading();
                }
            }

            @Override
            public void onResult(int flag, boolean result, String msg) {
                if (isAttached()) {
                    dismissLoading();
                }
            }
        };

        // Reply of requestRefreshTip. The tip dialog appears only when both the response and its
        // data are non-null; the type sent with the request selects the analytics events. Failures
        // are ignored.
        tipCallback = new TipCallback() {
            @Override
            public void onTipData(ApiResponse<TipBeanData> tipDataApiResponse, String type) {
                if (isAttached()) {
                    if (tipDataApiResponse != null) {
                        if (tipDataApiResponse.getData() != null) {
                            showTipDialog(tipDataApiResponse, type);
                        }
                    }
                }
            }

            @Override
            public void onFailure(boolean flag, String msg) {

            }
        };

        // Reply of the usable-room upload in selectIdc. fromOtherPage false means the upload came
        // from the delay test dialog, so the first room's title is shown in it; true means it came
        // from startDelayTest, so connecting starts at once.
        idcCallback = new SelectedIdcCallback() {

            @Override
            public void onSelectedIdcs(ApiResponse<List<SelectedIdcData>> rsp, String msg, boolean fromOtherPage, boolean alreadyError) {
                if (isAttached()) {
                    if (rsp.isSuccess() && rsp.getData() != null) {
                        List<SelectedIdcData> data = rsp.getData();
                        if (!fromOtherPage) {
                            if (data.get(0) != null) {
                                testServerDialog.showSelectedServer(data.get(0).getTitle());
                            } else {
                                viewRef.get().showMessage(getStringRes(R.string.test_server_select_error));
                            }
                        } else {
                            requestConnect(null);
                        }
                    } else {
                        viewRef.get().showMessage(rsp.getMsg());
                    }
                }
            }

            private void showRetestError(ApiResponse<List<SelectedIdcData>> rsp) {
                int status = rsp.getStatus();
                if (status == 100) {
                    requestConnect(null);
                } else if (status == 102) {
                    dismissLoading();
                    HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
                    hintDialog.setContent(rsp.getMsg());
                    String bejin = viewRef.get().getContext().getString(R.string.retest_netDelay);
                    if (contactClickCount > 1) {
                        bejin = viewRef.get().getContext().getString(R.string.contact_us);
                    }
                    hintDialog.setButtonTexts(viewRef.get().getContext().getString(R.string.cancel), bejin);
                    hintDialog.setListener(new HintDialog.HintDialogListener() {
                        @Override
                        public void onButtonClick(int button) {
                            if (button == 2) {
                                if (contactClickCount > 1) {
                                    Intent intent = new Intent(viewRef.get().getContext(), KF5ChatActivity.class);
                                    viewRef.get().getContext().startActivity(intent);
                                } else {
                                    contactClickCount++;
                                    toReTestNetUI();
                                }
                            }
                        }
                    });
                    hintDialog.show();
                } else {
                    dismissLoading();
                    viewRef.get().showMessage(rsp.getMsg());
                }
            }

            // Only shows the text; the loading indicator and test dialog are left as they are.
            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    viewRef.get().showMessage(msg);
                }
            }
        };

        // Reply of requestUsableIdc; the room list is turned into a delay test dialog.
        delayCallback = new TestServerDelayCallback() {
            @Override
            public void onDelayData(TestServerDelayData testServerDelayData, boolean fromOtherPage) {
                if (isAttached()) {
                    dismissLoading();
                    showDelayTest(testServerDelayData);
                }
            }

            @Override
            public void onFailure(boolean flag, String msg) {
                if (isAttached()) {
                    dismissLoading();
                    viewRef.get().showMessage(msg);
                }
            }
        };

        accountCallback = new GameAccountCallback() {
            @Override
            public void onAccountInfo(int mealStatus, GameAccountInfo accountInfo, Connect.Meal meal) {
                if (isAttached()) {
                    // mealStatus 1 goes on to connect. Any other status shows the
                    // off-shelf message only when isAssistantEnabled returns true.
                    if (mealStatus == 1) {
                        viewRef.get().connect();
                    } else {
                        if (viewRef.get().isAssistantEnabled()) {
                            viewRef.get().showMessage(getStringRes(R.string.game_off_shelf));
                        }
                    }
                }
            }

            @Override
            public void onFailure(boolean flag, String msg, Connect.Meal meal) {
                if (isAttached()) {
                    // A failed account request still goes on to connect.
                    viewRef.get().connect();
                }
            }
        };
    }

    /**
     * 获取测速用的机房数据
     */
    private void requestUsableIdc(boolean necessary) {
        // Does nothing when the device is offline. The flag is passed through to
        // getTestServerList2, and ipCallback passes false.
        if (NetworkUtils.isConnected(viewRef.get().getContext())) {
            loadingDialog.show();
            Call call = idcApi.getTestServerList2(productCode, necessary, delayCallback);
            calls.add(call);
        }
    }

    /**
     * Confirm opens the tip's page only when its URL is non-null, then logs an event chosen by
     * vip_status and type. Type "3" is only counted when vip_status is 0. onCancel reads getData()
     * without a null check, which holds because tipCallback only calls this when data is non-null.
     */
    private void showTipDialog(ApiResponse<TipBeanData> tipDataApiResponse, String type) {
        PromptDialog2 promptDialog = new PromptDialog2(viewRef.get().getContext());
        promptDialog.setTips(tipDataApiResponse.getMsg());
        promptDialog.setCallback(new PromptDialog2.OnPromptListener() {
            @Override
            public void onConfirm() {
                if (tipDataApiResponse.getData() != null && tipDataApiResponse.getData().getUrl() != null) {
                    WebViewActivity.openPage(viewRef.get().getContext(), tipDataApiResponse.getData().getTitle(), tipDataApiResponse.getData().getUrl());

                    if (tipDataApiResponse.getData().getVip_status() == 1) {
                        if ("1".equals(type)) {
                            com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HT2_QD");
                        } else if ("2".equals(type)) {
                            com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HY2_QD");
                        }
                    } else if (tipDataApiResponse.getData().getVip_status() == 0) {
                        if ("1".equals(type)) {
                            com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FT2_QD");
                        } else if ("2".equals(type)) {
                            com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FY2_QD");
                        } else if ("3".equals(type)) {
                            com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FK2_QD");
                        }
                    }

                }
            }

            @Override
            public void onCancel() {
                if (tipDataApiResponse.getData().getVip_status() == 0) {
                    if ("1".equals(type)) {
                        com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FT2_QX");
                    } else if ("2".equals(type)) {
                        com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FY2_QX");
                    } else if ("3".equals(type)) {
                        com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FK2_QX");
                    }
                } else if (tipDataApiResponse.getData().getVip_status() == 1) {
                    if ("1".equals(type)) {
                        com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HT2_GB");
                    } else if ("2".equals(type)) {
                        com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HY2_QX");
                    }
                }
            }
        });
        promptDialog.show();
    }

    /**
     * Button 2 releases the machine and tracks action "1"; button 1 only tracks action "0"; any
     * other button does nothing.
     */
    private void showLogoutDialog(String cid, String deviceCode, String msg) {
        HintDialog hintDialog = new HintDialog(viewRef.get().getContext());
        hintDialog.setContent(msg);
        hintDialog.setButtonTexts(getStringRes(R.string.cancel), getStringRes(R.string.release_computer));
        hintDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    logout(cid, deviceCode);
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("action", "1");
                    AnalysysAgent.track(AppInfo.getContext(), "service_logout", map);
                } else if (button == 1) {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("action", "0");
                    AnalysysAgent.track(AppInfo.getContext(), "service_logout", map);
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 向服务器提交下机的联网请求
     */
    private void logout(String cid, String machineCode) {
        // The reply goes to logoutCallback, which closes the loading indicator shown here.
        loadingDialog.show();
        Call call = connectApi.logoutService(cid, machineCode, logoutCallback);
        calls.add(call);
    }

    /**
     * Button 2 sets queueAgainAfterCancel before cancelling, so the cancel reply in
     * queueStatusCallback rejoins with the product code; button 1 leaves the current queue
     * untouched.
     */
    private void showCancelQueueDialog(final String productCode) {
        hintDialog.setContent(getStringRes(R.string.hint_cancelQue));
        hintDialog.setButtonTexts(getStringRes(R.string.nocancel_for_wait),
                getStringRes(R.string.cancel_que));
        hintDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    queueAgainAfterCancel = true;
                    cancelQueue(productCode);
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 向服务器提交取消排队的联网请求
     */
    private void cancelQueue(String productCode) {
        // Shows loading only when it is not already up, because the requeue path arrives here from
        // an open dialog, not from a loading state.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Call call = connectApi.cancelQueue(productCode, queueStatusCallback);
        calls.add(call);
    }

    /**
     * Confirm opens the authority page and logs an event; cancel asks for the refresh tip of type
     * "3", whose reply may open showTipDialog.
     */
    private void showAuthorityDialog(String msg, final int type) {
        MemberHintDialog dialog = new MemberHintDialog(viewRef.get().getContext());
        dialog.setFirstTip(msg);
        dialog.setCallback(new MemberHintDialog.OnMemberHintListener() {
            @Override
            public void onConfirm() {
                WebViewActivity.openPage(viewRef.get().getContext(), viewRef.get().getContext().getString(R.string.get_authority), AppConstants.preSellPayUrl);
                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FK_QD");
            }

            @Override
            public void onCancel() {
                requestRefreshTip("3");
                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FK_QX");
            }
        });
        dialog.show();
    }

    /**
     * 处理联网动作的返回
     *
     * @param connect 包含联网状态的返回数据
     */
    private void handleConnect(Connect connect) {
        // Does nothing when data is null, not even a message. Example: status 106 with c_data "c1"
        // calls showQueueConfirm("c1", msg); status 103 opens the queue dialog only when both
        // que_data and user_data are present; unknown codes are ignored.
        if (connect.getData() != null) {
            switch (connect.getStatus()) {
                case 100:
                    showMealChoice(connect.getData());
                    break;
                case 102:
                    QuickLoginActivity.start(viewRef.get().getContext(), 1);
                    break;
                case 103:
                    if (connect.getData().getQue_data() != null && connect.getData().getUser_data() != null) {
                        int order = connect.getData().getQue_data().getOrder();
                        int queue_assist = connect.getData().getUser_data().getQueue_assist();
                        showQueueDialog(order + "", queue_assist == 1);
                    }
                    break;
                case 104:
                    viewRef.get().showMessage(connect.getMsg());
                    break;
                case 105:
                    showConfirmDialog2(connect.getData().getC_data(), connect.getMsg());
                    break;
                case 106:
                    showQueueConfirm(connect.getData().getC_data(), connect.getMsg());
                    break;
                case 107:
                    showRetryConfirm(connect.getData().getC_data(), connect.getMsg());
                    break;
                case 108:
                    handleTestServers(connect.getData().getIdc_data(), connect.getMsg());
                    break;
                case 109:
                    showTipsDialog(connect.getMsg(), connect.getData());
                    break;
                case 110:
                    showRefreshDialog(connect.getData().getC_data(), connect.getMsg());
                    break;
                case 111:
                    showFinishAllDialog(connect.getMsg());
                    break;
                case 112:
                    showGetAuthorityDialog(connect.getMsg());
                    break;
                case 113:
                    showWaitDialog(connect.getMsg(), connect.getData().getC_data());
                    break;
                case 114:
                    showContinueDialog(connect.getMsg(), connect.getData().getC_data());
                    break;
                case 115:
                    showLoginHint(connect.getData().getC_data(), connect.getMsg());
                    break;
                case 116:
                    reloadView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 重新加载界面
     */
    private void reloadView() {
        // Only asks the view to show its register hint.
        viewRef.get().showRegisterHint();
    }

    /**
     * 显示登录提示框
     */
    private void showLoginHint(final String cid, String msg) {
        // Reuses the shared dialog and stores the cid as its tag. Only button 2 acts: members go
        // to TestServerActivity and everyone else to QuickLoginActivity with 1.
        hintDialog.setButtonTexts(getStringRes(R.string.cancel), getStringRes(R.string.ok));
        hintDialog.setContent(msg);
        hintDialog.setTag(cid);
        hintDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button != 1 && button == 2) {
                    if (UserUtil.getUserType().equals("member")) {
                        viewRef.get().getContext().startActivity(new Intent(viewRef.get().getContext(), TestServerActivity.class));
                    } else {
                        QuickLoginActivity.start(viewRef.get().getContext(), 1);
                    }
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 显示继续排队的弹窗
     *
     * @param msg
     * @param cid
     */
    private void showContinueDialog(String msg, final String cid) {
        // Builds its own dialog with a countdown. Button 2 continues queueing with the cid; any
        // other value, including 3, which other dialogs here answer with showTimeoutTip, either
        // closes the dialog when dismissOnCancel is set or sends a connect with necessary "false".
        HintDialog hint = new HintDialog(viewRef.get().getContext());
        hint.setContent(msg);
        hint.setCountDownEnabled(true);
        hint.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    continueConnect(cid);
                } else if (dismissOnCancel) {
                    hint.dismiss();
                } else {
                    requestConnect("false");
                }
            }
        });
        hint.show();
    }

    /**
     * The reply goes to mealRetryCallback, which opens the meal or the 101 charge prompt.
     */
    private void continueConnect(String cid) {
        loadingDialog.show();
        Call call = connectApi.continueQueue(cid, gameMark, mealRetryCallback);
        calls.add(call);
    }

    /**
     * 显示禁止排队的提示框
     *
     * @param msg
     * @param cid
     */
    private void showWaitDialog(final String msg, final String cid) {
        // The cid is kept as the dialog's tag. Button 2 sends the pay request and closes the
        // dialog; button 1 leaves the queue with queueAgainAfterCancel cleared so no rejoin
        // follows; button 3 shows the timeout tip.
        HintDialog dialog = new HintDialog(viewRef.get().getContext());
        dialog.setContent(msg);
        dialog.setCountDownEnabled(true);
        dialog.setTag(cid);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    requestMealPay(cid);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (button == 1) {
                    queueAgainAfterCancel = false;
                    cancelQueue((String) dialog.getTag());
                } else if (button == 3) {
                    showTimeoutTip();
                }
            }
        });
        dialog.show();
    }

    /**
     * 点击继续排队时的联网请求
     */
    private void requestMealPay(String cid) {
        // The reply goes to mealPayCallback.
        loadingDialog.show();
        Call call = connectApi.payMeal(cid, gameMark, mealPayCallback);
        calls.add(call);
    }

    /**
     * 获取授权提示
     *
     * @param msg
     */
    private void showGetAuthorityDialog(String msg) {
        // Same confirm and cancel handling as showAuthorityDialog: the authority page on confirm,
        // a type "3" refresh tip on cancel.
        MemberHintDialog dialog = new MemberHintDialog(viewRef.get().getContext());
        dialog.setFirstTip(msg);
        dialog.setCallback(new MemberHintDialog.OnMemberHintListener() {
            @Override
            public void onConfirm() {
                WebViewActivity.openPage(viewRef.get().getContext(), getStringRes(R.string.get_authority), AppConstants.preSellPayUrl);
                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FK_QD");
            }

            @Override
            public void onCancel() {
                requestRefreshTip("3");
                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FK_QX");
            }
        });
        dialog.show();

    }

    /**
     * 服务到期全部下机
     *
     * @param msg
     */
    private void showFinishAllDialog(final String msg) {
        // Button 2 finishes every non-null activity held by ActivityStack; other buttons leave the
        // app as it is.
        HintDialog hint = new HintDialog(viewRef.get().getContext());
        hint.setContent(msg);
        hint.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    for (Activity a : ActivityStack.getInstance().getActivities()) {
                        if (a != null) {
                            a.finish();
                        }
                    }
                }
            }
        });
        hint.show();
    }

    /**
     * 显示订购中的提示框
     *
     * @param cid
     * @param msg
     */
    private void showRefreshDialog(final String cid, String msg) {
        // Button 2 asks the server whether the order went through for this cid.
        HintDialog dialog = new HintDialog(viewRef.get().getContext());
        dialog.setContent(msg);
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    requestPayConfirm(cid);
                }
            }
        });
        dialog.show();
    }

    /**
     * 查询订购是否成功
     *
     * @param cid
     */
    private void requestPayConfirm(String cid) {
        // Loading is shown only when not already up; the reply goes to payCallback.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Call call = connectApi.payConfirm(cid, payCallback);
        calls.add(call);
    }

    /**
     * 订购结果处理
     */
    private void handlePayConfirm(PayComfirm payComfirm) {
        // Status 103 offers to queue with cque_data, 104 writes the current gameMark into the meal
        // before opening it, and 105 shows the message. Other statuses do nothing, with loading
        // already closed by payCallback.
        switch (payComfirm.getStatus()) {
            case 103:
                if (payComfirm.getData() != null) {
                    showConfirmDialog2(payComfirm.getData().getCque_data(), payComfirm.getMsg());
                }
                break;
            case 104:
                if (payComfirm.getData() != null && payComfirm.getData().getSer_data() != null) {
                    payComfirm.getData().getSer_data().setGame_mark(gameMark);
                    openMeal(viewRef.get().getContext(), payComfirm.getData().getSer_data());
                }
                break;
            case 105:
                viewRef.get().showMessage(payComfirm.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * 显示弹窗提示
     *
     * @param msg
     * @param data
     */
    private void showTipsDialog(final String msg, Connect.DataBean data) {
        // Without tips_data the message is just shown. A non-VIP tip whose message contains the
        // member string uses MemberHintDialog; everything else uses HintDialog, whose right button
        // is relabelled only when the message lacks that string. Example: vip_status 1 with the
        // string keeps default labels, button 2 only logs and button 1 requests tip "1";
        // vip_status 1 without it, button 2 opens the charge page and button 1 requests tip "2".
        if (data.getTips_data() != null) {
            final Connect.TipsBean tips = data.getTips_data();
            if (tips.getVip_status() == 0 && msg.contains(getStringRes(R.string.contain_member))) {
                MemberHintDialog dialog = new MemberHintDialog(viewRef.get().getContext());
                dialog.setFirstTip(msg);
                if (!TextUtils.isEmpty(tips.getBtn_msg())) {
                    dialog.setButtonTexts(getStringRes(R.string.cancel), tips.getBtn_msg());
                }
                dialog.setCallback(new MemberHintDialog.OnMemberHintListener() {
                    @Override
                    public void onConfirm() {
                        WebViewActivity.openPage(viewRef.get().getContext(), getStringRes(R.string.charge), AppConstants.alipayAddMoneyUrl);
                        com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FT_QD");
                    }

                    @Override
                    public void onCancel() {
                        requestRefreshTip("1");
                        com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FT_QX");
                    }
                });
                dialog.show();
            } else {
                HintDialog hint = new HintDialog(viewRef.get().getContext());
                hint.setContent(msg);
                if ((tips.getVip_status() == 0 || !msg.contains(getStringRes(R.string.contain_member)))
                        && !TextUtils.isEmpty(tips.getBtn_msg())) {
                    hint.setButtonTexts(getStringRes(R.string.cancel), tips.getBtn_msg());
                    hint.setRightButtonTextColor(viewRef.get().getContext().getResources().getColor(R.color.dl_dialog_orage_text_color));
                }
                hint.setListener(new HintDialog.HintDialogListener() {
                    @Override
                    public void onButtonClick(int button) {
                        if (button == 2) {
                            if (tips.getVip_status() == 1 && msg.contains(getStringRes(R.string.contain_member))) {
                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HT_QD");
                            } else {
                                // 去充值
                                WebViewActivity.openPage(viewRef.get().getContext(), getStringRes(R.string.charge), AppConstants.alipayAddMoneyUrl);
                                if (tips.getVip_status() == 1) {
                                    com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QD");
                                } else if (tips.getVip_status() == 0) {
                                    com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QD");
                                }
                            }
                        } else if (button == 1) {
                            if (tips.getVip_status() == 1) {
                                if (msg.contains(getStringRes(R.string.contain_member))) {
                                    com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HT_QX");
                                    requestRefreshTip("1");
                                } else {
                                    requestRefreshTip("2");
                                    com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "HY_QX");
                                }

                            } else if (tips.getVip_status() == 0) {
                                requestRefreshTip("2");
                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FY_QX");
                            }
                        }
                    }
                });
                hint.show();
            }
        } else {
            viewRef.get().showMessage(msg);
        }
    }

    /**
     * 处理选择机房
     *
     * @param idc_data
     * @param msg
     */
    private void handleTestServers(List<TestServerInfo> idc_data, String msg) {
        // A null list shows a server error. Members hand the converted list to DelayTestManager
        // and go on to requestTestServer, even when the list is empty and conversion returns null;
        // others get the delay test dialog, which does not open for an empty list.
        if (idc_data == null) {
            viewRef.get().showMessage(getStringRes(R.string.server_err));
        } else {
            if (UserUtil.isMember()) {
                TestDelayServerData data = new TestDelayServerData();
                data.setData(idc_data);
                TestServerDelayData delayData = toDelayData(idc_data);
                if (delayData != null) {
                    DelayTestManager.getInstance().handleDelayData(delayData, true);
                }
                requestTestServer();
            } else {
                handleServerList(idc_data);
            }
        }

    }

    /**
     * 获取提示文字
     */
    private void requestRefreshTip(String type) {
        // No loading is shown; the type goes with the request and comes back to tipCallback to
        // choose the dialog's analytics events.
        Call call = serviceApi.getTip(type, tipCallback);
        calls.add(call);
    }

    /**
     * Nothing happens when toDelayData returns null for an empty list.
     */
    private void handleServerList(List<TestServerInfo> idc_data) {
        TestServerDelayData data = toDelayData(idc_data);
        if (data != null) {
            showDelayTest(data);
        }

    }

    /**
     * Wraps the whole list in one TestServerInfo whose resid comes from the first entry when that
     * is non-empty, with one IdcListBean per entry copying its fields. Example: three rooms give
     * data holding one info with an idc_list of three beans. Null or empty input returns null.
     */
    private TestServerDelayData toDelayData(List<TestServerInfo> idc_data) {
        if (idc_data == null || idc_data.size() == 0) {
            return null;
        }
        TestServerDelayData data = new TestServerDelayData();
        List<com.lornelia.cloud.app.testserver.bean.TestServerInfo> data2 = new ArrayList<>();
        com.lornelia.cloud.app.testserver.bean.TestServerInfo info2 = new com.lornelia.cloud.app.testserver.bean.TestServerInfo();

        if (idc_data.get(0) != null && !TextUtils.isEmpty(idc_data.get(0).getResid())) {
            info2.setResid(idc_data.get(0).getResid());
        }
        List<com.lornelia.cloud.app.testserver.bean.TestServerInfo.IdcListBean> list = new ArrayList<>();
        for (TestServerInfo i : idc_data) {
            com.lornelia.cloud.app.testserver.bean.TestServerInfo.IdcListBean bean = new com.lornelia.cloud.app.testserver.bean.TestServerInfo.IdcListBean();
            bean.setIs_default(i.is_default());
            bean.setResid(i.getResid());
            bean.setExpqueue_num(i.getExpqueue_num());
            bean.setFeequeue_num(i.getFeequeue_num());
            bean.setId(i.getId());
            bean.setIp(i.getIp());
            bean.setPort(i.getPort());
            bean.setQueue_num(i.getQueue_num());
            bean.setTitle(i.getTitle());
            list.add(bean);
        }
        info2.setIdc_list(list);
        data2.add(info2);
        data.setData(data2);
        return data;
    }

    /**
     * Null until the first service info reply arrives.
     */
    public String getResid() {
        return resid;
    }

    /**
     * 显示测速弹窗并开始测速
     */
    private void showDelayTest(TestServerDelayData testServerDelayData) {
        // Each call creates a new NetDelayManager and a new dialog. The manager's states mean: 1
        // resets progress to 0, 2 updates progress, 3 switches the dialog to selecting and uploads
        // the results, 4 shows a network error. The one-button action detaches and resets the
        // manager, the left button opens TestServerActivity and the right button connects.
        Logger2.debug("BY000", "testDelayData...");
        NetDelayManager delayManager = new NetDelayManager();
        delayManager.handleDelayData(testServerDelayData, false);
        testServerDialog = new TestServerDialog(viewRef.get().getContext());
        // The test dialog cannot be cancelled with back. It closes only through its own actions or
        // through detachView.
        testServerDialog.setCancelable(false);
        testServerDialog.setListener(new TestServerDialog.DialogClickListener() {
            @Override
            public void onOneClick() {
                delayManager.setListener(null);
                delayManager.reset();
            }

            @Override
            public void onLeftClick() {
                if (isAttached()) {
                    TestServerActivity.start(viewRef.get().getContext(), resid);
                }
            }

            @Override
            public void onRightClick() {
                requestConnect(null);
            }
        });
        testServerDialog.show();
        // The listener is attached after the dialog is shown, so progress updates always have a
        // visible dialog to write to.
        delayManager.setListener(new DelayTestBase.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state, int progress,
                    com.lornelia.cloud.app.testserver.bean.TestServerInfo.IdcListBean bean,
                    List<UseableIdc> usableIdcs) {
                if (isAttached()) {
                    if (state == 2) {
                        testServerDialog.updateProgress(progress);
                    } else if (state == 3) {
                        testServerDialog.startSelecting();
                        selectIdc(false);
                    } else if (state == 4) {
                        viewRef.get().showMessage(getStringRes(R.string.net_err));
                    } else if (state == 1) {
                        testServerDialog.updateProgress(0);
                    }
                }
            }
        });
    }

    /**
     * 根据测速结果选择机房
     */
    private void selectIdc(boolean fromOtherPage) {
        // Reads the usable rooms cached by the delay test. A non-empty list is uploaded with
        // fromOtherPage and the reply goes to idcCallback. With an empty list the test dialog is
        // closed if showing; otherwise the call does nothing.
        List<UseableIdc> usableIdcs = AppCache.loadTestServerUsableIdcs();
        if (usableIdcs != null && usableIdcs.size() != 0) {
            idcApi.uploadUseableIdcList2(productCode, usableIdcs, fromOtherPage, false, idcCallback);
        } else if (testServerDialog != null && testServerDialog.isShowing()) {
            testServerDialog.dismiss();
        }
    }

    /**
     * Reuses the shared dialog with a countdown and stores the cid as its tag. Button 2 retries,
     * button 3 shows the timeout tip, and button 1 leaves the queue with queueAgainAfterCancel
     * cleared.
     */
    private void showRetryConfirm(final String cid, String msg) {
        hintDialog.setButtonTexts(getStringRes(R.string.cancel), getStringRes(R.string.ok));
        hintDialog.setContent(msg);
        hintDialog.setTag(cid);
        hintDialog.setCountDownEnabled(true);
        hintDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    requestRetry((String) hintDialog.getTag());
                } else if (button == 3) {
                    showTimeoutTip();
                } else if (button == 1) {
                    queueAgainAfterCancel = false;
                    cancelQueue((String) hintDialog.getTag());
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 点击重试服务器时请求联网
     */
    private void requestRetry(String cid) {
        // Loading is shown only if not already up; the reply goes to mealRenewCallback.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Call call = connectApi.retryService(cid, gameMark, mealRenewCallback);
        calls.add(call);
    }

    /**
     * Makes the shared dialog non-cancelable and applies countDownTime only when it is non-zero.
     * Button 2 confirms the offered meal, button 1 gives it back and button 3 shows the timeout
     * tip.
     */
    private void showQueueConfirm(final String cid, String msg) {
        hintDialog.setButtonTexts(getStringRes(R.string.cancel), getStringRes(R.string.ok));
        hintDialog.setContent(msg);
        hintDialog.setTag(cid);
        hintDialog.setCancelable(false);
        hintDialog.setCountDownEnabled(true);
        if (countDownTime != 0) {
            hintDialog.setCountdown(countDownTime);
        }
        hintDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                countDownTime = 0;
                if (button == 2) {
                    confirmMeal((String) hintDialog.getTag());
                } else if (button == 1) {
                    cancelMeal((String) hintDialog.getTag());
                } else if (button == 3) {
                    showTimeoutTip();
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 未操作超时的提示
     */
    private void showTimeoutTip() {
        // Shown when a countdown dialog reports button 3.
        OneButtonDialog.showMessage(viewRef.get().getContext(), getStringRes(R.string.wait_user_notClick_timeout));
    }

    /**
     * Sent without a loading indicator; noopCallback only closes any indicator that is already up.
     */
    private void cancelMeal(String cid) {
        Call call = connectApi.cancelMeal(cid, noopCallback);
        calls.add(call);
    }

    /**
     * Loading is shown only if not already up; the reply goes to mealCallback.
     */
    private void confirmMeal(String cid) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Call call = connectApi.confirmMeal(cid, gameMark, mealCallback);
        calls.add(call);
    }

    /**
     * Only button 2 acts, starting the queue with the cid stored as the dialog's tag.
     */
    private void showConfirmDialog2(final String cid, String msg) {
        hintDialog.setButtonTexts(getStringRes(R.string.cancel), getStringRes(R.string.ok));
        hintDialog.setContent(msg);
        hintDialog.setTag(cid);
        hintDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    startQueue((String) hintDialog.getTag());
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 向服务器发送开始排队的联网请求
     */
    private void startQueue(String cid) {
        // Shows no loading itself; the callers either come from an open dialog or from the cancel
        // path where loading is already up.
        Call call = connectApi.queue(cid, dismissOnCancel, gameMark, queueCallback);
        calls.add(call);
    }

    /**
     * 显示排队框
     *
     * @param order       排队名次
     * @param assistQueue 是否开启排队助手
     */
    private void showQueueDialog(final String order, final boolean assistQueue) {
        // Skipped when detached. The order is written to the dialog and pushed to the floating
        // bubble, so both show the same number.
        if (isAttached()) {
            if (queueDialog == null) {
                queueDialog = new QueuePageDialog((Activity) viewRef.get().getContext());
            }
            // The in-queue flag, the assistant flag and the queue icon are stored in shared
            // preferences before the dialog is shown, for the queue bubble and the page it opens.
            // The icon is stored only when non-empty, so an older icon is kept otherwise.
            SpUtils.put(viewRef.get().getContext(), "key_is_in_queue", true);
            SpUtils.put(viewRef.get().getContext(), "openQueueAssistant", Boolean.valueOf(assistQueue));
            if (!TextUtils.isEmpty(queueIcon)) {
                SpUtils.put(viewRef.get().getContext(), "key_cur_queue_icon", queueIcon);
            }
            GSLog.info("-showQueueDialog-queueNumber-> " + order + " " + assistQueue);
            queueDialog.show();
            if (UserUtil.isVip()) {
                // VIP users see "VIP" followed by their level, for example VIP3; others see the
                // not-VIP text.
                queueDialog.setVipText("VIP" + UserUtil.getVipLevel());
            } else {
                queueDialog.setVipText(getStringRes(R.string.queue_not_vip));
            }
            queueDialog.setAssistQueue(assistQueue);
            queueDialog.setOrder(order);
            QueueFloatingManager.getInstance().updateQueueNum(order);
        }
    }

    /**
     * Closes the queue dialog only when it exists and is showing.
     */
    @Override
    public void dismissQueueDialog() {
        if (queueDialog != null && queueDialog.isShowing()) {
            queueDialog.dismiss();
        }
    }

    /**
     * 显示套餐选择
     *
     * @param data
     */
    private void showMealChoice(Connect.DataBean data) {
        // Zero meals show a buy-a-meal message, one meal opens at once, and two or more open the
        // chooser, whose pick returns through onMealSelected. A null data or ser_data shows a
        // server error.
        if (data != null && data.getSer_data() != null) {
            List<Connect.Meal> meals = data.getSer_data();
            if (meals.size() == 0) {
                viewRef.get().showMessage(getStringRes(R.string.please_buy_meal));
            } else if (meals.size() == 1) {
                openMeal(viewRef.get().getContext(), meals.get(0));
            } else {
                if (mealChooseDialog == null) {
                    mealChooseDialog = new MealChooseDialog(viewRef.get().getContext());
                    mealChooseDialog.setOnMealSelectedListener(this);
                    mealChooseDialog.setPrefix(viewRef.get().getTitleText());
                }
                mealChooseDialog.setMeals(meals);
                mealChooseDialog.show();
            }
        } else {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.server_err));
        }
    }

    /**
     * 跳转套餐连接
     */
    private void openMeal(Context context, Connect.Meal meal) {
        // Only a BaseAcitivity context can start the connection; for any other context the meal is
        // dropped without a message.
        if (context instanceof BaseAcitivity) {
            ((BaseAcitivity) context).startConnect(context, meal);
        }
    }

    /**
     * Returns an empty string when detached, so text lookups inside late callbacks do not throw.
     */
    private String getStringRes(int resId) {
        return isAttached() ? viewRef.get().getContext().getString(resId) : "";
    }

    /**
     * 初始化联网的流程
     */
    private void requestConnect(String necessary) {
        // Most callers pass null; showContinueDialog passes "false".
        requestConnect(necessary, null);
    }

    /**
     * extra is null on every path through the one-argument overload. The reply goes to
     * connectCallback and then handleConnect.
     */
    private void requestConnect(String necessary, String extra) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Call call = connectApi.connect(productCode, necessary, extra, dismissOnCancel, connectCallback);
        calls.add(call);
    }

    /**
     * Offline, it shows the view's dialog whose click calls retryLoad. A null product code sends
     * nothing and keeps the stored code. Otherwise this is the only place productCode is assigned.
     */
    @Override
    public void requestServiceInfo(String productCode) {
        if (isAttached()) {
            if (!NetworkUtils.isConnected(viewRef.get().getContext())) {
                viewRef.get().showDialog(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryLoad();
                    }
                });
            } else if (productCode != null) {
                this.productCode = productCode;
                loadingDialog.show();
                Call call = serviceApi.getServiceInfo(productCode, serviceInfoCallback);
                calls.add(call);
            }
        }
    }

    /**
     * 保存或清除服务页广告
     */
    @Override
    public void saveServiceAd() {
        // The click URL and picture URL are saved, and the picture preloaded, only when the ad and
        // both URLs are non-null; otherwise both keys are removed, so no stale ad is kept.
        ServiceInfoAd serviceInfoAd = viewRef.get().getAdInfo();
        if (serviceInfoAd != null && serviceInfoAd.getPic_url() != null && serviceInfoAd.getClick_url() != null) {
            AppCache.saveString("Ad_Url_Key", serviceInfoAd.getClick_url());
            AppCache.saveString("Ad_ImgUrl_Key", serviceInfoAd.getPic_url());
            ImageLoader.preloadImageSize(AppInfo.getContext(), serviceInfoAd.getPic_url(), Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else {
            AppCache.removeString("Ad_Url_Key");
            AppCache.removeString("Ad_ImgUrl_Key");
        }
    }

    @Override
    public void requestBanner(String resid) {
        // The reply goes to bannerCallback, which compares it with the cached list.
        Call call = BannerRequest.getBanners("service", "2", resid, bannerCallback);
        calls.add(call);
    }

    @Override
    public void requestServiceState() {
        // Sends when attached and either online or with a non-empty product code. Example: offline
        // with productCode "X" still sends.
        if (isAttached() && (NetworkUtils.isConnected(viewRef.get().getContext()) || !TextUtils.isEmpty(productCode))) {
            Call call = serviceApi.getServiceState(productCode, serviceStateCallback);
            calls.add(call);
        }
    }

    /**
     * 修复服务后询问问题是否解决
     */
    @Override
    public void checkFixResult() {
        // Asks at most once per repair: fixPending is cleared only when the dialog is actually
        // shown. The stored fix time must be within 900000 ms (15 minutes). Example: a fix saved
        // 10 minutes ago shows the dialog; after 20 minutes nothing shows and fixPending stays
        // true.
        if (fixPending) {
            String fixedTime = SPController.getInstance().getString("key_last_fixed_service_time", "");
            if (!TextUtils.isEmpty(fixedTime) && isAttached()) {
                long lastFixedTime = Long.parseLong(fixedTime);
                if (System.currentTimeMillis() - lastFixedTime < 900000L) {
                    fixPending = false;
                    HintDialog dialog = new HintDialog(viewRef.get().getContext());
                    dialog.setContent(viewRef.get().getContext()
                            .getString(R.string.prompt_to_ask_if_the_problem_is_solved));
                    // The left button, 1, carries the fixed text and the right button, 2, the
                    // failed text, which is why button 2 leads to the reset dialog.
                    dialog.setButtonTexts(viewRef.get().getContext().getResources()
                                    .getString(R.string.tip_action_fixed_success),
                            viewRef.get().getContext().getResources()
                                    .getString(R.string.tip_action_fixed_failed));
                    dialog.setListener(new HintDialog.HintDialogListener() {
                        @Override
                        public void onButtonClick(int button) {
                            if (button == 2) {
                                showResetDialog(repairIp, repairPort);
                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "XF_03");
                                Map<String, Object> map = new HashMap<>(3);
                                // Tracking fields are added only when productCode is known;
                                // otherwise the event is sent with an empty map.
                                if (!TextUtils.isEmpty(productCode)) {
                                    map.put("product_code", productCode);
                                    map.put("serverIp", SPController.getInstance().getString(productCode, ""));
                                    map.put("idc", SPController.getInstance().getString("key_idc_id_" + productCode, ""));
                                }
                                AnalysysAgent.track(AppInfo.getContext(), "restart", map);
                            } else if (button == 1) {
                                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "XF_02");
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void setDismissOnCancel(boolean dismissOnCancel) {
        // Read later by requestConnect, startQueue and showContinueDialog.
        this.dismissOnCancel = dismissOnCancel;
    }

    @Override
    public void startConnect(String gameMark) {
        // Stores the mark first, so every request in the connect chain sends it.
        this.gameMark = gameMark;
        startConnect();
    }

    @Override
    public void setGameMark(String gameMark) {
        this.gameMark = gameMark;
    }

    /**
     * 修复服务
     */
    @Override
    public void repairServer(String repairIp, String repairPort) {
        // Acts only with a non-empty IP and port, an attached view, and a stored default address
        // with a non-zero port. Otherwise nothing happens, not even tracking. Only repairIp is
        // sent; both values are kept for a later reset.
        if (!TextUtils.isEmpty(repairIp) && !TextUtils.isEmpty(repairPort) && isAttached()) {
            this.repairIp = repairIp;
            this.repairPort = repairPort;
            String ipAddress = SPController.getInstance().getString("key_default_input_ip_address", "");
            int port = SPController.getInstance().getIntValue("key_default_input_port", 0);
            if (!TextUtils.isEmpty(ipAddress) && port != 0) {
                Map<String, Object> map = new HashMap<>(3);
                if (!TextUtils.isEmpty(productCode)) {
                    map.put("product_code", productCode);
                    map.put("serverIp", SPController.getInstance().getString(productCode, ""));
                    map.put("idc", SPController.getInstance().getString("key_idc_id_" + productCode, ""));
                }
                AnalysysAgent.track(AppInfo.getContext(), "repair", map);
                // A separate non-cancelable indicator keeps the shared loadingDialog free for
                // other requests during the repair.
                LoadingDialog repairDialog = new LoadingDialog(viewRef.get().getContext());
                repairDialog.setCancelable(false);
                repairDialog.show();
                repairDialog.setMessage(viewRef.get().getContext().getResources().getString(R.string.tip_fixinging));
                Call call = connectApi.repairServer(repairIp, new RepairServerCallback() {
                    @Override
                    public void onRepairResult(boolean success, RepairServerRes res, String msg) {
                        repairDialog.dismiss();
                        if (success && res.isSuccess()) {
                            showFixFinishDialog();
                        } else {
                            showFixErrorDialog();
                        }
                    }
                });
                calls.add(call);
                // Set once the request is sent, before the result is known, so checkFixResult can
                // ask later even if the repair reply never arrives.
                fixPending = true;
                com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "XF_01");
            }
        }
    }

    @Override
    public void checkLogout(String cid, String deviceCode) {
        // Acts only with a non-empty cid and device code and an attached view; the reply goes to
        // repairCallback.
        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(deviceCode) && isAttached()) {
            loadingDialog.show();
            Call call = connectApi.checkLogout(cid, deviceCode, repairCallback);
            calls.add(call);
        }
    }

    @Override
    public void requestContact(String cid) {
        // An empty cid shows a parameter error instead of sending the request.
        if (TextUtils.isEmpty(cid)) {
            viewRef.get().showMessage(getStringRes(R.string.server_params_err));
        } else {
            loadingDialog.show();
            Call call = connectApi.contact(cid, contactCallback);
            calls.add(call);
        }
    }

    @Override
    public void updateQueueOrder(String order) {
        // Only updates the dialog when it is showing; the floating bubble is not updated here.
        if (queueDialog != null && queueDialog.isShowing()) {
            queueDialog.setOrder(order);
        }
    }

    private void kefuTip(String cid) {
        loadingDialog.show();
        // The reply goes to kefuCallback.
        Call call = connectApi.confirmContact(cid, kefuCallback);
        calls.add(call);
    }

    /**
     * Button 2 offers to restart with the IP and port kept by repairServer.
     */
    private void showFixErrorDialog() {
        HintDialog dialog = new HintDialog(viewRef.get().getContext());
        dialog.setContent(getStringRes(R.string.tip_fixing_error));
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    showResetDialog(repairIp, repairPort);
                }
            }
        });
        dialog.show();
    }

    /**
     * Button 2 saves the current time as the last fix time, which checkFixResult measures its
     * 15-minute window from, then starts connecting again.
     */
    private void showFixFinishDialog() {
        HintDialog dialog = new HintDialog(viewRef.get().getContext());
        dialog.setContent(getStringRes(R.string.tip_fix_service_finish));
        dialog.setButtonTexts(viewRef.get().getContext().getResources().getString(R.string.cancel),
                viewRef.get().getContext().getResources().getString(R.string.use));
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    SPController.getInstance()
                            .setStringValue("key_last_fixed_service_time", String.valueOf(System.currentTimeMillis()));
                    startConnect();
                }
            }
        });
        dialog.show();
    }

    /**
     * 开始连接前的检查
     */
    private void startConnect() {
        // Checks run in order: the RDP app version for service type 1, then network, user type and
        // VIP state. Example: version 0 shows the install text, 62 shows the too-low text, and
        // both return before any request; 63 or more goes on.
        if (isAttached()) {
            if (serviceType == 1) {
                int versionCode = ApkInstaller.getVersionCode(viewRef.get().getContext(), RdpUtil.getRdpPackageName());
                if (versionCode < 63) {
                    String tooLow = viewRef.get().getContext().getString(R.string.rdp_version_too_low);
                    String tip = versionCode == 0 ? viewRef.get().getContext().getString(R.string.install_rdp)
                            : tooLow;
                    if (viewRef.get().getContext() instanceof BaseAcitivity) {
                        ((BaseAcitivity) viewRef.get().getContext()).showInstallRdpDialog(tip);
                    }
                    return;
                }
            }
            if (!NetworkUtils.isConnected(viewRef.get().getContext())) {
                viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.no_net));
            } else if ("visitor".equals(UserUtil.getUserType())) {
                // Visitors on "PRODUCT119" skip preConnect and go straight to the room check; any
                // other visitor is sent to login.
                if ("PRODUCT119".equals(productCode)) {
                    requestTestServer();
                } else {
                    QuickLoginActivity.start(viewRef.get().getContext(), 1);
                }
            } else if (serviceType == 2) {
                if (UserUtil.isVip()) {
                    preConnect();
                } else {
                    loginAndConnect();
                }
            } else {
                preConnect();
            }
        }
    }

    /**
     * 重新登录后再连接
     */
    private void loginAndConnect() {
        // Logs in again with the phone and password stored in SpUtils. Only a CODE_SUCCESS result
        // goes on; any other result just closes loading.
        String phone = (String) SpUtils.get(viewRef.get().getContext(), "UserPhoneNum", "");
        String password = (String) SpUtils.get(viewRef.get().getContext(), "UserPsw", "");
        loadingDialog.show();
        LoginMode.login2(viewRef.get().getContext(), phone, password, new LoginMode.LoginCallback() {
            @Override
            public void onResult(int result, String msg) {
                dismissLoading();
                if (result == CODE_SUCCESS) {
                    if (!UserUtil.isVip()) {
                        // Non-VIP users on "PRODUCT100" or "PRODUCT99" see the membership dialog
                        // instead of connecting; other product codes connect.
                        if (!"PRODUCT100".equals(productCode) && !"PRODUCT99".equals(productCode)) {
                            preConnect();
                        } else {
                            com.umeng.analytics.MobclickAgent.onEvent(viewRef.get().getContext(), "FW_08");
                            showMembershipDialog();
                        }
                    } else {
                        // VIP users connect, also request the stored sub-product game account, and
                        // mark the VIP info for refresh.
                        preConnect();
                        requestGameAccount(com.lornelia.cloud.app.accountassistant.helper.AccountStorage.getSubProductAccountInfo(viewRef.get().getContext(), productCode));
                        AppConstants.needRefreshVip = true;
                    }
                }
            }
        });
    }

    /**
     * Closing the dialog still connects through preConnect; the become-member button only opens
     * the membership page.
     */
    private void showMembershipDialog() {
        if (membershipDialog == null) {
            membershipDialog = new MemberRemindedDialog(viewRef.get().getContext());
            membershipDialog.setCallback(new MemberRemindedDialog.OnMemberRemindListener() {
                @Override
                public void onCloseClick() {
                    preConnect();
                }

                @Override
                public void onBecomeMemberClick() {
                    WebViewActivity.openPage(viewRef.get().getContext(),
                            viewRef.get().getContext().getResources().getString(R.string.join_membership),
                            AppConstants.joinMemberUrl);
                }
            });
        }
        membershipDialog.show();
    }

    private void preConnect() {
        loadingDialog.show();
        // The reply goes to simpleResultCallback, which leads to requestTestServer on success.
        Call call = connectApi.preConnect(productCode, simpleResultCallback);
        calls.add(call);
    }

    /**
     * 检查机房后连接
     */
    private void requestTestServer() {
        // Members connect at once when the stored state has status 1, otherwise they run a delay
        // test; non-members ask the server for the IP and room choice through ipCallback.
        if (UserUtil.isMember()) {
            if (serviceState != null && serviceState.getStatus() == 1) {
                requestConnect(null);
            } else {
                startDelayTest();
            }
        } else {
            Call call = connectApi.getIp(productCode, ipCallback);
            calls.add(call);
        }
    }

    /**
     * 测试各机房的网络延迟
     */
    private void startDelayTest() {
        // The listener keeps its own testing dialog and start time for this test run. startTime is
        // set on the first progress update only, because state 2 arrives many times.
        DelayTestManager.getInstance().startTest(new DelayTestBase.OnStateChangeListener() {
            private LoadingDialog testingDialog;
            private long startTime = 0L;

            @Override
            public void onStateChanged(int state, int progress,
                    com.lornelia.cloud.app.testserver.bean.TestServerInfo.IdcListBean bean,
                    List<UseableIdc> usableIdcs) {
                if (!isAttached()) {
                    return;
                }
                if (state == 3) {
                    if (usableIdcs != null && usableIdcs.size() != 0 || retestCount >= 1) {
                        // The testing text stays at least 3000 ms. Example: results after 1200 ms
                        // wait another 1800 ms before closing the dialog and uploading; results
                        // after 4000 ms go on at once.
                        long elapsed = System.currentTimeMillis() - startTime;
                        if (elapsed < 3000L) {
                            //测速提示至少显示3秒
                            viewRef.get().getLayoutView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startTime = 0L;
                                    if (testingDialog != null) {
                                        testingDialog.dismiss();
                                    }
                                    selectIdc(true);
                                }
                            }, 3000L - elapsed);
                        } else {
                            startTime = 0L;
                            if (testingDialog != null) {
                                testingDialog.dismiss();
                            }
                            selectIdc(true);
                        }
                    } else {
                        // retestCount is only ever increased, so an empty result triggers one
                        // automatic retest per presenter; later empty results go on to selectIdc.
                        // toReTestNetUI is looked up by name, so renaming it breaks this path.
                        retestCount++;
                        if (testingDialog != null) {
                            testingDialog.dismiss();
                        }
                        //按方法名调用
                        MainThreadInvoker.dispatch(ServiceInfoPresenter.this, "toReTestNetUI");
                    }
                } else if (state == 2) {
                    if (startTime == 0L) {
                        startTime = System.currentTimeMillis();
                    }
                    // The dialog must be touched on the main thread. Off it, the work is posted
                    // through the Activity, with another attach check, because the view may be
                    // gone by the time it runs.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        dismissLoading();
                        if (testingDialog == null) {
                            testingDialog = new LoadingDialog(viewRef.get().getContext());
                        }
                        testingDialog.setCancelable(false);
                        if (!testingDialog.isShowing()) {
                            testingDialog.showWithMessage(viewRef.get().getContext()
                                    .getString(R.string.testing_selectIdc));
                        }
                    } else if (viewRef.get().getContext() instanceof Activity) {
                        ((Activity) viewRef.get().getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAttached()) {
                                    return;
                                }
                                dismissLoading();
                                if (testingDialog == null) {
                                    testingDialog = new LoadingDialog(viewRef.get().getContext());
                                }
                                testingDialog.setCancelable(false);
                                if (!testingDialog.isShowing()) {
                                    testingDialog.showWithMessage(viewRef.get().getContext()
                                            .getString(R.string.testing_selectIdc));
                                }
                            }
                        });
                    }
                } else if (state == 4) {
                    // A failed test closes both indicators and offers a manual retest.
                    dismissLoading();
                    if (testingDialog != null) {
                        testingDialog.dismiss();
                    }
                    showRetestDialog(viewRef.get().getContext()
                            .getString(R.string.netQuestion_needTestNet));
                }
            }
        });
    }

    /**
     * Button 2 clears the cached rooms and runs the room check again.
     */
    private void showRetestDialog(String msg) {
        HintDialog dialog = new HintDialog(viewRef.get().getContext());
        dialog.setContent(msg);
        dialog.setButtonTexts(viewRef.get().getContext().getString(R.string.cancel),
                viewRef.get().getContext().getString(R.string.retest_netDelay));
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    toReTestNetUI();
                }
            }
        });
        dialog.show();
    }

    /**
     * 清除机房缓存后重新测试
     */
    protected void toReTestNetUI() {
        // Removing both cache keys makes the next delay test start without earlier results.
        // Reached both from dialogs and by name through MainThreadInvoker.
        AppCache.removeString("UserIpList_Key");
        AppCache.removeString("UsableIdc_Key");
        requestTestServer();
    }

    /**
     * Button 2 restarts the machine at the given address.
     */
    private void showResetDialog(final String ip, final String port) {
        HintDialog dialog = new HintDialog(viewRef.get().getContext());
        dialog.setContent(viewRef.get().getContext().getString(R.string.dl_tip_reset_could_pc));
        dialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onButtonClick(int button) {
                if (button == 2) {
                    restartService(ip, port);
                }
            }
        });
        dialog.show();
    }

    private void restartService(String ip, String port) {
        loadingDialog.show();
        // The reply goes to restartCallback, which closes the loading indicator shown here.
        Call call = serviceApi.restartService(ip, port, restartCallback);
        calls.add(call);
    }

    private void dismissLoading() {
        // The null check covers callbacks arriving before attachView has created the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void retryLoad() {
        // Rapid taps are ignored. Offline shows a network error; online reloads with the stored
        // productCode, which sends nothing while that is still null.
        if (!ClickThrottle.isRapidTap() && isAttached()) {
            if (!NetworkUtils.isConnected(viewRef.get().getContext())) {
                viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.net_err));
            } else {
                requestServiceInfo(productCode);
            }
        }
    }

    @Override
    public boolean isAttached() {
        // False once detachView has cleared the reference or the view has been collected.
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void openTestServer() {
        if (isAttached()) {
            // Members go to the settings screen; everyone else goes to the room test page with
            // resid.
            if (UserUtil.isMember()) {
                SettingActivity.start(viewRef.get().getContext());
            } else {
                TestServerActivity.start(viewRef.get().getContext(), resid);
            }
        }
    }

    @Override
    public void requestGameAccount(GameAccountInfo info) {
        // Offline, nothing is sent; the reply goes to accountCallback, which connects in most
        // outcomes.
        if (NetworkUtils.isConnected(viewRef.get().getContext())) {
            bannerApi.getGameStatus2(info, null, accountCallback);
        }
    }

    @Override
    public void detachView() {
        // Cancelling every tracked call stops most replies. Any that still arrive find isAttached
        // false after the reference is cleared below.
        for (Call call : calls) {
            if (call != null) {
                call.cancel();
            }
        }
        if (testServerDialog != null && testServerDialog.isShowing()) {
            testServerDialog.dismiss();
        }
        // Callbacks that come after the screen is gone see isAttached() false from here on.
        viewRef.clear();
    }

    @Override
    public void onMealSelected(Connect.Meal meal) {
        // Opens the meal picked in MealChooseDialog the same way a single-meal reply does.
        openMeal(viewRef.get().getContext(), meal);
    }
}
