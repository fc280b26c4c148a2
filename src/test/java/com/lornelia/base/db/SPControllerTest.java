package com.lornelia.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;

import com.lornelia.base.components.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Stream settings chosen in the menu and the debug screens, and what they turn into. */
@RunWith(RobolectricTestRunner.class)
public class SPControllerTest {

    @Before
    public void setUp() {
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsAreReadBackFromDiskAfterARestart() {
        SPController sp = SPController.getInstance();
        sp.setQuality(3);
        sp.setMouseSpeed(10);
        sp.setBooleanValue("key_use_fixed_ip", true);
        sp.setStringValue("key_fixed_ip", "127.0.0.1");
        sp.setLongValue("key_auto_repair_time", 1234L);
        sp.setBooleanValue("key_enabel_stretch_video", true);
        assertTrue(sp.config.stretchVideo);

        // A new process: pending writes reach the file, and the in-memory preferences are gone.
        ReflectionHelpers.callStaticMethod(QueuedWork.class, "waitToFinish");
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "android.app.ContextImpl"), "sSharedPrefsCache", null);
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());

        assertEquals(3, sp.getBitrateGrade());
        assertEquals(20, sp.getBitrate());
        assertEquals(1.5f, sp.getMouseSpeed(), 0f);
        assertTrue(sp.getBooleanValue("key_use_fixed_ip", false));
        assertEquals("127.0.0.1", sp.getString("key_fixed_ip", ""));
        assertEquals(1234L, sp.getLongValue("key_auto_repair_time", 0L));
        assertTrue(sp.getBooleanValue("key_enabel_stretch_video", false));
    }

    @Test
    public void unsetOrUnknownQualityIsNormalAndTheMouseSpeedStartsAtOne() {
        SPController sp = SPController.getInstance();
        assertEquals(1, sp.getBitrateGrade());
        assertEquals(10, sp.getBitrate());
        assertEquals(1.0f, sp.getMouseSpeed(), 0f);

        sp.setQuality(7);
        assertEquals(1, sp.getBitrateGrade());
        sp.setQuality(0);
        assertEquals(5, sp.getBitrate());
    }
}
