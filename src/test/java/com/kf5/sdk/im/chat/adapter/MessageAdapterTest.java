/*
 * Builds IMMessage lists, binds them through MessageAdapter.getView against a real ListView, and
 * checks which holder class each row is tagged with and what its text and status views show. The
 * first test puts ten role and type combinations in one list, so the date line is checked too: it
 * shows for the first message and after a ten-minute gap, but not one second later. The second
 * test serves an audio upload from a MockWebServer and binds its row twice. It waits for the
 * background download to set a local path, then binds once more to see the finished row.
 */
package com.kf5.sdk.im.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.entity.Upload;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The KF5 chat list: each message gets the row, holder and contents of its role and type.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {

    /**
     * Sets the fields the rows are chosen and filled by: role, type, text, timestamp and an
     * optional upload, which may be null.
     */
    private static IMMessage message(String role, String type, String text, long time, Upload upload) {
        IMMessage message = new IMMessage();
        message.setRole(role);
        message.setType(type);
        message.setMessage(text);
        message.setTimeStamp(time);
        message.setUpload(upload);
        return message;
    }

    private static Upload upload(String type, String name, String url) {
        Upload upload = new Upload();
        upload.setType(type);
        upload.setName(name);
        upload.setUrl(url);
        return upload;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesOfEachKindGetTheirOwnRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed base time in milliseconds keeps the date-line checks independent of the clock;
        // later messages add offsets to it.
        long t = 1_600_000_000_000L;
        IMMessage sending = message("visitor", "chat.msg", "My game froze", t + 1000, null);
        sending.setStatus(IMMessage.Status.SENDING);
        IMMessage recalled = message("agent", "chat.msg", "oops", t + 2000, null);
        // A recalled status of 1 turns this agent text into a system-style recalled row, and its
        // own text is not shown.
        recalled.setRecalledStatus(1);
        List<IMMessage> messages = Arrays.asList(
                message("agent", "chat.msg", "Hello, how can I help?", t, null),
                sending,
                message("chat", "chat.system", "Agent joined", t + 1500, null),
                recalled,
                message("robot", "chat.msg", "Try restarting", t + 10 * 60_000L, null),
                message("agent", "chat.upload", "", t + 10 * 60_000L + 1, upload("application/pdf", "guide.pdf", "http://localhost/guide.pdf")),
                message("visitor", "chat.upload", "", t + 10 * 60_000L + 2, upload("image/png", "shot.png", null)),
                message("", "queue.waiting", "3 people ahead of you", t + 10 * 60_000L + 3, null),
                message("agent", "chat.card", "{\"title\":\"Monthly card\",\"content\":\"30 days\"}", t + 10 * 60_000L + 4, null),
                message("agent", "chat.unknown", "?", t + 10 * 60_000L + 5, null));
        MessageAdapter adapter = new MessageAdapter(activity, messages);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        View[] rows = new View[messages.size()];
        for (int i = 0; i < rows.length; i++) {
            // Passing null as convertView inflates a fresh row for each position, so each row's
            // tag reflects only its own message.
            rows[i] = adapter.getView(i, null, list);
        }
        // One expected holder per message, in list order: role and type pick the row, the upload's
        // MIME type separates a file row from an image row, the recalled status overrides the text
        // row, and the unrecognised type falls back to DefaultHolder.
        Class<?>[] holders = {AgentTextHolder.class, VisitorTextHolder.class, SystemHolder.class,
                SystemRecalledHolder.class, BotTextHolder.class, TextLeftHolder.class, ImageRightHolder.class,
                QueueHolder.class, CardHolder.class, DefaultHolder.class};
        for (int i = 0; i < rows.length; i++) {
            // The holder is stored as the row's tag, so the tag's exact class shows which row
            // layout was chosen.
            assertSame("row " + i, holders[i], rows[i].getTag().getClass());
        }

        assertEquals("Hello, how can I help?", text(rows[0], R.id.kf5_message_item_with_text));
        // The first message in the list shows its date line.
        assertEquals(View.VISIBLE, rows[0].findViewById(R.id.kf5_tvDate).getVisibility());
        assertEquals("My game froze", text(rows[1], R.id.kf5_message_item_with_text));
        // A second later: no date line; still sending: the progress area shows.
        assertEquals(View.GONE, rows[1].findViewById(R.id.kf5_tvDate).getVisibility());
        assertEquals(View.VISIBLE, rows[1].findViewById(R.id.kf5_progress_layout).getVisibility());
        assertEquals("Agent joined", text(rows[2], R.id.kf5_message_item_system));
        // A recalled message shows a fixed string resource in place of its text.
        assertEquals(activity.getString(R.string.kf5_message_recalled), text(rows[3], R.id.kf5_message_item_system));
        assertEquals("Try restarting", text(rows[4], R.id.kf5_message_item_with_text));
        // Ten minutes after the previous message the date line appears again.
        assertEquals(View.VISIBLE, rows[4].findViewById(R.id.kf5_tvDate).getVisibility());
        // A non-image upload shows its file name in the text view.
        assertEquals("guide.pdf", text(rows[5], R.id.kf5_message_item_with_text));
        // The visitor image row, which has no status set, hides its progress area, unlike the
        // sending text row.
        assertEquals(View.GONE, rows[6].findViewById(R.id.kf5_progress_layout).getVisibility());
        assertEquals("3 people ahead of you", text(rows[7], R.id.kf5_message_item_queue_content));
        // A card message carries JSON as its text; the row shows the title field from it.
        assertEquals("Monthly card", text(rows[8], R.id.kf5_message_item_card_title));
    }

    @Test
    public void aVoiceRowDownloadsItsFileAndThenPlaysItFromTheDevice() throws Exception {
        MockWebServer server = new MockWebServer();
        // A three-byte body, so the length of the downloaded file identifies it.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3})));
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            IMMessage voice = message("agent", "chat.upload", "", 1_600_000_000_000L,
                    upload("audio/amr", "voice.amr", server.url("/voice.amr").toString()));
            MessageAdapter adapter = new MessageAdapter(activity, new ArrayList<>(Arrays.asList(voice)));
            ListView list = new ListView(activity);
            View row = adapter.getView(0, null, list);
            assertSame(VoiceLeftHolder.class, row.getTag().getClass());
            // Before the download finishes, the voice row shows its progress bar.
            assertEquals(View.VISIBLE, row.findViewById(R.id.kf5_progressbar).getVisibility());
            // Binding the same row again while the download is in flight must not start a second
            // request, as the request count below checks.
            adapter.getView(0, row, list);

            // takeRequest blocks for up to five seconds until the download reaches the server.
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
            // The local path is set from another thread while this one sleeps, so the test polls
            // for it for up to five seconds.
            long end = System.currentTimeMillis() + 5000;
            while (voice.getUpload().getLocalPath() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            File file = new File(voice.getUpload().getLocalPath());
            assertEquals(3, file.length());
            // Only one download for the row bound twice.
            assertEquals(1, server.getRequestCount());

            // Runs any work posted to the main looper before the final bind.
            ShadowLooper.idleMainLooper();
            adapter.getView(0, row, list);
            assertEquals(View.GONE, row.findViewById(R.id.kf5_progressbar).getVisibility());
            // With the file stored locally, the voice view gets a click listener, which plays it
            // from the device.
            assertTrue(row.findViewById(R.id.kf5_message_item_with_voice).hasOnClickListeners());
        } finally {
            server.shutdown();
        }
    }
}
