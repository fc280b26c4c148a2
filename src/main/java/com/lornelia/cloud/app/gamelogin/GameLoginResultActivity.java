/*
 * Shows a fixed game login result layout, with no loading view, no data setup and no response to
 * network changes.
 */
package com.lornelia.cloud.app.gamelogin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;

public class GameLoginResultActivity extends BaseAcitivity {

    @Override
    protected View getLoadingView() {
        // No loading view is supplied for this screen.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_login_result;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onNetworkChanged(int state) {

    }
}
