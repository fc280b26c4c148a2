/*
 * Shows a queue-waiting message in the list. The constructor finds the text and cancel views and
 * tags the row with itself; bindQueue sets the text and gives the cancel view a click handler.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.adapter.listener.CancelQueueListener;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.system.base.BaseHolder;

class QueueHolder extends BaseHolder {

    private TextView messageText;
    private TextView cancelText;

    QueueHolder(View view) {
        super(view.getContext());
        messageText = (TextView) view.findViewById(R.id.kf5_message_item_queue_content);
        cancelText = (TextView) view.findViewById(R.id.kf5_message_item_cancel_queue);
        view.setTag(this);
    }

    public void bindQueue(IMMessage message, int position) {
        messageText.setText(message.getMessage());
        // A new listener is attached on every bind, replacing the one left on a recycled row.
        cancelText.setOnClickListener(new CancelQueueListener(context));
    }
}
