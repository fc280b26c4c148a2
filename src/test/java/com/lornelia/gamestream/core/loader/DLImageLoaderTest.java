/*
 * Runs DLImageLoader against a MockWebServer to check both outcomes of loadAsBitmap. Each load
 * clears slot 1 of the shared result array and starts the load with a callback that fills the
 * array. It then blocks in await until slot 1 holds a bitmap or a Throwable. Responses are queued
 * in the order the loads are made, on a server started and shut down around each test.
 */
package com.lornelia.gamestream.core.loader;

import static com.lornelia.cloud.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;


import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Image loading: an avatar fetched as a bitmap through the app's loader, or the failure reported. */
@RunWith(RobolectricTestRunner.class)
public class DLImageLoaderTest {

    /** A 4x4 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mMwTjvzHxkzkC4AAP6wJkF0YaNSAAAAAElFTkSuQmCC",
            Base64.DEFAULT);

    private final MockWebServer server = new MockWebServer();
    /**
     * Slot 0 receives the URL reported on success, slot 1 the bitmap or the failure cause.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadsAnAvatarAsABitmapOrReportsTheFailure() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(PNG)));
        String url = server.url("/avatar.png").toString();
        load(url);
        assertEquals(url, result[0]);
        // The PNG is 4 pixels wide, and 0, 0 were passed as the size arguments.
        assertEquals(4, ((Bitmap) result[1]).getWidth());

        server.enqueue(new MockResponse().setResponseCode(404));
        load(server.url("/missing.png").toString());
        assertTrue(result[1] instanceof Throwable);
    }

    private void load(String url) throws Exception {
        // Only slot 1 is reset, since await keys on it; slot 0 keeps the earlier URL.
        result[1] = null;
        Context context = RuntimeEnvironment.getApplication();
        DLImageLoader.getInstance().loadAsBitmap(context, url, 0, 0, new IDLImageCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onSuccess(String loadedUrl, Bitmap bitmap) {
                result[0] = loadedUrl;
                result[1] = bitmap;
            }

            @Override
            public void onFail(Throwable cause) {
                result[1] = cause;
            }
        });
        await(() -> result[1] != null);
    }
}
