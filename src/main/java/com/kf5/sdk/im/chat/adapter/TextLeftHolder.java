/*
 * Binds one agent row of the chat list. The constructor finds the avatar, bubble and date views
 * once and stores the holder on the row view. bind then fills those views for each message, using
 * the message before it for the date.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.widget.CircleImageView;

/**
 * Agent file row: the file name in a text bubble, opening the file on a click.
 */
class TextLeftHolder extends MessageHolder {

    private CircleImageView headImage;
    private TextView messageText;
    private TextView dateText;

    TextLeftHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        messageText = (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        // Keeps the holder on the row view, where view.getTag can return it without repeating the
        // findViewById lookups.
        view.setTag(this);
    }

    public void bind(IMMessage message, int position, IMMessage preMessage) {
        try {
            loadHeadImage(headImage, message.getUserId(), R.drawable.kf5_agent);
            bindFile(message, messageText);
            bindDate(position, dateText, message, preMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
