package com.lornelia.gamestream.core.computers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.lornelia.base.components.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device id that logins and reports send. */
@RunWith(RobolectricTestRunner.class)
public class IdentityManagerTest {

    @Test
    public void deviceIdIsTheAndroidIdOrElseTheStoredInstallId() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.obtainAppInfo(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        String id = IdentityManager.getDeviceId(app);
        assertTrue(id, id.matches("[0-9a-f]{16}"));
        assertEquals(id, app.getSharedPreferences("uidStore", 0).getString("uniqueid", null));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        assertEquals("abc123", IdentityManager.getDeviceId(app));
    }
}
