/*
 * Shows the settings screen and routes each tap to a child screen, a dialog or the presenter,
 * which pushes state back through the SettingView callbacks. initData builds the presenter, and
 * refreshUi reads stored flags into the widgets. onResume rereads the account assistant, safety
 * code and queue assistant values each time the screen returns. Taps need a network connection,
 * except the account assistant entry and the root switch. The root flag lives both in rootEnabled
 * and in SPController storage, and saveRootState keeps the two in step.
 */
package com.lornelia.cloud.app.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;

import com.analysys.AnalysysAgent;
import com.lornelia.base.db.SPController;
import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity;
import com.lornelia.cloud.app.accountassistant.helper.AccountStorage;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeActivity;
import com.lornelia.cloud.app.ququeassist.QueueAssistActivity;
import com.lornelia.cloud.app.testserver.TestServerActivity;
import com.lornelia.cloud.app.timedshutdown.TimedShutDownAcitivty;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.AppConfig;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.view.SimpleItemView;
import com.fennevia.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置界面
 */

public class SettingActivity extends BaseAcitivity implements View.OnClickListener, SettingContract.SettingView {

    @BindView(R.id.settingAct_account_assistance)
    SimpleItemView mAccountAssistance;//账户助手
    @BindView(R.id.settingAct_district_service)
    SimpleItemView mDistrictService;//选择服务器
    @BindView(R.id.settingAct_intelligent_selection_checkBox)
    CheckBox mCbSelectionSwitch;//智能选区
    @BindView(R.id.settingAct_root_switch)
    LinearLayout mRootSwitchLayout;//root开关区域
    @BindView(R.id.root_hint_layout)
    LinearLayout mRootLayout;//如何root区域
    @BindView(R.id.settingAct_root_switch_checkBox)
    CheckBox mCbRootSwitch;//root开关按钮
    @BindView(R.id.settingAct_queuing_assistance)
    SimpleItemView mQueuingAssistance;//排队助手
    @BindView(R.id.settingAct_regular_shutdown)
    SimpleItemView mRegularShutdown;//定时关机
    @BindView(R.id.settingAct_samplingNetwork)
    SimpleItemView mSamplingNetwork;//网络检测
    @BindView(R.id.settingAct_howToRoot)
    TextView mHowToRoot;//如何root文字说明

    @BindView(R.id.settingAct_target_view)
    LinearLayout mTargetView;//目标view
    /**
     * Filled from the samplingNetwork string array by the view binding, not by a view lookup.
     */
    @BindArray(R.array.samplingNetwork)
    String[] mSamplingNetworkItem;

    /**
     * Assigned only through setPresenter; onResume and onDestroy check it for null before use.
     */
    private SettingContract.SettingPresenter presenter;

    /**
     * This mirror of the stored flag is read from the stored value in refreshUi and updated by
     * saveRootState.
     */
    private boolean rootEnabled;//root开关状态
    //true时显示root相关设置
    private Boolean rootAllowed = false;

    /**
     * Built on first use in showSelectionDialog and then reused, so its listener is attached only
     * once.
     */
    private HintDialog selectionDialog;//智能选区提示弹框

    /**
     * Last queue assistant state shown. It is passed to QueueAssistActivity and is the default in
     * onResume when nothing is stored.
     */
    private boolean queueAssistOpen;

