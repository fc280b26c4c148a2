/*
 * Shows a small dropdown menu with two text entries, placed below an anchor view and aligned to
 * its right edge. Each entry tap first passes through a rapid-tap throttle, then calls the
 * matching listener method and closes the popup. Callers construct it with a listener, then call
 * show with an anchor.
 */
package com.lornelia.cloud.wiget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornelia.base.popup.BaseDialogPopup;
import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ClickThrottle;

public class WebViewMenuPopup extends BaseDialogPopup implements View.OnClickListener {

    /**
     * Called in onClick without a null check, so it must be non-null.
     */
    private WebViewMenuListener listener;

    private TextView redemptionRecordText;
    private TextView exchangeManagementText;

    public WebViewMenuPopup(Context context, WebViewMenuListener listener) {
        super();
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_webview_menu, null);
        setContentView(view);
        initViews(view);
    }

    public void show(View view) {
        showAnchored(view, VerticalAnchor.BELOW, HorizontalAnchor.ALIGN_RIGHT);
    }

    private void initViews(View view) {
        redemptionRecordText = (TextView) view.findViewById(R.id.tv_redemption_record);
        exchangeManagementText = (TextView) view.findViewById(R.id.tv_exchange_management);
        redemptionRecordText.setOnClickListener(this);
        exchangeManagementText.setOnClickListener(this);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);// 设置View的宽
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);// 设置View的高
        setFocusable(true);// 获取焦点
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 为了点击弹窗外部也能使弹窗消失
                                                                // 点击弹窗外部消失，需要设置为focusable并且设置setBackgroundDrawable
    }

    @Override
    public void onClick(View v) {
        // Rapid taps are dropped here, before any callback, so a double tap fires at most one
        // callback.
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (v.equals(redemptionRecordText)) {
            listener.onRedemptionRecordClick();
            // Dismissing follows the callback, so the listener runs while the popup is still
            // showing.
            dismiss();
        } else if (v.equals(exchangeManagementText)) {
            listener.onExchangeManagementClick();
            dismiss();
        }
    }

    /**
     * Receives one callback per menu entry; the popup closes itself after each call.
     */
    public interface WebViewMenuListener {
        void onRedemptionRecordClick();

        void onExchangeManagementClick();
    }

}
