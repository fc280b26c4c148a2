/*
 * Holds one agent text row's views and fills them from a message. The constructor looks up the
 * avatar, text and date views and tags the row with itself so it can be reused. bind then sets the
 * avatar, text and date in that order.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.widget.CircleImageView;

class AgentTextHolder extends MessageHolder {

    private CircleImageView headImage;
    private TextView messageText;
    private TextView dateText;

    AgentTextHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        messageText = (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        view.setTag(this);
    }

    public void bind(IMMessage message, int position, IMMessage preMessage) {
        // An exception in any step is printed and swallowed, so the steps after it are skipped
        // instead of the list failing.
        try {
            loadHeadImage(headImage, message.getUserId(), R.drawable.kf5_agent);
            bindText(message,messageText,position);
            bindDate(position,dateText,message,preMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
