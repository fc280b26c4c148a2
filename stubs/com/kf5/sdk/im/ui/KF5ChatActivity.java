// Stand-in for the KF5 customer-service SDK's chat screen (com.kf5.sdk.im.ui.KF5ChatActivity).
// As the SDK's screen does, it lists its messages through the app's MessageAdapter. The chat
// service is not served here, so the list holds a system message (chat.system) saying that it
// can't be reached, and each line the user sends as a visitor text message (chat.msg), marked
// failed since nothing delivers it. Its list, field and button are built here, with no layout.
package com.kf5.sdk.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.chat.adapter.MessageAdapter;
import com.kf5.sdk.im.entity.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class KF5ChatActivity extends Activity {

    private final List<IMMessage> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messages.add(message(null, "chat.system", getString(R.string.kf5_service_unreachable)));
        final MessageAdapter adapter = new MessageAdapter(this, messages);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        final EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                IMMessage sent = message("visitor", "chat.msg", text);
                sent.setStatus(IMMessage.Status.FAILED);
                messages.add(sent);
                adapter.notifyDataSetChanged();
                input.setText("");
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private static IMMessage message(String role, String type, String text) {
        IMMessage message = new IMMessage();
        message.setRole(role);
        message.setType(type);
        message.setMessage(text);
        message.setTimeStamp(System.currentTimeMillis());
        return message;
    }
}
