/*
 * Screen that lets a user pick a hang-up time from a list. It provides a title bar, a loading
 * target area and a RecyclerView. All data loading, saving and list building is delegated to
 * SelectHungUpTimePresenter, which reaches the screen through SelectHungUpTimeView. The static
 * launcher requires a non-empty user name and passes it in the Intent for the presenter to read.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lornelia.base.activity.BaseActivity;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.tools.OSTools;
import com.lornelia.gamestream.core.utils.SystemBarHelper;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.DLTitleBar;

public class SelectHungUpTimeActivity extends BaseActivity implements SelectHungUpTimeView {

    SelectHungUpTimePresenter presenter;

    private View loadingTargetView;
    private DLTitleBar titleBar;
    private RecyclerView recyclerView;

    //region lifecycle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, but its onCreate runs afterwards. That
        // call uses initToobar and getRV, which need the title bar and RecyclerView that findViews
        // assigns.
        presenter = new SelectHungUpTimePresenter(this,this);
        super.onCreate(savedInstanceState);
        presenter.onCreate(savedInstanceState);
        // Status bar tinting is applied only on API 19 and above. MIUI 6+, Flyme 4+ and Android M+
        // get dark status bar content on a white tint. Other systems get a grey tint and no dark
        // mode call.
        if (Build.VERSION.SDK_INT >= 19) {
            if (OSTools.isMIUI6Later() || OSTools.isFlymeOS4Later()
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 状态栏深色模式
                SystemBarHelper.setStatusBarDarkMode(this);
                SystemBarHelper.tintStatusBar(this, Color.parseColor("#FFFFFFFF"), 0.0F);
            } else {
                SystemBarHelper.tintStatusBar(this, Color.parseColor("#bbbbbb"), 0.0F);
            }
        }
    }

    //endregion

    //region overrides
    @Override
    protected View getLoadingTargetView() {
        return this.loadingTargetView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_activity_select_hung_up_time;
    }

    @Override
    protected void findViews() {
        this.loadingTargetView = this.findViewById(R.id.ll_loading_target);
        this.titleBar = this.findViewById(R.id.titlebar);
        this.titleBar.setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClicked(View v, int what, String msg) {
                // Only click code 2 from the title bar is handled, and it acts as back. Other
                // codes are ignored.
                switch (what) {
                    case 2:
                        onBackPressed();
                        break;
                }
            }
        });
        this.recyclerView = this.findViewById(R.id.rv_select_hung_up_time);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        // Returning true turns on this activity's custom pending transition in BaseActivity.
        return true;
    }
    //endregion

    //region interface implementation

    @Override
    public void initToobar() {
        titleBar.setTitle(getString(R.string.dl_time_off));
    }

    @Override
    public RecyclerView getRV() {
        return recyclerView;
    }
    //endregion

    //region standalone
    public static void launchForSelectHUTActvity(@NonNull Activity activity, @NonNull String userName) {
        // An empty name shows a missing-parameters toast and skips the launch, because the
        // presenter needs the name for every request.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.getInstance().show(activity.getResources().getString(R.string.dl_exception_missing_parameters));
            return;
        }
        Intent intent = new Intent(activity, SelectHungUpTimeActivity.class);
        // The user-name extra key must match exactly the string the presenter reads in onCreate.
        // Transition mode 10 is passed under the BaseActivity key.
        activity.startActivity(intent
                .putExtra("com.lornelia.base.activity.KEY_TRANSITION_MODE", 10)
                .putExtra("com.lornelia.gamestream.core.ui.selecthunguptim.KEY_USER_NAME", userName));
    }
    //endregion
}
