package com.lornelia.cloud.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lornelia.base.components.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxLoginManagerTest {

    /** J7/J19: without WeChat on the phone a login request fails at once with "not installed". */
    @Test
    public void loginWithoutWechatReportsNotInstalled() {
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
        final Object[] result = new Object[3];
        WxLoginManager.getInstance().setCallback(new WxLoginManager.LoginCallback() {
            @Override
            public void onQuickLogin(boolean success, String code, String errorMessage) {
                result[0] = success;
                result[1] = code;
                result[2] = errorMessage;
            }
        });
        WxLoginManager.getInstance().requestQuickLogin();
        assertFalse((Boolean) result[0]);
        assertEquals("WeChat is not installed", result[2]);
    }
}
