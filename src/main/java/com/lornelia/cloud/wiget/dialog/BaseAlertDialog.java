/*
 * Base for the app's framed alert dialogs. The constructor inflates a shared frame layout with a
 * title and a close button, and inserts a caller-given layout into its content container. Sizes
 * are kept in design pixels and converted through PxDimenIds only when show() runs, after the
 * frame is set as the window content and centered. Subclasses look up their own views through
 * findView, which searches the whole frame.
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

public class BaseAlertDialog extends AlertDialog {

    /**
     * Default window size in design pixels; each value is used as an index into PxDimenIds.pxIds,
     * not as a raw pixel count.
     */
    protected final int designWidth = 620;
    protected final int designHeight = 507;

    private View contentView;
    private TextView titleView;
    private View closeView;
    private int width = designWidth;
    private int height = designHeight;

    public BaseAlertDialog(Context context, int viewId) {
        super(context, R.style.loading_dialog);
        // The back key cancels, but touches outside the window are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // The frame is held in the field, while the layout from viewId goes into a local and is
        // added to the frame's content container, so findView reaches both.
        contentView = getLayoutInflater().inflate(R.layout.dialog_baseview, null);
        View contentView = getLayoutInflater().inflate(viewId, null);
        ViewGroup container = (ViewGroup) findView(R.id.dialog_baseView_contentView);
        container.addView(contentView);
        titleView = (TextView) findView(R.id.dialog_baseView_title);
        closeView = findView(R.id.dialog_baseView_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button dismisses directly; no listener is notified.
                dismiss();
            }
        });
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
        // Negative values are ignored and zero is accepted; new values only take effect at the
        // next show().
        if (width >= 0 && height >= 0) {
            this.width = width;
            this.height = height;
        }
    }

    @Override
    public void show() {
        try {
            // Skips showing when the owning activity is finishing; any exception from showing is
            // swallowed, so callers never see a failure.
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
        // Runs after super.show() has attached the window, and replaces its content with the frame
        // before sizing it; e.g. the default 620 x 507 becomes the pixel sizes of the dimensions
        // at pxIds[620] and pxIds[507].
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getDimenPixel(width);
        params.height = getDimenPixel(height);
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

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getDimenPixel(int px) {
        return getContext().getResources().getDimensionPixelSize(PxDimenIds.pxIds[px]);
    }
}
