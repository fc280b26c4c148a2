package com.lornelia.gamestream.core.ui.dialog.prompt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelia.gamestream.core.R;

/**
 * Prompt with an optional title and image, a message, and confirm / cancel buttons. The progress
 * type (5) shows a spinner beside the message and no buttons; every other type is a plain prompt.
 * Setters may be called before show(): the values are kept and applied when the views exist.
 * Without a listener, either button dismisses the dialog.
 */
public class PromptDialog extends Dialog {

    /**
     * Only TYPE_PROGRESS changes the layout. Any value other than 5 gives the plain prompt.
     */
    private static final int TYPE_NORMAL = 0;
    public static final int TYPE_PROGRESS = 5;

    public interface OnPromptClickListener {
        void onClick(PromptDialog dialog);
    }

    private int promptType;
    private String titleText;
    private boolean noTitle;
    private String contentText;
    private String imageUrl;
    private String confirmText;
    private String cancelText;
    private boolean cancelShown;
    private OnPromptClickListener confirmListener;
    private OnPromptClickListener cancelListener;
    /**
     * True while dismissWithAnimation's fade runs. show() clears it.
     */
    private boolean dismissing;

    /**
     * These views stay null until onCreate, which runs on the first show().
     */
    private View rootView;
    private TextView titleTv;
    private ImageView messageImage;
    private ProgressBar progressBar;
    private TextView contentTv;
    private Button confirmBtn;
    private Button cancelBtn;

    public PromptDialog(@NonNull Context context) {
        this(context, TYPE_NORMAL);
    }

    public PromptDialog(@NonNull Context context, int promptType) {
        super(context, R.style.dl_style_base_dialog);
        this.promptType = promptType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_prompt);
        rootView = findViewById(R.id.dl_prompt_root);
        titleTv = (TextView) findViewById(R.id.dl_prompt_title);
        messageImage = (ImageView) findViewById(R.id.dl_prompt_image);
        progressBar = (ProgressBar) findViewById(R.id.dl_prompt_progress);
        contentTv = (TextView) findViewById(R.id.dl_prompt_content);
        confirmBtn = (Button) findViewById(R.id.dl_prompt_confirm);
        cancelBtn = (Button) findViewById(R.id.dl_prompt_cancel);
        // A set listener replaces the default dismiss, so that listener must close the dialog
        // itself, or leave it open on purpose.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(PromptDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(PromptDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // Applies values set before the first show(), since every setter's refresh() did nothing
        // until now.
        refresh();
        loadImage();
    }

    @Override
    public void show() {
        // A dialog that was faded out can be shown again, so the flag and the alpha are reset
        // here.
        dismissing = false;
        super.show();
        if (rootView != null) {
            // rootView is null on the very first show() when onCreate has not run, but onCreate
            // then builds the views at full alpha.
            rootView.setAlpha(1f);
        }
    }

    /**
     * Brings the views in line with the stored values; does nothing before onCreate.
     */
    private void refresh() {
        // Before onCreate the values are only stored. onCreate applies them.
        if (rootView == null) {
            return;
        }
        boolean progress = promptType == TYPE_PROGRESS;
        titleTv.setText(titleText);
        titleTv.setVisibility(!noTitle && !TextUtils.isEmpty(titleText) ? View.VISIBLE : View.GONE);
        messageImage.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        contentTv.setText(contentText);
        // A null or empty label keeps the button's current text, which is the layout's default
        // until a label is set.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmBtn.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }
        // Progress hides both buttons. The cancel button also needs showCancelButton(true).
        confirmBtn.setVisibility(progress ? View.GONE : View.VISIBLE);
        cancelBtn.setVisibility(!progress && cancelShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches between the plain prompt (0) and the progress type (5).
     */
    public void changePromptType(int promptType) {
        this.promptType = promptType;
        refresh();
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        // A new title undoes an earlier setNoTitle().
        this.noTitle = false;
        refresh();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes the platform title into the prompt's own title view, so setNoTitle() can hide it
        // too.
        setTitleText(title == null ? null : title.toString());
    }

    public void setNoTitle() {
        this.noTitle = true;
        refresh();
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
        refresh();
    }

    /**
     * Loads the image at url above the message; an empty url hides the image.
     */
    public void setMessageImage(String url) {
        this.imageUrl = url;
        refresh();
        // Does nothing before onCreate. onCreate loads the stored url then.
        loadImage();
    }

    private void loadImage() {
        if (messageImage != null && !TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext()).load(imageUrl).into(messageImage);
        }
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        refresh();
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        refresh();
    }

    public void showCancelButton(boolean show) {
        this.cancelShown = show;
        refresh();
    }

    public void setConfirmListener(OnPromptClickListener listener) {
        // Listeners are read at click time, so they can be set before or after show().
        this.confirmListener = listener;
    }

    public void setCancelClickListener(OnPromptClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * @return the confirm button; null before the dialog is first shown
     */
    public Button getConfirmBtn() {
        return confirmBtn;
    }

    /**
     * @return the message view; null before the dialog is first shown
     */
    public TextView getContentTv() {
        return contentTv;
    }

    /**
     * Fades the dialog out, then dismisses it. Calls while the fade runs are ignored.
     */
    public void dismissWithAnimation() {
        // If the dialog was never created or is not showing, there is nothing to fade, so it is
        // dismissed at once.
        if (rootView == null || !isShowing()) {
            dismiss();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        // A 200 ms fade to transparent.
        rootView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator keeps its listener across later animate() calls, so it is cleared
                // to keep a later fade from dismissing the dialog twice.
                rootView.animate().setListener(null);
                dismiss();
            }
        });
    }
}