    @Override
    public void onNetworkChanged(int status) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.net_err));
        } else {
            refreshUi();
        }
    }

    @Override
    protected View getLoadingView() {
        // Hands mTargetView to the base activity as the loading view.
        return mTargetView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The new presenter is not stored by this line; presenter stays null until setPresenter is
        // called.
        new SettingActivity_Presenter(this).loadSettings();//初始化Presenter
        refreshUi();
        // Both checkboxes get click listeners rather than checked-change listeners, so the
        // setChecked calls in refreshUi and elsewhere never loop back into onClick.
        mCbSelectionSwitch.setOnClickListener(this);
        mDistrictService.setOnClickListener(this);
        mAccountAssistance.setOnClickListener(this);
        mQueuingAssistance.setOnClickListener(this);
        mRegularShutdown.setOnClickListener(this);
        mSamplingNetwork.setOnClickListener(this);
        mCbRootSwitch.setOnClickListener(this);
        mHowToRoot.setOnClickListener(this);
    }


    private void refreshUi(){

        mAccountAssistance.setVisibility(AppConfig.showAccountAssistant ? View.VISIBLE : View.GONE);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // switched on again after it.
        mHowToRoot.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        mHowToRoot.getPaint().setAntiAlias(true);//抗锯齿
        applyRootVisibility();
        // Passing false keeps this refresh from sending the selection analytics event.
        refreshSelection(false);
        // Reads storage back into rootEnabled so that the field and the checkbox match the
        // persisted value.
        rootEnabled = readRootState();
        mCbRootSwitch.setChecked(rootEnabled);

    }

    /**
     * 启动页
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * root是否可见
     */
    private void applyRootVisibility() {
        // Root settings appear only below API level 26 and when the presenter has allowed them.
        // rootAllowed starts false, so they stay hidden until setRootAllowed(true).
        if (android.os.Build.VERSION.SDK_INT < 26 && rootAllowed) {
            mRootLayout.setVisibility(View.VISIBLE);
            mRootSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            mRootLayout.setVisibility(View.GONE);
            mRootSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新手机号及账户助手状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while presenter is still null; the stored phone defaults to an empty string.
        if (null != presenter) {
            presenter.setUserPhone((String) SpUtils.get(this, "UserPhoneNum", ""));
        }
        AccountStorage.accountAssistantOpen = (Boolean) SpUtils.get(this, "key_account_assistant_is_open", true);
        SafetyCodeActivity.currentState = (Integer) SpUtils.get(this, "key_safety_code_state", 1);
        // The defaults are true and 1, so with nothing stored the tip reads closed. It reads open
        // only when the assistant flag is true and the safety code state is any value other than
        // 1.
        if (AccountStorage.accountAssistantOpen && SafetyCodeActivity.currentState != 1) {
            mAccountAssistance.setTip(getString(R.string.setting_open));
        } else {
            mAccountAssistance.setTip(getString(R.string.setting_close));
        }
        // The queue assistant screen saves each new state, so coming back shows it and passes it on.
        setQueueAssist((Boolean) SpUtils.get(this, "openQueueAssistant", queueAssistOpen));
    }

    @Override
    public void setPresenter(SettingContract.SettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setRootAllowed(boolean isRootAllowed) {
        // Visibility is reapplied at once, so a call that arrives after refreshUi still updates
        // the layout.
        this.rootAllowed = isRootAllowed;
        applyRootVisibility();
    }

    /**
     * 刷新智能选区状态
     */
    @Override
    public void refreshSelection(boolean isToast) {
        // The checkbox and tip follow UserUtil.isAutoSelect. isToast only decides whether an
        // analytics event records the new value: "1" for automatic, "0" for manual.
        mCbSelectionSwitch.setChecked(UserUtil.isAutoSelect());
        if (UserUtil.isAutoSelect()) {
            mDistrictService.setTip(getString(R.string.auto));
            // The open arrow is hidden in automatic mode because onClick ignores taps on this item
            // then.
            mDistrictService.setOpenImgVisibility(View.GONE);
            if (isToast) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("configuration", "1");
                AnalysysAgent.track(getContext(), "setting_switch_selection", properties);
            }
        } else {
            mDistrictService.setTip(getString(R.string.unAuto));
            mDistrictService.setOpenImgVisibility(View.VISIBLE);
            if (isToast) {
                Map<String, Object> properties1 = new HashMap<>();
                properties1.put("configuration", "0");
                AnalysysAgent.track(getContext(), "setting_switch_selection", properties1);
            }
        }
    }

    @Override
    public void setQueueAssist(boolean open) {
        if (open) {
            mQueuingAssistance.setTip(getString(R.string.setting_open));
        } else {
            mQueuingAssistance.setTip(getString(R.string.setting_close));
        }
        // Storing the value lets onClick pass the current state to the queue assistant screen.
        queueAssistOpen = open;
    }

    /**
     * 网络检测的标题
     */
    @Override
    public List<String> getNetworkDetectionTitles() {
        // Arrays.asList gives a fixed-size list backed by the bound array, so callers cannot add
        // or remove titles.
        return Arrays.asList(mSamplingNetworkItem);
    }

    /**
     * 弹框
     */
    @Override
    public void showSnackbar(String msg, int state, int time) {
        // The snackbar is attached to the window's decor view, so it covers the whole screen
        // rather than one layout.
        DLSnackbar.make(getWindow().getDecorView(), msg,
                time).setPreDefinedStyle(state).show();
    }

    /**
     * 存储上次点击变量
     */
    private void saveRootState(boolean rootEnabled) {
        // The field is set before storage is written, so a caller that reads rootEnabled right
        // after gets the new value; toggleRoot relies on this.
        this.rootEnabled = rootEnabled;
        SPController.getInstance().setBooleanValue("key_whether_the_device_is_root", rootEnabled);
    }

    /**
     * 获取存储的变量判断是否开启root开关
     */
    private boolean readRootState() {
        // Returns false when the key was never written.
        return SPController.getInstance().getBooleanValue("key_whether_the_device_is_root", false);
    }

    @Override
    public void onClick(View v) {

        // Returns without action when ClickThrottle reports a rapid repeated tap.
        if(ClickThrottle.isRapidTap())return;
        if (v.equals(mAccountAssistance)) {
            startActivity(new Intent(getContext(), AccountAssistantActivity.class));
        } else if (NetworkUtils.isNetworkAvailable(this) || v.equals(mCbRootSwitch)) {
            if (v.equals(mCbSelectionSwitch)) {
                showSelectionDialog();
            } else if (v.equals(mDistrictService)) {
                // Manual server choice opens only when automatic selection is off; in automatic
                // mode the tap does nothing.
                if (!UserUtil.isAutoSelect()) {
                    TestServerActivity.start(getContext(), "");
                    AnalysysAgent.track(getContext(), "setting_manual_selection");

                }
            } else if (v.equals(mQueuingAssistance)) {
                QueueAssistActivity.start(this, queueAssistOpen);
                AnalysysAgent.track(getContext(), "setting_queue_assist");

            } else if (v.equals(mRegularShutdown)) {
                // The stored phone number, or an empty string if none, goes to the timed shutdown
                // screen.
                TimedShutDownAcitivty.start(this, (String) SpUtils.get(getContext(), "UserPhoneNum", ""));
                AnalysysAgent.track(getContext(), "setting_timed_shutdown");

            } else if (v.equals(mSamplingNetwork)) {
                MobclickAgent.onEvent(this, "wljc_wd");
                presenter.startNetworkDetection();
                AnalysysAgent.track(getContext(), "setting_network_detection");

            } else if (v.equals(mCbRootSwitch)) {
                toggleRoot();
            } else if (v.equals(mHowToRoot)) {
                WebViewActivity.openPage(this, null, "http://www.forum.example/forum-115-1.html");
            }
        } else {
            showMessage(getString(R.string.net_err));
        }
    }

    private void toggleRoot() {
        // The click has already toggled the checkbox. Turning root off takes effect at once:
        // saveRootState(false) updates the field first, so the presenter receives false.
        if (rootEnabled) {
            saveRootState(!rootEnabled);
            presenter.setRootEnabled(rootEnabled);
        } else {
            // Turning root on needs confirmation. The checkbox is reset to unchecked, and only
            // button 2 of the hint dialog checks it, stores true and tells the presenter; any
            // other button leaves root off.
            mCbRootSwitch.setChecked(rootEnabled);
            HintDialog dialog = new HintDialog(this);
            dialog.setListener(new HintDialog.HintDialogListener() {
                @Override
                public void onButtonClick(int button) {
                    if (button == 2) {
                        mCbRootSwitch.setChecked(!rootEnabled);
                        saveRootState(!rootEnabled);
                        presenter.setRootEnabled(rootEnabled);
                    }
                }
            });
            dialog.setContent(getString(R.string.hint_root_danger));
            dialog.show();
        }
    }

    private void showSelectionDialog() {
        // The click has already flipped the checkbox, so it is reset to the stored state; the real
        // change happens only through the presenter.
        mCbSelectionSwitch.setChecked(UserUtil.isAutoSelect());
        if (selectionDialog == null) {
            selectionDialog = new HintDialog(this);
            selectionDialog.setListener(new HintDialog.HintDialogListener() {
                @Override
                public void onButtonClick(int button) {
                    if (button == 2) {
                        // The state is read when the button is pressed, so the presenter gets its
                        // inverse even if it changed while the dialog was open.
                        boolean selectionSwitch = UserUtil.isAutoSelect();
                        presenter.setAutoSelect(!selectionSwitch);
                    }
                }
            });
        }

        // The message describes the change on offer: turning automatic selection off when it is
        // on, and on when it is off.
        String content = UserUtil.isAutoSelect() ? getString(R.string.set_unAutoSelectIdc) : getString(R.string.set_autoSelectIdc);
        selectionDialog.setContent(content);
        selectionDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
        // A selection dialog still showing is dismissed so its window does not outlive the
        // activity.
        if (selectionDialog != null && selectionDialog.isShowing()) {
            selectionDialog.dismiss();
        }
    }
}
