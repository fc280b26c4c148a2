/*
 * Displays a given string, such as MessageAdapter's recalled-message notice, in the system
 * layout's text view. The row is tagged with this holder for reuse.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;

class SystemRecalledHolder extends MessageHolder {

    private TextView systemText;

    SystemRecalledHolder(View view) {
        super(view.getContext());
        systemText = (TextView) view.findViewById(R.id.kf5_message_item_system);
        view.setTag(this);
    }

    public void showText(String text) {
        try {
            systemText.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
