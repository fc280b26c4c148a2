package com.kf5.sdk.im.chat.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kf5.sdk.R;
import com.kf5.sdk.im.adapter.listener.MessageBubble;
import com.kf5.sdk.im.cache.MessageFileCache;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.entity.Upload;
import com.kf5.sdk.im.listener.UploadListener;
import com.kf5.sdk.im.widget.CircleImageView;
import com.kf5.sdk.im.widget.MaskImage;
import com.kf5.sdk.system.base.BaseHolder;
import com.kf5.sdk.system.utils.FileDirs;
import com.kf5.sdk.system.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Base of the chat row holders: binds what rows share, namely the date line, the avatar, the send
 * status and the text, picture and voice contents.
 */
abstract class MessageHolder extends BaseHolder {

    /** A message this long after the one before it gets its own date line. */
    private static final long DATE_GAP_MILLIS = 5 * 60 * 1000L;

    /**
     * One client shared by all rows, so every download uses the same connection and thread pools.
     * It is created on first use in httpClient().
     */
    private static OkHttpClient httpClient;

    MessageHolder(Context context) {
        super(context);
    }

    /**
     * No agent directory is reachable to look the user id up in, so the fallback drawable is shown.
     */
    void loadHeadImage(CircleImageView headImage, int userId, int fallbackRes) {
        // userId is not used; every call shows fallbackRes.
        headImage.setImageResource(fallbackRes);
    }

    void setHeadImage(CircleImageView headImage, int res) {
        headImage.setImageResource(res);
    }

    void bindText(IMMessage message, TextView textView, int position) {
        textView.setText(message.getMessage());
    }

    /**
     * Shows the date above the first message and above a message that comes more than
     * DATE_GAP_MILLIS after the one before it; hides it otherwise.
     */
    void bindDate(int position, TextView dateText, IMMessage message, IMMessage preMessage) {
        // Time stamps are in milliseconds. A gap of exactly 5 minutes (300000 ms) hides the date,
        // and 300001 ms shows it. A message stamped earlier than the one before it also hides it.
        if (position == 0 || preMessage == null
                || message.getTimeStamp() - preMessage.getTimeStamp() > DATE_GAP_MILLIS) {
            dateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(message.getTimeStamp())));
            dateText.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a recycled row drops the earlier date and the space
            // it took.
            dateText.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the date, then the send status: the progress area spins while sending, shows the
     * failed mark when sending failed and is hidden once the message is sent.
     */
    void bindDateAndStatus(IMMessage message, IMMessage preMessage, int position, TextView dateText,
                           ProgressBar progressBar, RelativeLayout progressLayout) {
        bindDate(position, dateText, message, preMessage);
        IMMessage.Status status = message.getStatus();
        if (status == IMMessage.Status.SENDING) {
            progressLayout.setVisibility(View.VISIBLE);
            // Clears a failed mark left on a recycled row.
            progressLayout.setBackgroundResource(0);
            progressBar.setVisibility(View.VISIBLE);
        } else if (status == IMMessage.Status.FAILED) {
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setBackgroundResource(R.drawable.kf5_message_send_failed);
            progressBar.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the file name of an upload; a click opens the file's URL in a viewer app.
     */
    void bindFile(IMMessage message, TextView textView) {
        // The message must carry an upload; its URL is read at click time.
        final Upload upload = message.getUpload();
        textView.setText(upload.getName());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(upload.getUrl());
            }
        });
    }

    /** Opens url in a viewer app; an empty url or no app for it does nothing. */
    void openLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because context need not be an Activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // ActivityNotFoundException is thrown when no installed app handles the URL, and is
            // only printed.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the picture from its local file when that is on the device, else from its URL.
     */
    void bindImage(int position, IMMessage message, MaskImage imageView) {
        Upload upload = message.getUpload();
        String localPath = upload.getLocalPath();
        // The stored path can outlive its file, so the file's existence is checked before loading
        // it.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            Glide.with(context).load(new File(localPath)).into(imageView);
        } else {
            Glide.with(context).load(upload.getUrl()).into(imageView);
        }
    }

    /**
     * With the voice file on the device the bubble shows its length and plays it on a click.
     * Without it the file is downloaded once into FileDirs.DOWNLOAD_DIR: the message waits in
     * pendingMessages under the file name until uploadListener hears the result.
     */
    void bindVoice(int position, IMMessage message, TextView voiceText, ProgressBar progressBar,
                   Map<String, IMMessage> pendingMessages, UploadListener uploadListener,
                   ImageView playImage, MessageBubble.Side side) {
        Upload upload = message.getUpload();
        String localPath = upload.getLocalPath();
        if (TextUtils.isEmpty(localPath)) {
            // Derived from the time stamp and stored on the upload, so later binds use it
            // directly.
            localPath = MessageFileCache.getLocalPath(context, message.getTimeStamp());
            upload.setLocalPath(localPath);
        }
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            voiceText.setText(voiceLength(localPath));
            voiceText.setOnClickListener(new MessageBubble(localPath, playImage, side));
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Clears the length and click a recycled row kept from another message.
        voiceText.setText("");
        voiceText.setOnClickListener(null);
        String url = upload.getUrl();
        // Without a URL, the row stays in its loading state.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Hashing the URL gives the same file name, and the same pending key, on every bind.
        String fileName = MD5Utils.md5(url);
        // A row that is rebound while its download runs does not start a second download. Nothing
        // in this class removes the entry.
        if (!pendingMessages.containsKey(fileName)) {
            pendingMessages.put(fileName, message);
            // The result arrives on an OkHttp background thread, so the listener must move to the
            // main thread before touching views.
            download(url, fileName, uploadListener);
        }
    }

    /** The length of a voice file in whole seconds, e.g. 5", or empty when it can't be read. */
    private String voiceLength(String localPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localPath);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Whole seconds, at least 1: a duration of "4500" gives 4, and "300" gives 1. A
            // non-numeric value throws NumberFormatException, which is caught below.
            return millis == null ? "" : context.getString(R.string.kf5_voice_seconds, Math.max(1, Long.parseLong(millis) / 1000));
        } catch (RuntimeException e) {
            // setDataSource throws IllegalArgumentException for a path it cannot open.
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Nothing held.
            }
        }
    }

    private static synchronized OkHttpClient httpClient() {
        // Synchronized so that two first downloads on different threads build only one client.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    private static void download(final String url, final String fileName, final UploadListener listener) {
        // A URL that OkHttp cannot parse throws IllegalArgumentException here, on the binding
        // thread.
        httpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // url and fileName are passed back so the listener can tell which download ended.
                listener.onResult(UploadListener.UploadStatus.FAILURE, url, fileName);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Starts as FAILURE, so a non-2xx response or a write error reports failure.
                UploadListener.UploadStatus status = UploadListener.UploadStatus.FAILURE;
                try {
                    if (response.isSuccessful()) {
                        File dir = new File(FileDirs.DOWNLOAD_DIR);
                        // The mkdirs result is ignored. If the directory is still missing, opening
                        // the file throws, and the download reports failure.
                        dir.mkdirs();
                        BufferedSink sink = Okio.buffer(Okio.sink(new File(dir, fileName)));
                        try {
                            sink.writeAll(response.body().source());
                        } finally {
                            sink.close();
                        }
                        status = UploadListener.UploadStatus.SUCCESS;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the response on every path releases its connection.
                    response.close();
                }
                // The listener hears the result only after the file and the response are closed.
                listener.onResult(status, url, fileName);
            }
        });
    }
}
