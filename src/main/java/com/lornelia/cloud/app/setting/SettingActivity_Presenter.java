package com.lornelia.cloud.app.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UploadSamplingNetworkInfo;
import com.lornelia.cloud.bean.UserSettingData;
import com.lornelia.cloud.bean.UserSettingInfo;
import com.lornelia.cloud.core.BiConsumer;
import com.lornelia.cloud.core.Consumer;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.ProbeTask;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.util.network.NetworkDiagnoser;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.fennevia.util.NetworkUtils;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.TraceRouteTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置界面Presenter: loads the user's settings (smart route, root switch, queue assistant),
 * switches smart route and root mode on the server and runs the network check.
 */
public class SettingActivity_Presenter implements SettingContract.SettingPresenter {

    /** speed_mode of a user who picks the server room by hand; 0 is smart route. */
    private static final int SPEED_MODE_MANUAL = 1;
    /** Snackbar styles and durations of DLSnackbar. */
    private static final int STYLE_SUCCESS = 1;
    private static final int STYLE_ERROR = 2;
    /**
     * -1 for short and 0 for long match the Snackbar duration values.
     */
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;

    private SettingContract.SettingView view;
    private String userPhone;
    private boolean rootEnabled;
    private NetworkDiagnoser diagnoser;

    public SettingActivity_Presenter(SettingContract.SettingView view) {
        this.view = view;
        view.setPresenter(this);
        // The phone is read once here; setUserPhone replaces it for later calls.
        userPhone = (String) SpUtils.get(view.getContext(), "UserPhoneNum", "");
        // The stored root flag is the start value until setRootEnabled changes it.
        rootEnabled = SPController.getInstance().getBooleanValue("key_whether_the_device_is_root", false);
    }

    /**
     * Asks the server for the user's settings and shows them: whether the root switch is offered,
     * the smart route state and the queue assistant state, which is stored for the screens that read it.
     */
    public void loadSettings() {
        ApiFactory.getApi().getUserSettingInfo(signed(new HashMap<String, String>()))
                .enqueue(new Callback<UserSettingInfo>() {
                    @Override
                    public void onResponse(Call<UserSettingInfo> call, Response<UserSettingInfo> response) {
                        UserSettingInfo body = response.body();
                        // A failed or empty answer leaves the current settings on screen.
                        if (view == null || body == null || !body.isSuccess() || body.getData() == null) {
                            return;
                        }
                        UserSettingInfo.DataBean data = body.getData();
                        // Any speed_mode other than 1 counts as smart route.
                        UserUtil.setAutoSelectIdc(data.getSpeed_mode() != SPEED_MODE_MANUAL);
                        view.setRootAllowed(data.isShow_root());
                        view.refreshSelection(false);
                        // The value is stored before the view is updated, so screens reading
                        // openQueueAssistant see the server's value.
                        SpUtils.put(view.getContext(), "openQueueAssistant", data.getQueue_assist() == 1);
                        view.setQueueAssist(data.getQueue_assist() == 1);
                    }

                    @Override
                    public void onFailure(Call<UserSettingInfo> call, Throwable t) {
                    }
                });
    }

    @Override
    public void attachView() {
    }

    @Override
    public void detachView() {
        // The callbacks check view for null, so answers that arrive after detach are dropped.
        view = null;
        if (diagnoser != null) {
            // Stopping and nulling the diagnoser ends the check chain, because each step checks
            // diagnoser before going on.
            diagnoser.stop();
            diagnoser = null;
        }
    }

    @Override
    public PresenterView getView() {
        return view;
    }

