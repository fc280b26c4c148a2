/*
 * Uses the same frame-and-inner-layout scheme as the alert base, but has no close button and a
 * height that can follow the content. A design height of 0 makes the window wrap its content,
 * while a positive height is converted through PxDimenIds like the width. Sizing happens in
 * show(), after the frame is installed as the window content.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.fennevia.util.PxDimenIds;

public class BaseHintDialog extends AlertDialog {

    protected final int designWidth = 520;
    /**
     * 0 means wrap content; see applyWindowSize.
     */
    protected final int designHeight = 0;

    private View contentView;
    private TextView titleView;
    private int width = designWidth;
    private int height = designHeight;

    public BaseHintDialog(Context context, int viewId) {
        super(context, R.style.loading_dialog);
        setCancelable(true);
        // The back key cancels; outside touches do not.
        setCanceledOnTouchOutside(false);
        contentView = getLayoutInflater().inflate(R.layout.dialog_base_hint_view, null);
        View contentView = getLayoutInflater().inflate(viewId, null);
        ViewGroup container = (ViewGroup) findView(R.id.dialog_baseView_contentView);
        container.addView(contentView);
        titleView = (TextView) findView(R.id.dialog_baseView_title);
    }

    public View findView(int viewId) {
        return contentView.findViewById(viewId);
    }
    /**
     * 获取字符串
     * @param resId 字符串资源Id
     * @return 字符串
     */
    public String getStringRes(int resId) {
        return getContext().getResources().getString(resId);
    }
    /**
     * 获取颜色
     * @param colorId 颜色资源Id
     * @return 颜色
     */
    public int getColorRes(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    public void setSize(int width, int height) {
        // Both values must be positive, so setSize cannot switch back to wrap content once a
        // height is set; a pair with a zero or negative value is ignored entirely.
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
    }

    @Override
    public void show() {
        try {
            // Returns without showing when the activity is finishing; exceptions during show are
            // swallowed.
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }
            super.show();
            applyWindowSize();
        } catch (Exception e) {
            // nothing to do
        }
    }

    private void applyWindowSize() {
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getDimenPixel(width);
        // E.g. with the defaults, the width becomes the pixel size at pxIds[520] and the height is
        // WRAP_CONTENT; after setSize(520, 300) the height is the pixel size at pxIds[300].
        if (height > 0) {
            params.height = getDimenPixel(height);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {
        if (text != null) {
            titleView.setText(text);
        }
    }

    public int getDimenPixel(int px) {
        return getContext().getResources().getDimensionPixelSize(PxDimenIds.pxIds[px]);
    }
}
