/*
 * Builds a title bar by hand as a RelativeLayout holding a content layout of fixed height,
 * optionally with a status bar strip above and a divider or shadow below. The constructor sets
 * defaults and reads XML attributes, then creates the container views, and only then adds the
 * left, center and right child views into the content layout. Clicks on any child reach onClick,
 * which maps the view to a numeric type for OnTitleBarClickListener or detects a double tap on the
 * center area. setBackgroundColor paints the inner views instead of the bar itself.
 */
package com.lornelia.gamestream.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.tools.StatusBarUtils;
import com.lornelia.gamestream.core.utils.CommonUtils;

public class DLTitleBar extends RelativeLayout implements View.OnClickListener {
	private static final int WHITE = Color.parseColor("#FFFFFF");
	private static final int LIGHT_GRAY = Color.parseColor("#DDDDDD");
	private static final int DARK_GRAY = Color.parseColor("#333333");
	private static final int MID_GRAY = Color.parseColor("#666666");
	private int dividerColor;
	private float shadowHeight;
	private int titleBarHeight;
	private boolean showDivider;
	private int contentBackgroundColor;
	private int statusBarMode;
	private int statusBarColor;
	private boolean useTransparentStatusBar;
	private View statusBarView;
	private int iconMargin;
	private int sidePadding;
	private int smallPadding;
	private long lastClickTime = 0L;

	private RelativeLayout contentLayout;
	private View dividerView;
	private View shadowView;
	private TextView leftTextView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private LinearLayout centerLayout;
	/**
	 * Called when the center area is tapped twice within 500 ms; it needs clickListener to be set
	 * as well.
	 */
	private OnTitleBarDoubleClickListener doubleClickListener;

	private int leftType;
	private int leftIconResId;
	private int leftTextColor;
	private float leftTextSize;
	private int leftIconResId2;
	private float drawablePadding;

	private int centerType;
	private int centerTextColor;
	private float centerTextSize;
	private String centerText;
	private boolean marqueeEnabled;
	private TextView centerTextView;

	private int rightType;
	private int rightTextColor;
	private float rightTextSize;
	private String rightText;
	private TextView rightTextView;
	private int rightIconResId;

