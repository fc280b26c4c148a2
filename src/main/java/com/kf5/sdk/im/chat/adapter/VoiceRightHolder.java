/*
 * Binds a visitor voice message row in this order: the voice widgets on the right bubble side, the
 * end-user avatar, then date and status with the progress widgets. The constructor caches six
 * child views and tags the row with this holder, so MessageAdapter can cast it back on reuse.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.adapter.listener.MessageBubble;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.listener.UploadListener;
import com.kf5.sdk.im.widget.CircleImageView;

import java.util.Map;

class VoiceRightHolder extends MessageHolder {

    private CircleImageView headImage;
    private TextView voiceText;
    private TextView dateText;
    private ProgressBar progressBar;
    private  RelativeLayout progressLayout;
    private ImageView playImage;

    VoiceRightHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_voice_head_img);
        voiceText = (TextView) view.findViewById(R.id.kf5_message_item_with_voice);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        playImage = (ImageView) view.findViewById(R.id.kf5_message_item_with_voice_play_img);
        view.setTag(this);
    }

    public void bind(IMMessage message, final int position, IMMessage preMessage, Map<String,IMMessage> pendingMessages,UploadListener uploadListener) {
        // Any exception is printed and swallowed, skipping the steps after it.
        try {
            // Passes null for the progress view, because the bar is reserved for bindDateAndStatus
            // below. pendingMessages and uploadListener are the adapter's own instances, shared
            // with every voice row.
            bindVoice(position, message, voiceText, null, pendingMessages, uploadListener, playImage, MessageBubble.Side.RIGHT);
            setHeadImage(headImage, R.drawable.kf5_end_user);
            bindDateAndStatus(message,preMessage,position, dateText,progressBar,progressLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
