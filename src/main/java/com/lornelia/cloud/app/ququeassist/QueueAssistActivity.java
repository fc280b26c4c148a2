/*
 * Lets the user switch a queue-assist setting on or off. The activity opens with the state passed
 * through start and, on each tap, asks QueueAssistPresenter to set the opposite state. The icon
 * flips only after a successful response, and the new state is then saved through SpUtils under
 * "openQueueAssistant". A tip explains the setting using HTML with red font spans. The presenter
 * is created in initData, registers itself through setPresenter, and is detached in onDestroy.
 */
package com.lornelia.cloud.app.ququeassist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.data.io.user.SetQueueAssistRes;
import com.lornelia.cloud.util.SpUtils;

public class QueueAssistActivity extends BaseAcitivity implements View.OnClickListener, QueueAssistContract.View2 {
    private static final String KEY_ASSIST_STATUS = "KEY_QUQUE_ASSIST_STATUS";

    @BindView(R.id.ll_auxiliary_queue)
    LinearLayout mLLQueueAssist;
    @BindView(R.id.iv_auxiliary_queue)
    ImageView mIvQueueAssist;
    @BindView(R.id.jtv_queue_assist_tip)
    TextView mJtvQueueAssistTip;

    private QueueAssistContract.Presenter presenter;
    private String userName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the vertical enter animation pair for opening; finish applies the matching exit
        // pair.
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_vertical_pop_exit);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the vertical pair replaces the default closing animation.
        overridePendingTransition(R.anim.anim_vertical_pop_enter, R.anim.anim_vertical_exit);
    }

    @Override
    protected View getLoadingView() {
        // No loading view is given to the base class for this screen.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_queue_assist;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // From API 24 (N), fromHtml takes a mode flag; older versions use the one-argument form.
        // Both render the same markup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mJtvQueueAssistTip.setText(Html.fromHtml("开启此功能排队获得机器时，会<font color='#FF0000'>自动同意</font>使用分配到的机器并开始计费。若超过设置的定时关机时间（<font color='#FF0000'>默认15分钟</font>）未连接进入云电脑，机器<font color='#FF0000'>会被注销</font>。关机时间可以在【定时关机】处修改。",Html.FROM_HTML_MODE_COMPACT));
        }else {
            mJtvQueueAssistTip.setText(Html.fromHtml("开启此功能排队获得机器时，会<font color='#FF0000'>自动同意</font>使用分配到的机器并开始计费。若超过设置的定时关机时间（<font color='#FF0000'>默认15分钟</font>）未连接进入云电脑，机器<font color='#FF0000'>会被注销</font>。关机时间可以在【定时关机】处修改。"));
        }
        // Concatenating with "" turns a null user name into the text "null" instead of failing
        // here.
        userName = "" + DLUserManager.getUserInfo().getUserName();
        mLLQueueAssist.setOnClickListener(this);
        // The presenter registers itself with this activity here, before any click can reach
        // onClick.
        new QueueAssistPresenter(this).attachView();
        // Defaults to false when the extra is missing; the icon's selected state is the only
        // record of the current setting.
        boolean queueAssistOpenState = getIntent().getBooleanExtra(KEY_ASSIST_STATUS, false);
        mIvQueueAssist.setSelected(queueAssistOpenState);
    }

    public static void start(Context context, boolean queueAssistOpenState) {
        Intent intent = new Intent(context, QueueAssistActivity.class);
        intent.putExtra(KEY_ASSIST_STATUS, queueAssistOpenState);
        context.startActivity(intent);
    }

    @Override
    public void onNetworkChanged(int msg) {

    }

    @Override
    public void setPresenter(QueueAssistContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mLLQueueAssist)) {
            // Requests the opposite of what the icon shows; the icon does not change until
            // onSetResult reports success.
            presenter.setQueueAssist(userName, !mIvQueueAssist.isSelected());
        }
    }

    @Override
    public void onSetResult(boolean success, SetQueueAssistRes result, String msg) {
        if (success) {
            // Flips the icon rather than setting a requested value, then stores the flipped value
            // read back from the icon.
            mIvQueueAssist.setSelected(!mIvQueueAssist.isSelected());
            SpUtils.put(this, "openQueueAssistant", Boolean.valueOf(mIvQueueAssist.isSelected()));
            DLSnackbar.make(getWindow().getDecorView(), getString(R.string.setting_succ), -1).setPreDefinedStyle(1).show();
        } else {
            // On failure the icon is left unchanged and the message from the response is shown.
            DLSnackbar.make(getWindow().getDecorView(), msg, -1).setPreDefinedStyle(2).show();
        }
    }
}
