/*
 * Binds a visitor's custom message row: the fixed end-user avatar, the content as text, and the
 * date line followed by the send status. The status is shown in a progress area that holds a
 * spinner.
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
 * Visitor custom message row; the custom content is shown as its text, with the send status.
 */
class CustomRightHolder extends MessageHolder {

    private CircleImageView headImage;
    private TextView messageText;
    private TextView dateText;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;

    CustomRightHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        messageText = (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        // progressLayout frames the progress bar. Its background turns into the failed mark when
        // sending fails.
        progressLayout = (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        view.setTag(this);
    }

    public void bind(IMMessage message, int position, IMMessage preMessage) {
        try {
            setHeadImage(headImage, R.drawable.kf5_end_user);
            bindText(message, messageText, position);
            // Shows the spinner while SENDING, the failed background without the spinner for
            // FAILED, and hides the whole progress area for any other status.
            bindDateAndStatus(message, preMessage, position, dateText, progressBar, progressLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
