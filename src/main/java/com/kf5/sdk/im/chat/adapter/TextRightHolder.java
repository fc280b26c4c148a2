/*
 * Binds one visitor file row. The constructor finds the avatar, bubble, date and progress views
 * once and tags the row view with the holder. bind then fills them for each message, taking the
 * avatar from a fixed drawable rather than the message's user.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.widget.CircleImageView;

/**
 * Visitor file row: the file name in a text bubble, opening the file on a click, with the send
 * status beside it.
 */
class TextRightHolder extends MessageHolder {

    private CircleImageView headImage;
    private TextView messageText;
    private TextView dateText;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;

    TextRightHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        messageText = (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        view.setTag(this);
    }

    public void bind(IMMessage message, int position, IMMessage preMessage) {
        try {
            setHeadImage(headImage, R.drawable.kf5_end_user);
            bindFile(message, messageText);
            // Unlike the agent row, the date step here also gets the progress bar and its layout,
            // so one call sets both the date and the send status.
            bindDateAndStatus(message, preMessage, position, dateText, progressBar, progressLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
