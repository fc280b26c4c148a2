/*
 * Builds a title bar with a back button, a title that is either text or an icon, an optional
 * right-hand text, and left and right containers, all inflated from R.layout.widget_titlebar and
 * set up from XML attributes in the constructor. Children declared in XML get TitleLayoutParams,
 * and on the first measure pass each child with a layout_float value is moved into the left
 * container, the right container or the centre of the title's parent. Measuring uses a 45dp
 * default height plus the status bar height when fitting the window, and the back button finishes
 * the hosting Activity by default. FitsRoot is a separate wrapper that passes window insets on
 * with their top value at zero.
 */
package com.fennevia.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennevia.basemvp.R;

/**
 * 自定义标题栏
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Values of TitleLayoutParams.floatMode, read from the layout_float attribute; -1 means the
     * child stays a normal RelativeLayout child.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int CENTER = 2;
    private static final String TAG = "TitleBar";
    /**
     * Cleared by the first onMeasure, so children are moved between containers only once.
     */
    private boolean layoutPending = true;

    private TextView backView;
    private TextView titleView;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private TextView rightTextView;
    //左侧视图是否可见
    boolean backVisible;
    //背景透明度 0.0为全透明 1.0不透明
    float backgroundAlpha;
    /**
     * Stays false when the view is built without attributes, because it is only read inside the
     * attrs branch of the constructor.
     */
    private boolean fitsWindow;
    /**
     * Status bar height in pixels, added as top padding in the constructor and again to the
     * measured height in onMeasure.
     */
    private int statusBarHeight;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.TitleBarStyle);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The child lookups below depend on this inflate having attached the layout to this view.
        inflate(context, R.layout.widget_titlebar, this);
        backView = (TextView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        leftContainer = (LinearLayout) findViewById(R.id.title_left);
        rightContainer = (LinearLayout) findViewById(R.id.title_right);
        rightTextView = (TextView) findViewById(R.id.tv_title_right);
        if (attrs != null) {
            TypedArray t = context
                    .obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyle, 0);

            // backVisible is only set here; setBackVisible does not change it, so showAllParts
            // restores the back button according to this attribute value.
            backVisible = t.getBoolean(R.styleable.TitleBar_back, false);
            Drawable backIcon = t.getDrawable(R.styleable.TitleBar_backIcon);
            Drawable backBackground = t
                    .getDrawable(R.styleable.TitleBar_backBackground);
            int backPaddingLeft = t.getDimensionPixelSize(R.styleable.TitleBar_backPaddingLeft,
                    context.getResources().getDimensionPixelSize(R.dimen.px20));
            int backPaddingRight = t.getDimensionPixelSize(R.styleable.TitleBar_backPaddingRight,
                    context.getResources().getDimensionPixelSize(R.dimen.px20));
            backgroundAlpha = t.getFloat(R.styleable.TitleBar_backgroundAlpha, 1f);

            String title = t.getString(R.styleable.TitleBar_title);
            Drawable titleIcon = t.getDrawable(R.styleable.TitleBar_titleIcon);
            // The dimension is read as whole pixels and applied below with COMPLEX_UNIT_PX, so it
            // is not scaled again as sp.
            float titleSize = t.getDimensionPixelOffset(R.styleable.TitleBar_titleSize,
                    context.getResources().getDimensionPixelSize(R.dimen.px36));
            int titleColor = t.getColor(R.styleable.TitleBar_titleColor, Color.WHITE);
            fitsWindow = t.getBoolean(R.styleable.TitleBar_fits, true);

            t.recycle();

            // Setters run after recycle because every value has already been copied into locals.
            setBackVisible(backVisible);
            setBackIcon(backIcon);
            setBackBackground(backBackground);
            setBackPadding(backPaddingLeft, backPaddingRight);

            setTitle(title);
            // Runs after setTitle(title) and clears the text when an icon is given, so a titleIcon
            // attribute wins over a title attribute.
            setTitle(titleIcon);
            setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            setTitleColor(titleColor);

            // The right text shares the title colour, white by default.
            setRightTextColor(titleColor);

            // Only takes effect if a background is already set by this point, such as one given in
            // XML.
            setBackgroundAlpha(backgroundAlpha);

            if (fitsWindow) {
                statusBarHeight = getStatusBarHeight(context);
                // Pushes the content below the status bar while keeping the other paddings.
                setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
            }
        }
        // Registered even without attributes, so by default a back tap reaches onClick and
        // finishes the Activity.
        setOnBackClickListener(this);
    }

    public void setRightText(String rightText){
        // Null or empty text hides the view instead of showing a blank.
        if(!TextUtils.isEmpty(rightText)) {
            rightTextView.setText(rightText);
            rightTextView.setVisibility(VISIBLE);
        }
        else {
            rightTextView.setVisibility(GONE);
        }
    }

    public TextView getRightText(){
        return rightTextView;
    }
    /**
     * Returns 0 below API 19 or when the system "status_bar_height" dimension is not found;
     * otherwise that dimension in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 45dp at density 2.75 gives
        // 123.75 + 0.5 = 124.25, so 124.
        return (int) (dp * density + 0.5f);
    }

    public void setBackVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackIcon(Drawable icon) {
        // A null icon leaves the current drawable in place.
        if (icon != null) backView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setBackBackground(Drawable background) {
        // A null background leaves the current one in place.
        if (background != null) backView.setBackgroundDrawable(background);
    }

    public void setBackPadding(int left, int right) {
        // Top and bottom padding are always reset to 0.
        backView.setPadding(left, 0, right, 0);
    }

    public void setTitle(String title) {
        // Non-null text removes any title icon, so text and icon are never shown together; null
        // changes nothing.
        if (title != null) {
            titleView.setText(title);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(Drawable icon) {
        if (icon != null) {
            // Clears the text so only the icon is shown.
            titleView.setText(null);
            titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    public void setTitleSize(float size) {
        this.titleView.setTextSize(size);
    }

    /**
     * @see TextView#setTextSize(int, float)
     */
    public void setTitleTextSize(int unit, float size) {
        this.titleView.setTextSize(unit, size);
    }

    public void setTitleColor(int color) {
        this.titleView.setTextColor(color);
    }

    private void setRightTextColor(int color){
        this.rightTextView.setTextColor(color);
    }
    /**
     * 设置背景透明度
     *
     * @param alpha 0.0为全透明 1.0不透明
     */
    public void setBackgroundAlpha(float alpha) {
        Drawable background = getBackground();
        if (background != null) {
            backgroundAlpha = alpha;
            // The stored value is the raw argument, while the drawable gets it clamped to 0..1 and
            // scaled to 0..255 with rounding: 0.5 gives 127.5 + 0.5, so 128. With no background
            // nothing is stored or applied.
            alpha = alpha > 1f ? 1f : (alpha < 0 ? 0f : alpha);
            background.setAlpha((int) (alpha * 255 + 0.5));
        }
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    public void showTitle() {
        titleView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏返回键、标题及左右两侧的浮动部分
     */
    public void hideAllParts() {
        backView.setVisibility(GONE);
        titleView.setVisibility(GONE);
        leftContainer.setVisibility(GONE);
        rightContainer.setVisibility(GONE);
    }

    /**
     * 显示所有部分，主要用于恢复{@link #hideAllParts()} 调用
     */
    public void showAllParts() {
        if (backVisible) {
            backView.setVisibility(VISIBLE);
        }
        titleView.setVisibility(VISIBLE);
        leftContainer.setVisibility(VISIBLE);
        rightContainer.setVisibility(VISIBLE);
    }

    /**
     * @param id    组件id
     * @param index 显示位置
     */
    public void moveToRightContainer(int id, int index) {
        View v = findViewById(id);
        if (v != null) {
            if (v.getParent() == this) {
                TitleLayoutParams lp = (TitleLayoutParams) v.getLayoutParams();
                lp.floatMode = RIGHT;
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
                        .getLayoutParams();
                leftContainer.removeView(v);
                rightContainer.addView(v, index, lp);
            }
        }
    }

    public void setLeftMoveToRight(int id) {
        // An index of -1 appends the view at the end of the right container.
        moveToRightContainer(id, -1);
    }

    @Override
    public void onClick(View v) {
        try {
            // 默认点击返回按钮结束当前Activity
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } catch (Exception ignor) {
        }
    }

    @Override
    public TitleLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new TitleLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 在此处根据Title组件的位置属性重新移动组件到合适位置
        if (layoutPending) {
            layoutPending = false;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child.getLayoutParams() instanceof TitleLayoutParams)) {
                    continue;
                }
                TitleLayoutParams lp = (TitleLayoutParams) child
                        .getLayoutParams();
                if (lp.floatMode == LEFT) {
                    removeView(child);
                    i--;
                    // linearParams is non-null here, since TitleLayoutParams only creates it when
                    // layout_float was set.
                    leftContainer
                            .addView(child, lp.linearParams);
                } else if (lp.floatMode == RIGHT) {
                    removeView(child);
                    i--;
                    rightContainer.addView(child,
                            lp.linearParams);
                } else if (lp.floatMode == CENTER) {
                    removeView(child);
                    // A centred child keeps its RelativeLayout params with CENTER_IN_PARENT added
                    // and joins the title's parent.
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ((RelativeLayout) titleView.getParent()).addView(child, lp);
                    i--;
                }
            }
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int padding = 0;
        if(fitsWindow){
            padding = statusBarHeight;
        }
        // 默认高度为45dp
        if (MeasureSpec.EXACTLY != heightMode)
            heightSize = dpToPx(45);
        heightSize += padding;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Inner class so it can read attributes through the TitleBar's context; floatMode is -1 when
     * layout_float is absent.
     */
    public class TitleLayoutParams extends LayoutParams {

        LinearLayout.LayoutParams linearParams;
        int floatMode;

        public TitleLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray a = TitleBar.this.getContext().obtainStyledAttributes(
                    attrs, R.styleable.TitleBar_Layout);
            floatMode = a.getInt(R.styleable.TitleBar_Layout_layout_float, -1);
            a.recycle();

            if (floatMode != -1) {
                // Built from the same attributes, so a floated child keeps its width, height and
                // margins inside the LinearLayout container.
                linearParams = new LinearLayout.LayoutParams(c, attrs);
            }
        }
    }

    /**
     * 修复系统状态栏高度在toolbar中的应用
     */
    public static class FitsRoot extends FrameLayout {

        public FitsRoot(Context context, View child) {
            super(context);
            addView(child);
            setFitsSystemWindows(true);
        }

        @Override
        protected boolean fitSystemWindows(Rect insets) {
            insets.top = 0;
            return super.fitSystemWindows(insets);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
        @Override
        public WindowInsets onApplyWindowInsets(WindowInsets insets) {
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                    insets.getSystemWindowInsetLeft(), 0,
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom()));
        }
    }
}
