package com.lornelia.cloud.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.lornelia.base.service.DownloadService;
import com.lornelia.cloud.R;
import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/**
 * A remote-desktop meal on a phone without the RDP client: the user agrees to install it and
 * the app downloads it through the bound DownloadService, showing its progress until the
 * download ends, then opens the package installer on the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class RdpInstallTest extends TestHelper {

    @Test
    public void theRdpClientIsDownloadedThroughTheBoundService() throws Exception {
        // FileProvider keeps the files folder of the first test's app; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The system binds the app to its DownloadService.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Binding to DownloadService returns this instance's binder. The app drives the service
        // created above, whose started activities are read at the end.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class),
                service.onBind(new Intent()));
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Connect.Meal meal = new Gson().fromJson("{\"pcode\":\"dlvoi\",\"cid\":\"7\",\"c_type\":\"1\","
                + "\"login_name\":\"user\",\"pwd\":\"pw\",\"rdpport\":\"3389\",\"ip\":\"127.0.0.1\"}", Connect.Meal.class);

        home.startConnect(home, meal);
        // The latest dialog is the install prompt; its right button agrees to install.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_rightBtn).performClick();
        // The download runs until it ends, then the progress dialog it opened closes.
        ShadowLooper.idleMainLooper();
        // mIsRunning is static and turns false when the download ends.
        await(() -> !DownloadService.mIsRunning);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals(PromptDialog.class, progress.getClass());
        assertFalse(progress.isShowing());
        // The client was downloaded and the package installer opened on it.
        File apk = new File(Environment.getExternalStorageDirectory(), "remoteRdp_63_2017_0718.apk");
        assertTrue(apk.length() > 0);
        // (The home page may have asked for permissions first.)
        Intent install = shadowOf(service).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(service).getNextStartedActivity();
        }
        // Null here means no ACTION_VIEW intent was started.
        assertNotNull(install);
        // The data URI's path must end with the apk's name; the message shows the full URI.
        assertTrue(install.getData().toString(), install.getData().getPath().endsWith(apk.getName()));
    }
}
