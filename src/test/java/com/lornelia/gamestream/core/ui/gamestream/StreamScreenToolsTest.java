/*
 * Drives the stream screen through Robolectric with a session that names a loopback host. Setup
 * adds a gyroscope to the shadow sensor manager before anything else. It then launches the screen
 * through its own launch method from a plain activity, builds the screen from the intent that
 * launch started, and drains the main looper. Teardown ends that lifecycle after each test. One
 * test sends the same gyroscope event before and after picking a sensor mode in the settings
 * dialog. The other opens the menu, checks the capture request, saves a synthetic padded frame
 * through ImageUtils, and checks that the share dialog wraps the saved file's Uri in a chooser.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import static com.lornelia.cloud.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.Image;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.task.SaveScreenCutTask;
import com.lornelia.gamestream.core.tools.ImageUtils;
import com.lornelia.gamestream.core.ui.dialog.ShareImageDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeSettingsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The stream screen's own tools, with the session open but no host joined (the surface that would
 * start the connection is never created): gyroscope aiming turns the phone's turn into mouse
 * moves, and the menu's Screenshot row asks for the screen capture, whose frame is saved to the
 * gallery and offered for sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamScreenToolsTest {

    /**
     * Kept so that teardown can drive the activity built in setup through pause, stop and destroy.
     */
    private ActivityController<GameStreamActivity> controller;
    private GameStreamActivity stream;

    @Before
    public void openTheSession() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Must run before the stream screen is built, so the gyroscope already exists when the
        // screen starts; without it, getDefaultSensor in the first test would find no gyroscope.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // Every field is filled before launch, including a separate loopback port for each
        // channel, so the intent that launch builds carries a complete session.
        GStreamApp session = new GStreamApp();
        session.setHost("127.0.0.1");
        session.setControlPort(58001);
        session.setVideoPort(58002);
        session.setAudioPort(58003);
        session.setMousePort(58004);
        session.setTestNetDelayPort(58005);
        session.setCid("cid53");
        session.setcType("13800000053");
        session.setSessionKey("key53");
        session.setUserName("13800000053");
        session.setTourists("0");
        // A throwaway launcher activity, needed because the launch method starts the stream screen
        // from an existing activity.
        Activity service = Robolectric.buildActivity(Activity.class).setup().get();
        GameStreamActivity.launchForGameStreamActivity(service, session);
        // The intent the launch method started is taken from the launcher's shadow and reused, so
        // the screen is built with the same extras a real launch would give it.
        controller = Robolectric.buildActivity(GameStreamActivity.class, shadowOf(service).getNextStartedActivity()).setup();
        stream = controller.get();
        // Runs work that creation and resume posted to the main looper, so each test starts from a
        // settled screen.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void closeTheSession() {
        // Ends the lifecycle begun in setup, so each test's screen is torn down before the next
        // test builds its own.
        controller.pause().stop().destroy();
    }

    @Test
    public void turningThePhoneMovesTheMouseOnceAModeIsChosen() {
        SensorManager sensors = (SensorManager) stream.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // The cursor view's position is read before and after each event, so a change in X or Y
        // shows that the event moved the mouse.
        View cursor = stream.getMouseCursor();
        float x = cursor.getX();
        float y = cursor.getY();
        shadowOf(sensors).sendSensorEventToListeners(turn(gyroscope, 0.5f, -0.5f));
        // A zero delta makes this exact: before a mode is chosen, the turn must not move the
        // cursor at all.
        assertEquals(x, cursor.getX(), 0f);

        GyroscopeSettingsDialog settings = new GyroscopeSettingsDialog(stream);
        settings.show();
        // The dialog is found again through ShadowDialog.getLatestDialog, and clicking its mode-1
        // view is what enables the mapping.
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_dialog_sensor_mode1).performClick();
        // The event is identical to the one that had no effect above, so only the chosen mode can
        // explain the new movement.
        shadowOf(sensors).sendSensorEventToListeners(turn(gyroscope, 0.5f, -0.5f));
        // Mode 1 of the dialog: turning right moves right, tilting back moves down.
        assertTrue(cursor.getX() > x);
        assertTrue(cursor.getY() > y);
    }

    @Test
    public void aFrameIsSavedToTheGalleryAndOfferedForSharing() throws Exception {
        // The menu's Screenshot row asks for the screen capture, whose result comes back as request 1.
        stream.getNetSpeedView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Together with the DOWN above, this forms a zero-length tap at the view's origin.
        stream.getNetSpeedView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Lets the menu show and bind its rows before they are looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = stream.findViewById(R.id.rv_setting_menu);
        // Scrolling first makes sure position 8 has a bound view holder;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        rows.scrollToPosition(8);
        ShadowLooper.idleMainLooper();
        rows.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.tv_setting_item_normal).performClick();
        // The click is expected to have started an activity for a result; the shadow records it
        // instead of running it.
        ShadowActivity.IntentForResult capture = shadowOf(stream).getNextStartedActivityForResult();
        assertEquals(1, capture.requestCode);
        MediaProjectionManager projections = (MediaProjectionManager) stream.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // filterEquals compares action, data, type, class, package and categories but not extras,
        // so this checks the intent kind rather than its exact contents.
        assertTrue(projections.createScreenCaptureIntent().filterEquals(capture.intent));

        // As the presenter hands the captured frame over once the projection has one.
        ImageUtils.saveScreenCut(stream, new Frame(6, 4), new SaveScreenCutTask.ScreenCutListener() {
            @Override
            public void onStartSave() {
            }

            @Override
            public void onSavePic(boolean isSuc, String downloadPath, Uri uri, Bitmap bitmap) {
            }
        });
        // The save finishes after saveScreenCut returns, so the test polls until the media scanner
        // shadow has recorded a path.
        await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        // Checks the file name prefix and that the file is not empty; the frame's bytes are all
        // zero, so only the fact of a write is checked, not its content.
        assertTrue(saved.getName().startsWith("DLPicture_") && saved.length() > 0);
        assertEquals("DLPicture", saved.getParentFile().getName());

        Uri uri = Uri.fromFile(saved);
        ShareImageDialog share = new ShareImageDialog();
        // The bitmap has the same 6 by 4 size as the frame, and the dialog needs one before it is
        // shown.
        share.setScreenShutsBimmap(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
        share.showShareImageDialog(stream, uri);
        ShadowLooper.idleMainLooper();
        // Clicking the share row is what starts the chooser that is read below.
        share.getDialog().findViewById(R.id.ll_share_screenshuts).performClick();
        Intent chooser = shadowOf(stream).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser holds the real send intent under EXTRA_INTENT, and that send intent must
        // carry the saved file's Uri as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A captured RGBA frame as the image reader gives it, each row padded by two pixels. */
    private static final class Frame extends Image {
        private final int width;
        private final int height;
        private final ByteBuffer pixels;

        Frame(int width, int height) {
            this.width = width;
            this.height = height;
            // Each row holds width + 2 pixels of 4 bytes each; for the 6 by 4 frame that is 8 * 4
            // * 4 = 128 bytes, all zero.
            pixels = ByteBuffer.allocate((width + 2) * 4 * height);
        }

        @Override
        public int getFormat() {
            // RGBA_8888 is the format for which the plane below gives a pixel stride of 4.
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            // Timestamp, transform and scaling mode are not used by the saving path under test, so
            // they return zero.
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    // For width 6 this is 32 bytes per row against 24 bytes of pixels, so whatever
                    // reads the frame must skip 8 padding bytes at the end of each row.
                    return (width + 2) * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    // The same buffer is returned on every call, so its position carries over from
                    // one reader to the next.
                    return pixels;
                }
            }};
        }

        @Override
        public void close() {
        }
    }

    /**
     * Builds a gyroscope event with rates x and y on the first two axes and z fixed at zero; the
     * test uses 0.5 and -0.5.
     */
    private static android.hardware.SensorEvent turn(Sensor gyroscope, float x, float y) {
        return SensorEventBuilder.newBuilder().setSensor(gyroscope).setValues(new float[]{x, y, 0f}).build();
    }
}
