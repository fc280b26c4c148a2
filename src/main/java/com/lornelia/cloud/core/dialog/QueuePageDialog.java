package com.lornelia.cloud.core.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornelia.base.dialog.BaseDialog;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.StringStatusCallback;
import com.lornelia.cloud.api.connect.ConnectRepository;
import com.lornelia.cloud.app.queuefloating.QueueFloatingManager;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;

/**
 * The queue page: the user's place in the queue for a machine, their VIP level and whether the
 * queue assistant will connect for them. Hiding it leaves the user in the queue; the queue's
 * floating bubble brings it back. Leaving the queue (queue/delete, for the product of the service
 * page) clears the in-queue flag and stops the bubble, as a queue-ending push does.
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
                dismiss();
            }
        });
        findViewById(R.id.core_dialog_queue_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConnectRepository().cancelQueue(ServiceInfoActivity.productCode, new StringStatusCallback() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        ToastUtil.getInstance().show(msg);
                    }

                    @Override
                    public void onError(String productCode) {
                        SpUtils.put(getContext(), "key_is_in_queue", false);
                        QueueFloatingManager.getInstance().stop();
                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * @param order the place in the queue, e.g. "3"
     */
    public void setOrder(String order) {
        orderView.setText(getContext().getString(R.string.core_dialog_queue_order, order));
    }

    /**
     * @param vipText "VIP" and the level, or the not-VIP text
     */
    public void setVipText(String vipText) {
        vipView.setText(vipText);
    }

    public void setAssistQueue(boolean assistQueue) {
        assistView.setText(assistQueue ? R.string.core_dialog_queue_assist_on : R.string.core_dialog_queue_assist_off);
    }
}
