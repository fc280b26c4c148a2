/*
 * Checks that input from KeyTranslator and GameInputHandler is encoded and carried over an
 * NvConnection to a StreamHost on loopback. A dynamic proxy implements StreamStageListener and
 * queues each stage callback. The test drains that queue until the mouse stage completes, failing
 * on any stageFailed. Only then are a key-down and a gamepad button sent; input polls the host's
 * recorded events and wraps each as a little-endian buffer whose bytes the asserts check. The
 * connection and host are stopped in finally, even when an assert fails.
 */
package com.lornelia.gamestream.core.binding.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lornelia.base.communication.nvstream.NvConnection;
import com.lornelia.base.communication.nvstream.NvConnectionConfig;
import com.lornelia.base.communication.nvstream.StreamStageListener;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.communication.nvstream.http.NvApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.binding.PlatformBinding;
import com.lornelia.gamestream.core.binding.video.MediaCodecDecoderRenderer;
import com.lornelia.gamestream.core.binding.video.VideoDecoderInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.stream.StreamHost;

/**
 * Keyboard keys and gamepad buttons go from the stream's translators through NvConnection to
 * the stand-in stream host's control port, with the binding's own decoder and audio sink.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamInputTest {

    @Test
    public void keysAndGamepadButtonsReachTheHostsControlPort() throws Exception {
        StreamHost host = StreamHost.start(Collections.<String>emptyList(), 0);
        final LinkedBlockingQueue<String> stages = new LinkedBlockingQueue<>();
        StreamStageListener listener = (StreamStageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {StreamStageListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Only methods named stage* are queued, as name and first argument, such
                        // as stageComplete MOUSE_START; every call returns null.
                        if (method.getName().startsWith("stage")) {
                            stages.add(method.getName() + " " + args[0]);
                        }
                        return null;
                    }
                });
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
        GStreamApp app = new GStreamApp();
        app.setHost("127.0.0.1");
        app.setControlPort(StreamHost.CONTROL_PORT);
        app.setVideoPort(StreamHost.VIDEO_PORT);
        NvConnection conn = new NvConnection(RuntimeEnvironment.getApplication(), app, "id", listener,
                new NvConnectionConfig.NvConnectionConfigBuilder().app(new NvApp("Desktop")).build());
        VideoDecoderInitializer.initializeWithContext(RuntimeEnvironment.getApplication());
        conn.start(null, 0, PlatformBinding.getAudioRenderer(), new MediaCodecDecoderRenderer(
                RuntimeEnvironment.getApplication(), 0, false));
        try {
            String stage;
            // poll gives null after 10 s with no stage, so a stalled start ends the loop with a
            // NullPointerException instead of waiting forever.
            while (!(stage = stages.poll(10, TimeUnit.SECONDS)).equals("stageComplete MOUSE_START")) {
                assertFalse(stage, stage.startsWith("stageFailed"));
            }

            KeyTranslator keys = new KeyTranslator(conn);
            keys.sendKeyDown(keys.translate(KeyEvent.KEYCODE_A), (byte) 1);
            // Per the asserts, byte 0 is 7, the short at byte 1 is the translated code 0x41, byte
            // 3 is KEY_DOWN and byte 4 echoes the byte 1 passed to sendKeyDown.
            ByteBuffer key = input(host, 0);
            assertEquals(7, key.get(0));
            assertEquals(0x41, key.getShort(1));
            assertEquals(KeyTranslator.KEY_DOWN, key.get(3));
            assertEquals(1, key.get(4));
            // A gamepad button has no keyboard translation and yields 0.
            assertEquals(0, keys.translate(KeyEvent.KEYCODE_BUTTON_A));

            GameInputHandler pads = new GameInputHandler(conn, app, true);
            // handleButtonDown returns false for a plain keyboard key and true for a gamepad
            // button; the button's event is expected as host event 1.
            assertFalse(pads.handleButtonDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
            assertTrue(pads.handleButtonDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B)));
            ByteBuffer pad = input(host, 1);
            assertEquals(9, pad.get(0));
            assertEquals(1, pad.getShort(3));
            assertEquals(0x2000, pad.getShort(5));
        } finally {
            conn.stop();
            host.stop();
        }
    }

    /** The host's n-th INPUT event (type byte first), little-endian; waits up to 5 s for it. */
    private static ByteBuffer input(StreamHost host, int n) throws InterruptedException {
        // Polls every 50 ms for at most 100 rounds, about 5 s, then reads event n whether or not
        // it arrived.
        for (int i = 0; i < 100 && host.inputs().size() <= n; i++) {
            Thread.sleep(50);
        }
        return ByteBuffer.wrap(host.inputs().get(n)).order(ByteOrder.LITTLE_ENDIAN);
    }
}
