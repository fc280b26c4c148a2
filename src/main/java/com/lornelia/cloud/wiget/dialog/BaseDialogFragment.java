/*
 * Provides a base for fragment dialogs whose window is sized, dimmed, animated and made cancelable
 * from values gathered through chained setters. Subclasses supply a layout id and a binding step:
 * onCreate reads the layout id once, onCreateView inflates it and hands a ViewHolder to bindViews,
 * and onStart pushes the stored window settings onto the dialog's window. Settings are only
 * applied in onStart, so setters must be called before the dialog starts to affect that showing.
 * The static helpers convert dp to pixels and read the screen width for the size rules.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.fennevia.util.LogUtil;

public abstract class BaseDialogFragment extends DialogFragment {
	private Context context ;

	/**
	 * Zero means no fixed width: applyWindowParams then spans the screen minus horizontalMargin on
	 * each side.
	 */
	private int width; //dp
	/**
	 * Zero means the window wraps its content.
	 */
	private int height; // dp
	/**
	 * In dp, and applied on both sides only when width is zero.
	 */
	private int horizontalMargin = 20;
	private Drawable background;
	private float dimAmount = 0.5f; // 0-1取值，越小对背景越不暗

	/**
	 * Zero leaves the window's animations untouched.
	 */
	private int windowAnimRes = 0;

	/**
	 * Copied from getLayoutRes in onCreate, so a subclass must know its layout by then.
	 */
	private int layoutRes;
	private boolean cancelable = true;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style is set before the dialog is created, so it applies to this instance's dialog.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialogFragment);
		layoutRes = getLayoutRes();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A non-positive id yields no content view and an empty dialog, and bindViews is then
		// never called.
		if (layoutRes <= 0) return null;
		View view = inflater.inflate(layoutRes, container, false);
		// A fresh holder per inflation, so cached lookups never point at views from an earlier
		// inflation.
		bindViews(ViewHolder.create(view), this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Run in onStart because the dialog's window exists by then and any setter call made
		// before showing is picked up.
		applyWindowParams();
	}

	private void applyWindowParams() {
		Window window = getDialog().getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.dimAmount = dimAmount;
			if (width == 0) {
				// Example: a 1080 px screen at density 3 with the default 20 dp margin gives 1080
				// - 60 * 2 = 960 px.
				params.width = getScreenWidth(getContext()) - dp2px(getContext(), horizontalMargin) * 2;
			} else {
				params.width = dp2px(getContext(), width);
			}
			if (height == 0) {
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			} else {
				params.height = dp2px(getContext(), height);
			}
			if (background != null) {
				window.setBackgroundDrawable(background);
			}
			if (windowAnimRes != 0) {
				window.setWindowAnimations(windowAnimRes);
			}
			// The modified attributes only take effect once written back to the window.
			window.setAttributes(params);
		}

		// One flag drives both back-key cancel and outside-touch cancel.
		setCancelable(cancelable);
		getDialog().setCanceledOnTouchOutside(cancelable);
	}

	public BaseDialogFragment setBackground(Drawable background) {
		this.background = background;
		return this;
	}

	public BaseDialogFragment setDimAmount(@android.support.annotation.FloatRange(from = 0d, to = 1d) float dimAmount) {
		this.dimAmount = dimAmount;
		return this;
	}

	public BaseDialogFragment setSize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public BaseDialogFragment setHorizontalMargin(int margin) {
		this.horizontalMargin = margin;
		return this;
	}

	public BaseDialogFragment setWindowAnimation(@StyleRes int animRes) {
		this.windowAnimRes = animRes;
		return this;
	}

	public BaseDialogFragment setDialogCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/**
	 * Each show uses the current time as its tag, so shows made at different milliseconds get
	 * distinct tags; any exception from the transaction is logged and swallowed, and this is
	 * returned either way.
	 */
	public BaseDialogFragment show(FragmentManager manager) {
		try {
			super.show(manager, String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
	        LogUtil.error("[BaseDialogFragment]", e.getMessage());
		}
		return this;
	}

	/**
	 * Read once in onCreate; return zero or less for no content view.
	 */
	protected abstract int getLayoutRes();

	/**
	 * Called once per created view, before onCreateView returns it.
	 */
	protected abstract void bindViews(ViewHolder holder, BaseDialogFragment dialogFragment);

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to nearest: 15 dp at density 1.5
		// is 22.5 + 0.5 = 23 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Wraps one inflated view and memoises findViewById results by id.
	 */
	public static class ViewHolder {
		private View itemView;
		private SparseArray<View> views;

		private ViewHolder(View itemView) {
			this.itemView = itemView;
			views = new SparseArray<>();
		}

		public static ViewHolder create(View view) {
			return new ViewHolder(view);
		}

		@SuppressWarnings("unchecked")
		public <T extends View> T findView(@android.support.annotation.IdRes int viewId) {
			// A cached null reads back as null, so a missing id is looked up again on every call.
			View view = views.get(viewId);
			if (view == null) {
				view = itemView.findViewById(viewId);
				views.put(viewId, view);
			}
			// The cast is unchecked: asking for the wrong view type fails with ClassCastException
			// where the result is used.
			return (T) view;
		}

		/**
		 * The id must resolve to a TextView or a subclass of it.
		 */
		public void setText(int viewId, String value) {
			TextView view = findView(viewId);
			view.setText(value);
		}

		public void setTextColor(int viewId, int textColor) {
			TextView view = findView(viewId);
			view.setTextColor(textColor);
		}

		public void setOnClickListener(int viewId, View.OnClickListener listener) {
			View view = findView(viewId);
			view.setOnClickListener(listener);
		}

		public void setBackgroundResource(int viewId, int resId) {
			View view = findView(viewId);
			view.setBackgroundResource(resId);
		}

		public void setBackgroundColor(int viewId, int color) {
			View view = findView(viewId);
			view.setBackgroundColor(color);
		}
	}
}
