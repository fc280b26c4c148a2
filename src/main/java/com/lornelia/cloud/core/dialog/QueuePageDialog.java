package com.lornelia.cloud.core.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornelia.base.dialog.BaseDialog;
import com.lornelia.cloud.R;

/**
 * The queue page: the user's place in the queue for a machine, their VIP level and whether the
 * queue assistant will connect for them. Hiding it leaves the user in the queue; the queue's
 * floating bubble brings it back.
 */
public class QueuePageDialog extends BaseDialog {

    private final TextView orderView;
    private final TextView vipView;
    private final TextView assistView;

    public QueuePageDialog(Context context) {
        super(context);
        setContentView(R.layout.core_dialog_queue_page);
        orderView = (TextView) findViewById(R.id.core_dialog_queue_order);
        vipView = (TextView) findViewById(R.id.core_dialog_queue_vip);
        assistView = (TextView) findViewById(R.id.core_dialog_queue_assist);
        findViewById(R.id.core_dialog_queue_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses the dialog; the views keep their texts, so the same dialog can be
                // shown again as it was.
                dismiss();
            }
        });
    }

    /**
     * @param order the place in the queue, e.g. "3"
     */
    public void setOrder(String order) {
        // The order goes into the core_dialog_queue_order format string as its argument, e.g. "3".
        // It is not parsed, so any text is shown.
        orderView.setText(getContext().getString(R.string.core_dialog_queue_order, order));
    }

    /**
     * @param vipText "VIP" and the level, or the not-VIP text
     */
    public void setVipText(String vipText) {
        // Shown as given; the caller builds the VIP text.
        vipView.setText(vipText);
    }

    public void setAssistQueue(boolean assistQueue) {
        // Each call replaces the text, so the dialog follows the latest assist state.
        assistView.setText(assistQueue ? R.string.core_dialog_queue_assist_on : R.string.core_dialog_queue_assist_off);
    }
}
