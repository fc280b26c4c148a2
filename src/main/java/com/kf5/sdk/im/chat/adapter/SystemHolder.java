/*
 * Shows a system message's text in a single TextView, tagging the row with this holder so the
 * adapter can reuse it.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.IMMessage;

class SystemHolder extends MessageHolder {

    private TextView systemText;

    SystemHolder(View view) {
        super(view.getContext());
        systemText = (TextView) view.findViewById(R.id.kf5_message_item_system);
        view.setTag(this);
    }

    public void bind(IMMessage msg, int position, IMMessage preMessage) {
        try {
            // Errors while setting the text are printed and ignored.
            systemText.setText(msg.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
