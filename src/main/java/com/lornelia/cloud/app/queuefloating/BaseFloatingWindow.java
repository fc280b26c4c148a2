/*
 * Base for a single overlay view added straight to the WindowManager, outside any activity layout.
 * The constructor inflates the subclass layout and builds the layout params and a default
 * position. It then calls the subclass hooks to bind views and listeners. These hooks run inside
 * the super constructor, before the subclass's own field initializers. showAt adds the view once,
 * move and moveClamped shift it by drag deltas, and hide removes it. Whether a view is currently
 * added is tracked in the static QueueFloatingWindow.windowAdded flag, which is shared by all
 * instances.
 */
package com.lornelia.cloud.app.queuefloating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.util.DisplayUtils;

/**
 * @Interface: com.lornelia.cloud.app.queuefloating.BaseFloatingWindow.class
 */
public abstract class BaseFloatingWindow {

	protected Context context;

	private View rootView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	/**
	 * Last requested or dragged position. It starts from the screen size minus the px480 offset,
	 * and showAtDefaultPosition reuses it.
	 */
	private int posX, posY;

	public BaseFloatingWindow(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, because the view only gets a window later, through addView in
		// showAt.
		this.rootView = inflater.inflate(getLayoutId(), null);
		initWindowParams();
		getLayoutId();
		initViews();
		initListeners();
	}

	protected void initWindowParams() {
		// The manager is fetched once and kept. It comes from the application context, whichever
		// context was passed in.
		if (null == windowManager) {
			windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		layoutParams = createLayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// With TOP|LEFT gravity the default x equals the screen width, and y is the screen height
		// minus px480. On a 1080x1920 screen that gives x=1080. When the size is unknown, 200,200
		// is used.
		Point initialPoint = DisplayUtils.getScreenSize(context);
		if (initialPoint != null) {
			posX = initialPoint.x;
			posY = initialPoint.y - context.getResources().getDimensionPixelOffset(R.dimen.px480);
		} else {
			posX = 200;
			posY = 200;
		}
	}

	private WindowManager.LayoutParams createLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
        // Window type by API level: above 25 the application overlay type, exactly 25 system
        // alert, 19 to 24 toast, and below 19 system alert.
        if (Build.VERSION.SDK_INT > 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        } else if (Build.VERSION.SDK_INT == 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        } else if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
		layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch modal, so key input and touches outside the view go to the
		// windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		return layoutParams;
	}

	/**
	 * The cast is unchecked, so the caller's target type decides E, and a mismatch surfaces as a
	 * ClassCastException at the assignment.
	 */
	public final <E extends View> E findViewById(int resId) {
		return (E) getRootView().findViewById(resId);
	}

	public final <E extends View> E findViewWithClick(int resId, View.OnClickListener listener) {
		View view = findViewById(resId);
		view.setOnClickListener(listener);
		return (E) view;
	}

	/**
	 * Layout id.
	 */
	protected abstract int getLayoutId();

	/**
	 * Init views.
	 */
	protected abstract void initViews();

	/**
	 * Init listeners
	 */
	protected abstract void initListeners();

	protected void showAtDefaultPosition() {
		show(posX,posY);
	}

	protected void show(int x, int y) {
		showAt(x,y,false);
	}

	/**
	 * Does nothing while windowAdded is set, so a second call neither re-adds nor moves the view.
	 * containDecor picks MATCH_PARENT size instead of WRAP_CONTENT.
	 */
	protected void showAt(int x, int y, boolean containDecor) {
		if (!QueueFloatingWindow.windowAdded) {
			if (containDecor) {
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			layoutParams.x = x;
			layoutParams.y = y;
			posX = x;
			posY = y;
			windowManager.addView(rootView, layoutParams);
			QueueFloatingWindow.windowAdded = true;
		}
	}

	/**
	 * Works on the params that addView attached to the view, so it is meant for use after showAt.
	 * Failures from updateViewLayout are swallowed.
	 */
	public void move(int deltaX, int deltaY) {
		if (rootView != null && windowManager != null) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) rootView.getLayoutParams();
			params.x += deltaX;
			params.y += deltaY;
			posX = params.x;
			posY = params.y;
			try {
				windowManager.updateViewLayout(rootView, params);
			} catch (Exception ignore) {

			}
	    }
	}

	/**
	 * Like move, except y never ends below maxY. For example, with maxY 60, a current y of 40 and
	 * a delta of -30 give 10, which is reset to 60.
	 */
	public void moveClamped(int deltaX, int deltaY, int maxY) {
		if (rootView != null && windowManager != null) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) rootView.getLayoutParams();
			params.x += deltaX;
			params.y += deltaY;
			if(params.y<=maxY){
				params.y = maxY;
			}
			posX = params.x;
			posY = params.y;
			try {
				windowManager.updateViewLayout(rootView, params);
			} catch (Exception ignore) {

			}
	    }
	}

	/**
	 * Clears the shared flag before removeView. When no view is added the call does nothing, so a
	 * second hide is a no-op.
	 */
	public void hide() {
		if (null != rootView && null != windowManager && QueueFloatingWindow.windowAdded) {
			QueueFloatingWindow.windowAdded = false;
			windowManager.removeView(rootView);
		}
	}

	public View getRootView() {
		return rootView;
	}

}
