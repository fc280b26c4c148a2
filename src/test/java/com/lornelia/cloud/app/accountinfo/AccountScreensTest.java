package com.lornelia.cloud.app.accountinfo;

import static com.lornelia.cloud.TestHelper.await;
import static com.lornelia.cloud.TestHelper.logIn;
import static com.lornelia.cloud.TestHelper.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.accountbinding.AccountBindingApi;
import com.lornelia.cloud.app.accountbinding.AccountBindingActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.api.callback.AccountBindingCallback;
import com.lornelia.cloud.data.io.accountbinding.AccountBindingRes;
import com.lornelia.cloud.data.io.login.QQOrWechatBindReq;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * A member's account screens: logout from account info, and the QQ/WeChat bindings,
 * where QQ is not installed on this host and a binding made earlier is undone through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private static final String USER = "13800000015";

    private StandInServer server;

    @Before
    public void startTheServerAndLogIn() throws Exception {
        server = StandInServer.start();
        logIn(USER, "secret15");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logoutTellsTheServerAndLeavesAVisitorOnTheLoginScreen() throws Exception {
        final Activity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.accountInfoAct_exitBtn).performClick();
        await(info::isFinishing, 50);

        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(QuickLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("visitor", UserUtil.getUserType());
        assertEquals("", SpUtils.get(info, "UserPhoneNum", ""));
        assertEquals(USER, server.requestsTo("api/index.php/user/login_out").get(0).get("uname"));
        await(() -> !server.requestsTo("api/tech/app_logout.php").isEmpty(), 50);
    }

    @Test
    public void qqNeedsTheAppAndABindingIsUndoneThroughTheServer() throws Exception {
        QQOrWechatBindReq req = new QQOrWechatBindReq();
        req.setOpenid("qq-openid-15");
        req.setPlatform(3);
        req.setUserInfo("{\"nickname\":\"Penguin\"}");
        final boolean[] bound = {false};
        new AccountBindingApi().bindAccount(USER, (String) SpUtils.get(RuntimeEnvironment.getApplication(), "UserPsw", ""),
                GsonHelper.getGson().toJson(req), new BindCallback(bound));
        await(() -> bound[0], 50);

        final Activity binding = Robolectric.buildActivity(AccountBindingActivity.class).setup().get();
        final TextView qqName = binding.findViewById(R.id.tv_qq_nickname);
        await(() -> "Penguin".equals(qqName.getText().toString()), 50);
        final View wechat = binding.findViewById(R.id.ll_wechat_info);
        wechat.performClick();
        final String hint = binding.getString(R.string.install_wechat_login)
                .replaceAll(binding.getString(R.string.login), binding.getString(R.string.binding));
        await(() -> visibleTexts(binding.getWindow().getDecorView()).contains(hint), 50);

        binding.findViewById(R.id.ll_qq_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.core_dialog_prompt_positive).performClick();
        await(() -> binding.getString(R.string.unbound).equals(qqName.getText().toString()), 50);
        assertEquals("disengagement", server.requestsTo("api/usersControl.php").get(1).get("method"));
    }

    private static final class BindCallback implements AccountBindingCallback {
        private final boolean[] bound;

        BindCallback(boolean[] bound) {
            this.bound = bound;
        }

        @Override
        public void onBindResult(boolean success, AccountBindingRes res, String msg) {
            bound[0] = success && res.isSuccess();
        }

        @Override
        public void onUnbindResult(boolean success, AccountBindingRes res, String msg) {
        }
    }
}
