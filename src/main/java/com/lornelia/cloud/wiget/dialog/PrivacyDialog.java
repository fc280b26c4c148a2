/*
 * Shows links to the terms of service and the privacy statement, plus an acknowledge button. Each
 * link opens its page in WebViewActivity with a fixed address and leaves the dialog open. Only the
 * acknowledge button dismisses it, because the constructor disables back presses and outside taps.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;

// 隐私政策对话框
public class PrivacyDialog extends AlertDialog implements View.OnClickListener {
    private TextView serviceTermsView; // 服务条款
    private TextView privacyView; // 隐私声明
    private Button knowButton; // 我知道了

    /**
     * Kept for opening pages and loading title strings in onClick.
     */
    private Context context;

    public PrivacyDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dl_privacy);
        bindViews();
    }

    private void bindViews() {
        serviceTermsView = (TextView) findViewById(R.id.dlg_privacy_id_service_terms);
        privacyView = (TextView) findViewById(R.id.dlg_privacy_id_privacy_statement);
        knowButton = (Button) findViewById(R.id.dlg_privacy_id_iknow);
        serviceTermsView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        knowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity rather than id; a view not among the three does
        // nothing.
        if (v.equals(serviceTermsView)) {
            WebViewActivity.openPage(context, context.getString(R.string.terms_of_service_title),
                    "http://portal.example/member.php?mod=serviceClause");
        } else if (v.equals(privacyView)) {
            WebViewActivity.openPage(context, context.getString(R.string.privacy_statement_title),
                    "http://portal.example/member.php?mod=privacyPolicy");
        } else if (v.equals(knowButton)) {
            dismiss();
        }
    }
}
