/*
 * Binds one visitor question to the robot. It uses the views of the visitor text layout, but never
 * binds a send status. bind hides the progress area, sets a fixed avatar, then fills the text
 * bubble and the date.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.widget.CircleImageView;

/**
 * Visitor question to the robot; it shares the visitor text layout but shows no send status, so
 * the progress area stays hidden.
 */
class VisitorTextRightHolder extends MessageHolder {

    private CircleImageView headImage;
    private TextView messageText;
    private TextView dateText;
    private RelativeLayout progressLayout;

    VisitorTextRightHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        messageText = (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        progressLayout = (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        view.setTag(this);
    }

    public void bind(IMMessage message, int position, IMMessage preMessage) {
        try {
            // This runs first, before any step that can throw, so the progress area is hidden even
            // when a later step fails.
            progressLayout.setVisibility(View.GONE);
            setHeadImage(headImage, R.drawable.kf5_end_user);
            // bindText also takes the row position, while the file rows call bindFile without one.
            bindText(message, messageText, position);
            bindDate(position, dateText, message, preMessage);
        } catch (Exception e) {
            // The exception is only printed, and the steps after the failing one are skipped.
            e.printStackTrace();
        }
    }
}
