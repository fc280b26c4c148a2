package com.lornelia.cloud.core.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.base.dialog.BaseDialog;
import com.lornelia.cloud.R;

/**
 * A prompt with an optional title, a text and two buttons. The buttons do only what their
 * listeners do; they don't close the dialog by themselves. Without a text of their own they read
 * OK and Cancel.
 */
public class SimplePromptDialog extends BaseDialog {

    private final TextView titleView;
    private final TextView contentView;
    private final Button positiveButton;
    private final Button negativeButton;

    public SimplePromptDialog(Context context) {
        super(context);
        setContentView(R.layout.core_dialog_simple_prompt);
        titleView = (TextView) findViewById(R.id.core_dialog_prompt_title);
        contentView = (TextView) findViewById(R.id.core_dialog_prompt_content);
        positiveButton = (Button) findViewById(R.id.core_dialog_prompt_positive);
        negativeButton = (Button) findViewById(R.id.core_dialog_prompt_negative);
    }

    /**
     * The title is hidden while it is empty.
     */
    public void setPromptTitle(String title) {
        titleView.setText(title);
        // GONE also frees the title's space, so the content moves up.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setPromptContent(String content) {
        contentView.setText(content);
    }

    public void setPositiveText(String text) {
        // Replaces the layout's OK text; null or empty gives a blank button, not OK.
        positiveButton.setText(text);
    }

    public void setNegativeText(String text) {
        // Same as setPositiveText, for the Cancel button.
        negativeButton.setText(text);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        // A listener that should close the dialog must call dismiss itself; passing null leaves
        // the button doing nothing on click.
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