	/**
	 * The three init steps must run in this order: the views read fields from initAttributes, and
	 * the child views are added to contentLayout, which initViews creates.
	 */
	public DLTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
		initViews(context);
		setupChildViews(context);
	}

	@Override
	public void setBackgroundColor(int color) {
		if (statusBarView != null) {
			statusBarView.setBackgroundColor(color);
		}
		contentLayout.setBackgroundColor(color);
	}


	@Override
	public void setBackgroundResource(int resId) {
		// The inner views are made transparent first so the resource set on the bar itself shows
		// through them.
		setBackgroundColor(Color.TRANSPARENT);
		super.setBackgroundResource(resId);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}


	/**
	 * Makes the status bar transparent and flips between two modes; mode 0 switches to light mode
	 * and becomes 1, and mode 1 switches to dark mode and becomes 0.
	 */
	public void toggleStatusBarMode() {
		Window mWindow = getActivityWindow();
		if (mWindow != null) {
			StatusBarUtils.transparentStatusBar(mWindow);
			if (statusBarMode == 0) {
				statusBarMode = 1;
				StatusBarUtils.setLigthMode(mWindow);
			} else {
				statusBarMode = 0;
				StatusBarUtils.setDarkMode(mWindow);
			}
		}
	}

	/**
	 * Unwraps at most one ContextWrapper layer to reach the Activity whose Window is needed.
	 */
	private Window getActivityWindow() {
		Activity activity;
		Context context = getContext();
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = (Activity) ((ContextWrapper) context).getBaseContext();
		}
		return activity != null ? activity.getWindow() : null;
	}

	/**
	 * Hard-coded defaults: a 44dp bar, white background, light-gray divider, back-arrow image
	 * button on the left and an 18dp dark-gray title.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		smallPadding = CommonUtils.dip2px(context, 2);
		iconMargin = CommonUtils.dip2px(context, 5);
		sidePadding = CommonUtils.dip2px(context, 12);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			useTransparentStatusBar = false;
		}
		statusBarMode = 0;
		contentBackgroundColor = WHITE;
		titleBarHeight = CommonUtils.dip2px(context, 44);
		statusBarColor = WHITE;
		showDivider = true;
		dividerColor = LIGHT_GRAY;
		shadowHeight = 0;
		leftType = 2;
		leftIconResId = R.mipmap.dl_ic_titlebar_back_normal;
		centerType = 1;
		centerTextColor = DARK_GRAY;
		centerTextSize = CommonUtils.dip2px(context, 18);
		marqueeEnabled = true;
		rightTextColor = MID_GRAY;
		rightTextSize = CommonUtils.dip2px(context, 14);
		// Only the title text and the right side's type, text and icon come from XML; a right type
		// of 0 means no right view is added.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DLTitleBar);
		centerText = a.getString(R.styleable.DLTitleBar_dl_title_text);
		rightType = a.getInt(R.styleable.DLTitleBar_dl_right_type, 0);
		rightText = a.getString(R.styleable.DLTitleBar_dl_right_text);
		rightIconResId = a.getResourceId(R.styleable.DLTitleBar_dl_right_icon, 0);
		a.recycle();
	}

	private void initViews(Context context) {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// A strip the height of the status bar is added above the content only when both the flag
		// and the platform support it.
		boolean supportTransparentStatusBar = StatusBarUtils.supportTransparentStatusBar();
		if (useTransparentStatusBar && supportTransparentStatusBar) {
			int statusBarHeight = StatusBarUtils.getStatusBarHight(context);
			statusBarView = new View(context);
			int id = StatusBarUtils.generateViewId();
			statusBarView.setId(id);
			statusBarView.setBackgroundColor(statusBarColor);
			LayoutParams statusBarLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
			statusBarLayoutParams.addRule(ALIGN_TOP);
			addView(statusBarView, statusBarLayoutParams);
		}

		// The content layout needs an id so the divider or shadow can be placed BELOW it.
		contentLayout = new RelativeLayout(context);
		int id = StatusBarUtils.generateViewId();
		contentLayout.setId(id);
		contentLayout.setBackgroundColor(contentBackgroundColor);
		LayoutParams contentLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
		if (useTransparentStatusBar && supportTransparentStatusBar) {
			contentLayoutParams.addRule(BELOW, statusBarView.getId());
		} else {
			contentLayoutParams.addRule(ALIGN_TOP);
		}
		// The divider's height is taken from the content height so the bar stays titleBarHeight
		// tall; a 132 px bar with a 1 px divider gives 131 px of content.
		if (showDivider) {
			int partingLineHeight0 = CommonUtils.dip2px(context, 0.4f);
			int actualHeight = Math.max(1, partingLineHeight0);
			contentLayoutParams.height = titleBarHeight - actualHeight;
		} else {
			contentLayoutParams.height = titleBarHeight;
		}
		addView(contentLayout, contentLayoutParams);

		// The divider is at least 1 px even when 0.4dp converts to 0.
		if (showDivider) {
			dividerView = new View(context);
			dividerView.setBackgroundColor(dividerColor);
			int dip2px = CommonUtils.dip2px(context, 0.4f);
			int dividerHeight = Math.max(1, dip2px);
			LayoutParams dividerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
			dividerLayoutParams.addRule(BELOW, contentLayout.getId());
			addView(dividerView, dividerLayoutParams);
		} else if (shadowHeight != 0) {
			shadowView = new View(context);
			shadowView.setBackgroundResource(R.drawable.dl_titlebar_bottom_shadow);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, shadowHeight));
			layoutParams.addRule(BELOW, contentLayout.getId());
			addView(shadowView, layoutParams);
		}
	}

	/**
	 * A type of 0 skips that side entirely, so its views and fields stay null.
	 */
	private void setupChildViews(Context context) {
		if (leftType != 0) {
			setupLeftView(context);
		}
		if (centerType != 0) {
			setupCenterView(context);
		}
		if (rightType != 0) {
			setupRightView(context);
		}
	}

	/**
	 * Type 1 builds a single-line text view with an optional start-side icon; type 2 builds a
	 * square image button.
	 */
	private void setupLeftView(Context context) {
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if (leftType == 1) {
			leftTextView = new TextView(context);
			leftTextView.setId(StatusBarUtils.generateViewId());
			leftTextView.setTextColor(leftTextColor);
			leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
			leftTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			leftTextView.setSingleLine(true);
			leftTextView.setMaxLines(1);
			leftTextView.setOnClickListener(this);
			if (leftIconResId2 != 0) {
				leftTextView.setCompoundDrawablePadding((int) (drawablePadding));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					leftTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIconResId2, 0, 0, 0);
				} else {
					leftTextView.setCompoundDrawablesWithIntrinsicBounds(leftIconResId2, 0, 0, 0);
				}
			}
			leftTextView.setPadding(sidePadding, 0, sidePadding, 0);
			contentLayout.addView(leftTextView, layoutParams);
		} else if (leftType == 2) {
			leftButton = new ImageButton(context);
			leftButton.setId(StatusBarUtils.generateViewId());
			leftButton.setBackgroundResource(R.drawable.dl_sel_titlebar_left_bg);
			leftButton.setImageResource(leftIconResId);
			leftButton.setPadding(sidePadding, 0, sidePadding, 0);
			leftButton.setOnClickListener(this);
			leftButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// The button is square and inset by smallPadding top and bottom; a 132 px bar with 6
			// px padding gives 120 px sides.
			int leftButtonWidth = titleBarHeight - smallPadding * 2;
			LayoutParams buttonParams = new LayoutParams(leftButtonWidth, leftButtonWidth);
			buttonParams.leftMargin = smallPadding;
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			contentLayout.addView(leftButton, buttonParams);
		}
	}

	/**
	 * The title sits in a vertical LinearLayout centred in the bar; that layout, not the text
	 * view, carries the click listener.
	 */
	private void setupCenterView(Context context) {
		if (centerType == 1) {
			centerLayout = new LinearLayout(context);
			centerLayout.setId(StatusBarUtils.generateViewId());
			centerLayout.setGravity(Gravity.CENTER);
			centerLayout.setOrientation(LinearLayout.VERTICAL);
			centerLayout.setOnClickListener(this);
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.leftMargin = sidePadding;
			params.rightMargin = sidePadding;
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.addView(centerLayout, params);

			centerTextView = new TextView(context);
			centerTextView.setText(centerText);
			centerTextView.setTextColor(centerTextColor);
			centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTextSize);
			centerTextView.setGravity(Gravity.CENTER);
			centerTextView.setSingleLine(true);
			centerTextView.setMaxLines(1);
			// Caps the title at half the screen width, so longer titles are truncated or scroll
			// instead of covering the side views.
			int measurelWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
			centerTextView.setMaxWidth(measurelWidth / 2);

			// A marquee only runs while the TextView is selected, so it is selected here with an
			// unlimited repeat count of -1.
			if (marqueeEnabled) {
				centerTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				centerTextView.setMarqueeRepeatLimit(-1);
				centerTextView.requestFocus();
				centerTextView.setSelected(true);
			}
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			centerLayout.addView(centerTextView, params1);
		}
	}

	/**
	 * Type 1 adds right-aligned text; type 2 adds a square image button from the XML icon.
	 */
	private void setupRightView(Context context) {
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if (rightType == 1) {
			rightTextView = new TextView(context);
			rightTextView.setId(StatusBarUtils.generateViewId());
			rightTextView.setText(rightText);
			rightTextView.setTextColor(rightTextColor);
			rightTextView.setClickable(true);
			rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
			rightTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			rightTextView.setSingleLine(true);
			rightTextView.setMaxLines(1);
			rightTextView.setPadding(sidePadding, 0, sidePadding, 0);
			rightTextView.setOnClickListener(this);
			contentLayout.addView(rightTextView, layoutParams);
		} else if (rightType == 2) {
			rightButton = new ImageButton(context);
			rightButton.setId(StatusBarUtils.generateViewId());
			rightButton.setImageResource(rightIconResId);
			rightButton.setBackgroundResource(R.drawable.dl_sel_titlebar_left_bg);
			rightButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			rightButton.setPadding(sidePadding, 0, sidePadding, 0);
			rightButton.setOnClickListener(this);
			// The right button's side is the bar height minus iconMargin, and that margin is also
			// kept from the right edge.
			int rightButtonWidth = titleBarHeight - iconMargin;
			LayoutParams buttonParams = new LayoutParams(rightButtonWidth, rightButtonWidth);
			buttonParams.rightMargin = iconMargin;
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			contentLayout.addView(rightButton, buttonParams);
		}
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			// The tap time is recorded on every center tap, so any two taps less than 500 ms apart
			// count as a double tap.
			if (v.equals(centerLayout) && doubleClickListener != null) {
				if (System.currentTimeMillis() - lastClickTime < 500 ) {
					doubleClickListener.onClicked(v);
				}
				lastClickTime = System.currentTimeMillis();
			} else if (v.equals(leftTextView)) {
				clickListener.onClicked(v, 1, null);
			} else if (v.equals(leftButton)) {
				clickListener.onClicked(v, 2, null);
			} else if (v.equals(rightTextView)) {
				clickListener.onClicked(v, 3, null);
			} else if (v.equals(rightButton)) {
				clickListener.onClicked(v, 4, null);
			} else if (v.equals(centerTextView)) {
				clickListener.onClicked(v, 5, null);
			}
		}
	}

	private OnTitleBarClickListener clickListener;

	public void setOnTitleBarClickListener(OnTitleBarClickListener onTitleBarClickListener) {
		this.clickListener = onTitleBarClickListener;
	}
	public interface OnTitleBarClickListener {
		void onClicked(View v, int type, String message);
	}
	public void setOnTitleBarDoubleClickListener(OnTitleBarDoubleClickListener onTitleBarDoubleClickListener) {
		this.doubleClickListener = onTitleBarDoubleClickListener;
	}
	public interface OnTitleBarDoubleClickListener {
		void onClicked(View v);
	}

	public TextView getmTvRight() {
		return rightTextView;
	}
	public TextView getCenterTextView() {
		return centerTextView;
	}

	/**
	 * Ignored when no center view was built.
	 */
	public void setTitle(String lastTitleText) {
		if(centerTextView!=null){
			centerTextView.setText(lastTitleText);
		}
	}
	/**
	 * Returns an empty string when there is no center view.
	 */
	public String getTitle(){
		return centerTextView!=null ? centerTextView.getText().toString() : "";
	}
}
