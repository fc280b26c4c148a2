/*
 * Fills a visitor text row in this order: end-user avatar, message text, then the date with the
 * status progress widgets. The constructor finds the five child views and stores itself as the
 * row's tag, so a recycled row can be rebound without new lookups.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.widget.CircleImageView;

class VisitorTextHolder extends MessageHolder {

    private CircleImageView headImage;
    private TextView messageText;
    private TextView dateText;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;


    VisitorTextHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        messageText = (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        view.setTag(this);
    }

    public void bind(IMMessage message, final int position, IMMessage preMessage) {
        // The steps run in order inside one try; an exception is printed and the remaining steps
        // are skipped, leaving the row partly bound.
        try {
            setHeadImage(headImage,R.drawable.kf5_end_user);
            bindText(message,messageText,position);
            bindDateAndStatus(message,preMessage,position,dateText,progressBar,progressLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
