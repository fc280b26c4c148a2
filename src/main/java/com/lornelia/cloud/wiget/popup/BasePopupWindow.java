/*
 * Sets up a popup window around a content view, inflated from a layout id or given directly, that
 * wraps its content, takes focus and dismisses on outside taps; subclasses use findView and
 * getString to reach its views and resources.
 */
package com.lornelia.cloud.wiget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

	private Context context;

	private View contentView;

	public BasePopupWindow(Context context, int contentViewRes) {
		// Inflated with no parent, so the root's own layout size attributes are not applied and
		// the popup's wrap size governs.
		this(context, LayoutInflater.from(context).inflate(contentViewRes, null));
	}

	public BasePopupWindow(Context context, View contentView) {
		this.contentView = contentView;
		this.context = context;
		initPopup();
	}

	private void initPopup() {
		setContentView(contentView);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);// 设置View的宽
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);// 设置View的高
		setFocusable(true);// 获取焦点
		setBackgroundDrawable(new ColorDrawable());// 为了点击弹窗外部也能使弹窗消失
										// 点击弹窗外部消失，需要设置为focusable并且设置setBackgroundDrawable
	}

	public Context getContext() {
		return context;
	}

	public View findView(int id) {
		// Returns null rather than throwing when there is no content view.
		return contentView == null ? null : contentView.findViewById(id);
	}

	public String getString(int res) {
		return getContext().getResources().getString(res);
	}
}
