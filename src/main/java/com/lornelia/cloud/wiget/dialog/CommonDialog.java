/*
 * Builds a dialog fragment from a layout id and a bind callback set by chained calls, so callers
 * need no subclass; both must be set before the dialog is created, since the base class reads the
 * layout id in onCreate and binds in onCreateView.
 */
package com.lornelia.cloud.wiget.dialog;

import android.support.annotation.LayoutRes;

public class CommonDialog extends BaseDialogFragment {
	private int layoutRes;
    private BindCallback callback;

    public interface BindCallback {
        void onBind(ViewHolder holder, BaseDialogFragment dialog);
    }

	public static CommonDialog newInstance() {
		return new CommonDialog();
	}

	public CommonDialog setLayoutRes(@LayoutRes int layoutRes) {
		this.layoutRes = layoutRes;
		return this;
	}

	@Override
	protected int getLayoutRes() {
		return layoutRes;
	}

    public CommonDialog setCallback(BindCallback callback) {
        this.callback = callback;
        return this;
    }
    
	@Override
    protected void bindViews(ViewHolder holder, BaseDialogFragment dialogFragment) {
        // Without a callback the layout is shown unbound.
        if (callback != null) {
            callback.onBind(holder, dialogFragment);
        }
    }
}
