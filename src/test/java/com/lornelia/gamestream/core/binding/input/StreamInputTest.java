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

import java.io.DataInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keyboard keys and gamepad buttons (J41) go from the stream's translators through NvConnection to
 * a stand-in host's control port on 127.0.0.1, with the binding's own decoder and audio sink.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamInputTest {

    @Test
    public void keysAndGamepadButtonsReachTheHostsControlPort() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        ServerSocket control = new ServerSocket(0, 1, local);
        DatagramSocket video = new DatagramSocket(0, local);
        final LinkedBlockingQueue<String> stages = new LinkedBlockingQueue<>();
        StreamStageListener listener = (StreamStageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {StreamStageListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().startsWith("stage")) {
                            stages.add(method.getName() + " " + args[0]);
                        }
                        return null;
                    }
                });
        AppInfo.obtainAppInfo(RuntimeEnvironment.getApplication());
        GStreamApp app = new GStreamApp();
        app.setHost("127.0.0.1");
        app.setControlPort(control.getLocalPort());
        app.setVideoPort(video.getLocalPort());
        NvConnection conn = new NvConnection(RuntimeEnvironment.getApplication(), app, "id", listener,
                new NvConnectionConfig.NvConnectionConfigBuilder().app(new NvApp("Desktop")).build());
        VideoDecoderInitializer.initializeWithContext(RuntimeEnvironment.getApplication());
        conn.start(null, 0, PlatformBinding.getAudioRenderer(), new MediaCodecDecoderRenderer(
                RuntimeEnvironment.getApplication(), 0, false));
        Socket host = control.accept();
        try {
            DataInputStream in = new DataInputStream(host.getInputStream());
            assertEquals(1, frame(in).getShort(0));
            String stage;
            while (!(stage = stages.poll(10, TimeUnit.SECONDS)).equals("stageComplete MOUSE_START")) {
                assertFalse(stage, stage.startsWith("stageFailed"));
            }

            KeyTranslator keys = new KeyTranslator(conn);
            keys.sendKeyDown(keys.translate(KeyEvent.KEYCODE_A), (byte) 1);
            ByteBuffer key = frame(in);
            assertEquals(3, key.getShort(0));
            assertEquals(7, key.get(4));
            assertEquals(0x41, key.getShort(5));
            assertEquals(KeyTranslator.KEY_DOWN, key.get(7));
            assertEquals(1, key.get(8));
            assertEquals(0, keys.translate(KeyEvent.KEYCODE_BUTTON_A));

            GameInputHandler pads = new GameInputHandler(conn, app, true);
            assertFalse(pads.handleButtonDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
            assertTrue(pads.handleButtonDown(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B)));
            ByteBuffer pad = frame(in);
            assertEquals(9, pad.get(4));
            assertEquals(1, pad.getShort(7));
            assertEquals(0x2000, pad.getShort(9));
        } finally {
            conn.stop();
            host.close();
            control.close();
            video.close();
        }
    }

    /** One control-stream frame: type, length, payload, little-endian. */
    private static ByteBuffer frame(DataInputStream in) throws Exception {
        byte[] head = new byte[4];
        in.readFully(head);
        int length = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getShort(2) & 0xFFFF;
        byte[] all = new byte[4 + length];
        System.arraycopy(head, 0, all, 0, 4);
        in.readFully(all, 4, length);
        return ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
    }
}
