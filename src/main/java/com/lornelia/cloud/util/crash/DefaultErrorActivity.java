/*
 * Crash screen that reads its restart target, crash info and error details from the launching
 * intent through CrashReportHelper. The restart view either relaunches a given activity or closes
 * the app. An optional details dialog can copy the error text to the clipboard, and the close
 * button only finishes this screen.
 */
package com.lornelia.cloud.util.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.cloud.R;
import com.fennevia.util.Logger2;

/**
 * Default Error Activity.
 */
public final class DefaultErrorActivity extends Activity {

    private TextView restartAppView;
    private Button moreInfoButton;
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Debug builds get a separate layout. Both layouts must hold the three ids that bindViews
        // looks up.
        if (Logger2.isDebug()) {
            setContentView(R.layout.activity_program_crash_tip_debug);
        } else {
            setContentView(R.layout.activity_program_crash_tip);
        }

        bindViews();

        // A null class means no restart target came with the intent, so the same view closes the
        // app instead.
        final Class<?> restartClass = CrashReportHelper.getRestartActivityClass(getIntent());

        final CrashReportHelper.CrashInfo crashInfo = CrashReportHelper.getCrashInfo(getIntent());

        if (restartClass != null) {

                // Only the restart branch replaces the view's text; the close branch keeps
                // whatever text the layout gives it.
                restartAppView.setText(R.string.dl_program_crash_occurred_restart_app);
                restartAppView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new intent for the target class; crashInfo goes along so the helper
                        // can use it while restarting.
                        Intent intent = new Intent(DefaultErrorActivity.this, restartClass);
                        CrashReportHelper.restartApplication(DefaultErrorActivity.this, intent, crashInfo);
                    }
                });
            } else {

                restartAppView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashReportHelper.closeApplication(DefaultErrorActivity.this, crashInfo);
                    }
                });
            }


        // The intent decides if details may be shown; if not, the button is removed from the
        // layout with GONE.
        if (CrashReportHelper.shouldShowErrorDetails(getIntent())) {
            moreInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show() returns the dialog, and only then does the platform message TextView
                    // exist, so the lookup must come after show().
                    TextView textView = (TextView) new AlertDialog.Builder(DefaultErrorActivity.this)
                            .setTitle(R.string.dl_program_crash_occurred_details_title)
                            .setMessage(CrashReportHelper.getErrorDetails(DefaultErrorActivity.this, getIntent()))
                            .setPositiveButton(R.string.dl_program_crash_occurred_details_close, null)
                            .setNeutralButton(R.string.dl_program_crash_occurred_details_copy, new DialogInterface.OnClickListener() {
                                @SuppressWarnings("deprecation")
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    copyCrashInfo();
                                    Toast.makeText(DefaultErrorActivity.this, R.string.dl_program_crash_occurred_details_copied, Toast.LENGTH_SHORT).show();
                                }
                            })
                            .show()
                            .findViewById(android.R.id.message);
                    // The size is in raw pixels, so the text does not scale with screen density or
                    // font settings.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33);
                }
            });
        } else {
            moreInfoButton.setVisibility(View.GONE);
        }

        // Closing only finishes this activity; it does not go through CrashReportHelper as the
        // restart view does.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void bindViews() {
        restartAppView = (TextView) findViewById(R.id.tv_restart_app);
        moreInfoButton = (Button) findViewById(R.id.btn_more_info);
        closeButton = (Button) findViewById(R.id.btn_close_app);
    }

    private void copyCrashInfo() {
        String content = CrashReportHelper.getErrorDetails(this, getIntent());
        // ClipData and android.content.ClipboardManager exist from API 11. Older devices use the
        // deprecated android.text.ClipboardManager, which takes plain text only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cm
                    = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(getString(R.string.dl_program_crash_occurred_details_clipboard_label),
                    content);
            cm.setPrimaryClip(clipData);
        } else {
            android.text.ClipboardManager cm
                    = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(content);
        }
    }


}
