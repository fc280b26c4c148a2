// Stand-in for the KF5 customer-service SDK's chat screen (com.kf5.sdk.im.ui.KF5ChatActivity).
// The chat service is not served here, so the screen only says that it can't be reached.
package com.kf5.sdk.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.kf5.sdk.R;

public class KF5ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.kf5_service_unreachable);
        setContentView(text);
    }
}
