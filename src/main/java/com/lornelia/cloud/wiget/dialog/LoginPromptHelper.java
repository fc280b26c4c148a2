/*
 * Offers two static ways to show a one-button prompt whose button, labeled with the
 * immediate-login string, opens QuickLoginActivity with the value 1. The first delegates to a
 * OneButtonDialog helper; the second builds and shows the dialog itself.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;

public class LoginPromptHelper {

    /**
     * context is final because the confirm callback captures it to start the login activity.
     */
    public static void showLoginPrompt(final Context context,String text){
        OneButtonDialog.showWithButtonTextAndCallback(context,text,context.getString(R.string.immediately_login), new OneButtonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                QuickLoginActivity.start(context,1);
            }
        });
    }

    public static void showLoginPromptDialog(final Context context,String text){
        OneButtonDialog oneButtonDialog = new OneButtonDialog(context);
        oneButtonDialog.setContent(text);
        oneButtonDialog.setButtonText(context.getString(R.string.immediately_login));
        oneButtonDialog.setCallback(new OneButtonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                QuickLoginActivity.start(context,1);
            }
        });
        oneButtonDialog.show();
    }
}