    /**
     * Stores the choice and reports it (change_root_mode); the reply is not waited for.
     */
    @Override
    public void setRootEnabled(boolean rootEnabled) {
        // The choice is kept at once; a failed report does not undo it.
        this.rootEnabled = rootEnabled;
        Map<String, String> params = new HashMap<>();
        params.put("root_mode", rootEnabled ? "1" : "0");
        ApiFactory.getLogApi().rootSwitchsClicked(signed(params)).enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean isRootEnabled() {
        return rootEnabled;
    }

    @Override
    public void setUserPhone(String phone) {
        userPhone = phone;
    }

    /**
     * Switches smart route on the server (set_speed_mode); only a successful answer changes the
     * local switch, which the view then shows. A failure shows the server's message or an error.
     */
    @Override
    public void setAutoSelect(final boolean isAutoSelect) {
        Map<String, String> params = new HashMap<>();
        // 0 is smart route and 1 is manual.
        params.put("speed_mode", isAutoSelect ? "0" : String.valueOf(SPEED_MODE_MANUAL));
        ApiFactory.getApi().setSelectIdcMode(signed(params)).enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (view == null) {
                    return;
                }
                SimpleResult body = response.body();
                if (body != null && body.isSuccess()) {
                    // The local switch changes only here, after the server has agreed.
                    UserUtil.setAutoSelectIdc(isAutoSelect);
                    view.refreshSelection(true);
                } else if (body != null && !TextUtils.isEmpty(body.getMsg())) {
                    view.showSnackbar(body.getMsg(), STYLE_ERROR, LENGTH_SHORT);
                } else {
                    view.showSnackbar(getString(R.string.server_err), STYLE_ERROR, LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (view != null) {
                    view.showSnackbar(getString(R.string.net_err), STYLE_ERROR, LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Reads the smart route state again (user_speed_mode) and shows it.
     */
    @Override
    public void refreshSettings() {
        ApiFactory.getApi().getAutoSelectIdcMode(signed(new HashMap<String, String>()))
                .enqueue(new Callback<ApiResponse<UserSettingData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<UserSettingData>> call,
                                           Response<ApiResponse<UserSettingData>> response) {
                        if (view == null || response.body() == null || !response.body().isSuccess()
                                || response.body().getData() == null) {
                            return;
                        }
                        UserUtil.setAutoSelectIdc(response.body().getData().getSpeed_mode() != SPEED_MODE_MANUAL);
                        view.refreshSelection(false);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<UserSettingData>> call, Throwable t) {
                    }
                });
    }

    /**
     * 网络检测: pings the last game server, traces the route to it, runs the diagnosis report, the
     * probe of its stream port and the video loss test, then uploads the result
     * (network_testing, type 2). The view's titles are the messages shown: 0 started, 1 done,
     * 2 no server known yet (no connection was made).
     */
    @Override
    public void startNetworkDetection() {
        // This must run while the view is attached, because view is used here without a null
        // check. titles needs at least three entries.
        final List<String> titles = view.getNetworkDetectionTitles();
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.showSnackbar(getString(R.string.net_err), STYLE_ERROR, LENGTH_SHORT);
            return;
        }
        final String serverIp = AppCache.getString("key_sampling_service_ip");
        if (TextUtils.isEmpty(serverIp)) {
            view.showSnackbar(titles.get(2), STYLE_ERROR, LENGTH_SHORT);
            return;
        }
        view.showSnackbar(titles.get(0), 0, LENGTH_LONG);
        // A check that is already running is stopped before a new one starts.
        if (diagnoser != null) {
            diagnoser.stop();
        }
        diagnoser = new NetworkDiagnoser();
        final UploadSamplingNetworkInfo.SamplingResult result = new UploadSamplingNetworkInfo.SamplingResult();
        result.setServerIp(serverIp);
        result.setNetType(String.valueOf(NetworkUtils.getNetworkType(view.getContext())));
        diagnoser.startPing(serverIp, "10", new BiConsumer<String, String>() {
            @Override
            public void accept(String delay, String packetLoss) {
                // The ping's loss stands only until the video test returns a non-empty loss.
                result.setServerPing(delay);
                result.setServerPacketLoss(packetLoss);
                // null means detachView ran, so the chain stops here.
                if (diagnoser == null) {
                    return;
                }
                diagnoser.startTraceRoute(serverIp, new TraceRouteTask.TraceRouteCallBack() {
                    @Override
                    public void onResult(String route) {
                        result.setTraceRoute(route);
                        // Success is set once the route is known, before the later steps run.
                        result.setSamplingSuccess(true);
                        if (diagnoser != null) {
                            diagnose(serverIp, result, titles);
                        }
                    }
                });
            }
        });
    }

    /**
     * The rest of the check: the diagnosis report follows the route and the probe's connect time to
     * the last stream's port is the delay; then the video test.
     */
    private void diagnose(final String serverIp, final UploadSamplingNetworkInfo.SamplingResult result,
                          final List<String> titles) {
        diagnoser.startNetDiagnose(serverIp, new LDNetDiagnoListener() {
            @Override
            public void OnNetDiagnoUpdated(String log) {
            }

            @Override
            public void OnNetDiagnoFinished(String log) {
                // The report is appended to the route, so the upload holds both, e.g.
                // "hop1\nreport".
                result.setTraceRoute(result.getTraceRoute() + "\n" + log);
                if (diagnoser == null) {
                    return;
                }
                // The port is 0 when no stream has stored key_default_input_port yet.
                int port = SPController.getInstance().getIntValue("key_default_input_port", 0);
                diagnoser.startProbe(new ProbeTask.ProbeResult(serverIp, port), new Consumer<String>() {
                    @Override
                    public void accept(String delay) {
                        result.setServerDelay(delay);
                        if (diagnoser != null) {
                            testVideo(serverIp, result, titles);
                        }
                    }
                });
            }
        });
    }

    /** The video test's loss, when it got one, is the packet loss; then the upload. */
    private void testVideo(String serverIp, final UploadSamplingNetworkInfo.SamplingResult result,
                           final List<String> titles) {
        diagnoser.startVideoTest(serverIp, new Consumer<String>() {
            @Override
            public void accept(final String loss) {
                // The video test answers on its own thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty loss keeps the ping's loss.
                        if (!loss.isEmpty()) {
                            result.setServerPacketLoss(loss);
                        }
                        if (diagnoser == null || view == null) {
                            return;
                        }
                        diagnoser.uploadSamplingResult(result, "2");
                        view.showSnackbar(titles.get(1), STYLE_SUCCESS, LENGTH_SHORT);
                    }
                });
            }
        });
    }

    /**
     * Adds the user name and the signature every call of these APIs carries.
     */
    private Map<String, String> signed(Map<String, String> params) {
        // A null phone is sent as an empty string, so the key is always present.
        params.put("uname", userPhone == null ? "" : userPhone);
        // auth must be the last key added: the signature is built from the map as it stands, uname
        // included.
        params.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(params)));
        return params;
    }

    private String getString(int id) {
        Context context = view.getContext();
        // view is used without a null check, so callers check it first.
        return context.getString(id);
    }
}
