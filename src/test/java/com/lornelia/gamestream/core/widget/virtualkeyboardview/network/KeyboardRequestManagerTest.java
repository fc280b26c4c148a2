package com.lornelia.gamestream.core.widget.virtualkeyboardview.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardPart;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.KeyboardSearchCallback;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.callback.UploadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The keyboard cloud library (J52) through KeyboardRequestManager, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardRequestManagerTest {

    /** A shared keyboard is found by its category and name; saving a second of that name gives the first one's id. */
    @Test
    public void aSavedKeyboardIsFoundAndTheSameNameAgainNamesTheFirst() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            ApiResponse saved = upload();
            assertTrue(saved.isSuccess());
            ApiResponse again = upload();
            assertFalse(again.isSuccess());
            assertEquals(10005, again.getStatus());
            assertEquals(((KeyboardPart) saved.getData()).getKey_id(), ((KeyboardPart) again.getData()).getKey_id());

            final List<Object> got = new ArrayList<>();
            KeyboardRequestManager.getInstance().getSearchKeyboards("13800000061", "Racing", "drift", "1",
                    new KeyboardSearchCallback() {
                        public void onSearchSuccess(List<KeyboardConfigNew> keyboards) {
                            got.add(keyboards);
                        }

                        public void onSearchFail(String msg) {
                            got.add(msg);
                        }
                    });
            KeyboardConfigNew found = ((List<KeyboardConfigNew>) await(got)).get(0);
            assertEquals("Drift", found.getKey_name());
            assertEquals("Ann", found.getAuthorname());
        } finally {
            server.stop();
        }
    }

    private static ApiResponse upload() {
        final List<Object> got = new ArrayList<>();
        KeyboardRequestManager.getInstance().uplaodKeyboard("13800000061", "Ann", "Racing", 1920, 1080, "Drift",
                "[]", "", "1", "-1", "add", new UploadCallback() {
                    public void onUploadSuccess(ApiResponse response) {
                        got.add(response);
                    }

                    public void onUploadFaile(String msg) {
                        got.add(msg);
                    }
                });
        return (ApiResponse) await(got);
    }

    private static Object await(List<Object> got) {
        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertFalse(got.isEmpty());
        return got.get(0);
    }
}
