// Stand-in for the KF5 customer-service SDK's voice bubble click listener
// (com.kf5.sdk.im.adapter.listener.MessageBubble), written from its callers in
// com.kf5.sdk.im.chat.adapter: a click plays the voice file, a second click stops it.
package com.kf5.sdk.im.adapter.listener;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.kf5.sdk.R;

import java.io.IOException;

public class MessageBubble implements View.OnClickListener {

    /** Which side of the chat the bubble is on; it picks the play icon. */
    public enum Side {
        LEFT, RIGHT
    }

    // One voice plays at a time.
    private static MediaPlayer player;
    private static MessageBubble playing;

    private final String localPath;
    private final ImageView playImage;
    private final Side side;

    public MessageBubble(String localPath, ImageView playImage, Side side) {
        this.localPath = localPath;
        this.playImage = playImage;
        this.side = side;
        showIdle();
    }

    @Override
    public void onClick(View v) {
        boolean wasPlaying = playing != null && playing.localPath.equals(localPath);
        stop();
        if (wasPlaying) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(localPath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepare();
            player.start();
            playing = this;
            playImage.setImageResource(R.drawable.kf5_voice_playing);
        } catch (IOException e) {
            stop();
        }
    }

    private void showIdle() {
        playImage.setImageResource(side == Side.LEFT ? R.drawable.kf5_voice_play_left : R.drawable.kf5_voice_play_right);
    }

    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playing != null) {
            playing.showIdle();
            playing = null;
        }
    }
}
