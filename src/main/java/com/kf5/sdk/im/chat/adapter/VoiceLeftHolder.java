/*
 * Binds an agent voice message row in this order: voice playback widgets, the agent avatar looked
 * up by user id, then the date. The adapter supplies its shared pendingMessages map and
 * uploadListener, so the voice binding works against the same pending state the adapter's listener
 * removes entries from.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.adapter.listener.MessageBubble;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.listener.UploadListener;
import com.kf5.sdk.im.widget.CircleImageView;
import com.kf5.sdk.system.utils.Logger2;

import java.util.Map;

class VoiceLeftHolder extends MessageHolder {

    private CircleImageView headImage;
    private TextView voiceText;
    private TextView dateText;
    private ProgressBar progressBar;
    private ImageView playImage;

    VoiceLeftHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_voice_head_img);
        voiceText = (TextView) view.findViewById(R.id.kf5_message_item_with_voice);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        playImage = (ImageView) view.findViewById(R.id.kf5_message_item_with_voice_play_img);
        view.setTag(this);
    }

    public void bind(IMMessage message, int position, IMMessage preMessage, Map<String, IMMessage> pendingMessages, UploadListener uploadListener) {
        try {
            // The progress bar is handed to bindVoice here, whereas the right-side holder passes
            // null and gives the bar to the date and status step instead.
            bindVoice(position, message, voiceText, progressBar, pendingMessages, uploadListener, playImage, MessageBubble.Side.LEFT);
            loadHeadImage(headImage, message.getUserId(), R.drawable.kf5_agent);
            bindDate(position, dateText, message, preMessage);
        } catch (Exception e) {
            // Besides the stack trace, the exception is also reported through Logger2 with a
            // message.
            e.printStackTrace();
            Logger2.error("发音接收方可能有异常", e);
        }
    }
}
