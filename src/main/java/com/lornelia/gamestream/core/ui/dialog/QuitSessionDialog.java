/*
 * Fills the shared prompt with quit texts, then on confirm switches it to the progress type and
 * asks SiteApi to end the session with the app's version code, user name and tourists value. The
 * reply decides the path: a success flag sends an explicit broadcast to the app's receiver and
 * finishes the activity. A refused or failed call puts the prompt back in its plain type with a
 * message, so the user can confirm again or cancel.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnQuitSessionAppListener;
import com.lornelia.gamestream.core.io.sessionapp.QuitSessionAppRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * Asks before leaving the session. Confirm gives the machine back through SiteApi; when the server
 * agrees, the app's receiver gets the quit broadcast with the session's use data, the measured
 * network delay and the quit advert, and the stream screen closes. A failure stays in the dialog.
 */
public class QuitSessionDialog extends PromptDialog {
    /**
     * Action and extra keys of the quit broadcast; changing any of these strings changes what the
     * receiving side has to look up.
     */
    static final String ACTION_QUIT_SESSION = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION";
    static final String EXTRA_QUIT_USE_DATA = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_USE_DATA";
    static final String EXTRA_QUIT_DELAY = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSSION_DELEY";
    static final String EXTRA_QUIT_AD_IMG_URL = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_IMG_URL";
    static final String EXTRA_QUIT_AD_CLICK_URL = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_CLICK_URL";

    /**
     * Kept as an Activity, not only as the dialog's context, so the success path can finish the
     * stream screen.
     */
    private final Activity activity;

    public QuitSessionDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * @param delay the stream's network delay in ms, passed on to the app
     */
    public void showQuitSessionDialog(final GStreamApp app, final int delay) {
        // Texts are set before show(); PromptDialog stores them and applies them once onCreate has
        // built the views.
        setContentText(getContext().getString(R.string.binding2_quit_question));
        setConfirmText(getContext().getString(R.string.binding2_quit));
        setCancelText(getContext().getString(R.string.dl_prompt_cancel));
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                setContentText(getContext().getString(R.string.binding2_quitting));
                // The progress type hides both buttons, so confirm cannot be tapped again while
                // the request runs.
                changePromptType(TYPE_PROGRESS);
                SiteApi.getInstance().quitSessionApp(String.valueOf(AppInfo.getVersionCode()), app.getUserName(),
                        app.getTourists(), new OnQuitSessionAppListener() {
                            @Override
                            public void onQuitSessionAppSuccess(QuitSessionAppRes res) {
                                // A reply that arrives but reports no success shows the server's
                                // message, or the default failure text when that message is empty.
                                if (!res.isSuccess()) {
                                    showFailure(res.getMsg());
                                    return;
                                }
                                Intent intent = new Intent(ACTION_QUIT_SESSION);
                                // An explicit component by class name, so the intent goes to that
                                // one receiver rather than to any receiver with a matching action.
                                intent.setComponent(new ComponentName(activity, "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
                                intent.putExtra(EXTRA_QUIT_USE_DATA, res.getData());
                                intent.putExtra(EXTRA_QUIT_DELAY, delay);
                                intent.putExtra(EXTRA_QUIT_AD_IMG_URL, app.getAdPicUrl());
                                intent.putExtra(EXTRA_QUIT_AD_CLICK_URL, app.getAdUrl());
                                activity.sendBroadcast(intent);
                                // Dismissed before finish() so the dialog window does not outlive
                                // its activity.
                                dismiss();
                                activity.finish();
                            }

                            @Override
                            public void onQuitSessionAppFailed(DLFailLog failLog) {
                                // A transport failure brings no server text, so the default
                                // failure string is shown.
                                showFailure(null);
                            }
                        });
            }
        });
        show();
        // Applied after show() as well; refresh() updates the views now that onCreate has created
        // them.
        setNoTitle();
        showCancelButton(true);
        // Type 0 is the plain prompt; this also resets an instance reused after an earlier
        // progress state.
        changePromptType(0);
    }

    private void showFailure(String msg) {
        // Going back to type 0 shows confirm and cancel again, so the quit can be retried.
        setContentText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.binding2_quit_failed) : msg);
        changePromptType(0);
    }
}
