/*
 * Shows a medal image loaded from a url and routes taps to a medal list page and a single confirm
 * callback. A bottom bar and close icon can be shown with the image. The constructor builds all
 * views, wires the three clickable views to onClick and applies the showBottom flag once through
 * refreshContent. Each handled tap is throttled, dismisses the dialog and calls onConfirm when a
 * callback is set. The taps differ in whether, and when, the medal list page is opened.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.util.ImageLoader;
import com.fennevia.util.Logger2;

public class MedalDialog extends Dialog implements View.OnClickListener {
    private ImageView medalImage;
    private ImageView closeButton;
    private Button viewMedalButton;
    /**
     * Set only in the constructor and read both in refreshContent and in the image tap, so the
     * visible controls and the image tap's behaviour stay matched.
     */
    private boolean showBottom;
    private final LinearLayout bottomLayout;
    private Activity activity;
    private String url;
    private OnMedalActionListener callback;

    public MedalDialog(@NonNull Activity activity, String url, boolean showViewMedalAndCloseBtn, OnMedalActionListener callback) {
        super(activity, R.style.Medal_dailog);
        this.activity = activity;
        this.url = url;
        this.showBottom = showViewMedalAndCloseBtn;
        this.callback = callback;
        setContentView(R.layout.dialog_medal);
        viewMedalButton = (Button) findViewById(R.id.view_medal);
        medalImage = (ImageView) findViewById(R.id.medal_imag);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        closeButton = (ImageView) findViewById(R.id.medal_view_id_close);
        medalImage.setOnClickListener(this);
        viewMedalButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Taps outside the window do not close it; one of the handled taps is needed.
        setCanceledOnTouchOutside(false);
        refreshContent();
    }

    private void refreshContent() {
        Logger2.debug("TAG", "地址：" + url);
        // The bottom layout and the close icon are shown or hidden together.
        if (showBottom) {
            bottomLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }

        ImageLoader.loadContextDrawable((Context) activity, medalImage, url);
    }

    public void showDialog() {
        this.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.medal_view_id_close:
                // A tap that ClickThrottle reports as rapid is ignored and leaves the dialog open.
                if (ClickThrottle.isRapidTap()) {
                    return;
                }
                this.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
            case R.id.view_medal:
                if (ClickThrottle.isRapidTap()) {
                    return;
                }
                this.dismiss();
                // Here the callback runs before the medal list page is opened; in the image branch
                // it runs after the page or message.
                if (callback != null) {
                    callback.onConfirm();
                }
                WebViewActivity.openPage(getContext(), getContext().getString(R.string.mine_medal_title), AppConstants.medalListUrl);
                break;
            case R.id.medal_imag:
                if (ClickThrottle.isRapidTap()) {
                    return;
                }
                this.dismiss();
                // With the bottom bar shown, the image opens the medal list page. Otherwise a
                // success message is shown through the activity, which must then be a
                // BaseAcitivity for the cast.
                if (showBottom) {
                    WebViewActivity.openPage(getContext(), getContext().getString(R.string.mine_medal_title), AppConstants.medalListUrl);
                } else {
                    ((BaseAcitivity)activity).showMessage(activity.getResources().getString(R.string.get_gift_success));
                }
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the listener given to the constructor; with null, the taps only dismiss and
     * navigate.
     */
    public void setCallback(OnMedalActionListener callback) {
        this.callback = callback;
    }

    public interface OnMedalActionListener {
        void onConfirm();
    }


}
