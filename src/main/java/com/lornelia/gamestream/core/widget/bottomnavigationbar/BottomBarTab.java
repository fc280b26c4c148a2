/*
 * Builds one tab of a bottom navigation bar entirely in code: a vertical icon-over-title stack
 * centred in the frame, with an unread badge and a tip image layered over it. Selection drives the
 * look through setSelected, which either swaps in a separate selected bitmap or, when none was
 * given, tints the single icon; the title colour follows in both cases. One badge TextView serves
 * as both a numbered bubble and a small dot by switching layout params, so setUnreadCount and
 * setRedDot each apply the params they need before showing it.
 */
package com.lornelia.gamestream.core.widget.bottomnavigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.util.ViewUtils;
import com.lornelia.gamestream.core.R;

public class BottomBarTab extends FrameLayout {

    private TextView mTvUnreadCount;
    private TextView mTvTitle;
    private ImageView mIcon;
    private ImageView mImgTip;
    /**
     * Two alternative layout params for the same badge view: the numbered bubble (20dp high,
     * offset 17dp and 14dp from centre) and the dot (square px13, offset by px20 and px30).
     */
    private FrameLayout.LayoutParams tvUnReadParams;
    private FrameLayout.LayoutParams tvUnReadParamsDot;
    private FrameLayout.LayoutParams mImageTipParams;
    /**
     * Stays -1 until setTabPosition is called.
     */
    private int mTabPosition = -1;

    private Context mContext;

    /**
     * Decoded once in init; mSelectedIconBitmap stays null when no selected icon resource was
     * passed, and that null is what makes setSelected fall back to tinting.
     */
    private Bitmap mIconBitmap;
    private Bitmap mSelectedIconBitmap;

    /**
     * Tab without a separate selected icon, so selection is shown by tinting the one icon.
     */
    public BottomBarTab(Context context, @DrawableRes int icon, CharSequence title) {
        this(context, null, icon, 0, title);
    }

    public BottomBarTab(Context context, @DrawableRes int icon, @DrawableRes int selectedIcon, CharSequence title) {
        this(context, null, icon, selectedIcon, title);
    }

    public BottomBarTab(Context context, AttributeSet attrs, @DrawableRes int icon, @DrawableRes int selectedIcon, CharSequence title) {
        this(context, attrs, 0,icon, selectedIcon, title);
    }

    public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, @DrawableRes int icon, @DrawableRes int selectedIcon, CharSequence title) {
        super(context, attrs, defStyleAttr);
        init(context, icon, selectedIcon, title);
    }

    private void init(Context context, @DrawableRes int icon, @DrawableRes int selectedIcon, CharSequence title) {
        mContext = context;

        // Reads the theme's borderless selectable background so the tab shows touch feedback; the
        // TypedArray is recycled right after its single read.
        TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        Drawable drawable = ta.getDrawable(0);
        setBackground(drawable);
        ta.recycle();

        LinearLayout containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        containerView.setLayoutParams(layoutParams1);
        mIcon = new ImageView(context);
        // The icon is a fixed 27dp square, converted to pixels for the current display density.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);

        mIconBitmap = BitmapFactory.decodeResource(context.getResources(), icon);

        // A resource id of 0 means no selected icon, so decoding is skipped and
        // mSelectedIconBitmap stays null.
        if (selectedIcon != 0) {
            mSelectedIconBitmap = BitmapFactory.decodeResource(context.getResources(), selectedIcon);
        }
        mIcon.setImageBitmap(mIconBitmap);
        mIcon.setLayoutParams(layoutParams);
        if (mSelectedIconBitmap == null) {
            // 如果没有设置选中的图标就默认使用未选中颜色
            mIcon.setColorFilter(ContextCompat.getColor(context, R.color.dl_tab_unselect));
        }
        containerView.addView(mIcon);

        mTvTitle = new TextView(context);
        mTvTitle.setText(title);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A negative 2dp top margin pulls the title up toward the icon.
        int textPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        layoutParams2.topMargin = -textPx;
        // setTextSize(float) uses sp units, so this is 10sp.
        mTvTitle.setTextSize(10);
        mTvTitle.setTextColor(ContextCompat.getColor(context, R.color.dl_tab_unselect));
        mTvTitle.setLayoutParams(layoutParams2);
        containerView.addView(mTvTitle);
        addView(containerView);

        int width = ViewUtils.dip2px(context,20);
        int widthDot = getResources().getDimensionPixelOffset(R.dimen.px13);


        int sidePadding = ViewUtils.dip2px(context,5);
        mTvUnreadCount = new TextView(context);
        mTvUnreadCount.setBackgroundResource(R.drawable.dl_bubble_msg_bg);
        mTvUnreadCount.setMinWidth(width);
        mTvUnreadCount.setTextColor(Color.WHITE);
        mTvUnreadCount.setPadding(sidePadding, 0, sidePadding, 0);
        mTvUnreadCount.setGravity(Gravity.CENTER);
        tvUnReadParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, width);

        tvUnReadParamsDot = new FrameLayout.LayoutParams(widthDot, widthDot);

        // With CENTER gravity in a FrameLayout, leftMargin moves the child right and bottomMargin
        // moves it up, so the badge sits above and to the right of the icon.
        tvUnReadParams.gravity = Gravity.CENTER;
        tvUnReadParams.leftMargin = ViewUtils.dip2px(context,17);
        tvUnReadParams.bottomMargin = ViewUtils.dip2px(context,14);


        tvUnReadParamsDot.gravity = Gravity.CENTER;
        tvUnReadParamsDot.leftMargin = getResources().getDimensionPixelOffset(R.dimen.px20);
        tvUnReadParamsDot.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.px30);
        mTvUnreadCount.setLayoutParams(tvUnReadParams);
        // Hidden until setUnreadCount or setRedDot shows it.
        mTvUnreadCount.setVisibility(GONE);
        addView(mTvUnreadCount);

        mImgTip = new ImageView(context);
        mImageTipParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mImageTipParams.gravity = Gravity.CENTER;
        // rightMargin moves the tip left of centre and bottomMargin moves it up, on the opposite
        // side from the badge.
        mImageTipParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.px55);
        mImageTipParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.px30);
        mImgTip.setLayoutParams(mImageTipParams);
        addView(mImgTip);
    }


    /**
     * Both branches test mSelectedIconBitmap the same way: with a selected bitmap only the image
     * is swapped, and this method applies no colour filter; without one, the single bitmap is
     * tinted the primary colour when selected and the unselected colour otherwise.
     */
    @Override
    public void setSelected(boolean actived) {
        super.setSelected(actived);
        if (actived) {
            if (mSelectedIconBitmap != null) {
                mIcon.setImageBitmap(mSelectedIconBitmap);
            } else {
                // 设置选中颜色
                mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.dl_colorPrimary));
            }
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.dl_colorPrimary));
        } else {
            if (mSelectedIconBitmap != null) {
                mIcon.setImageBitmap(mIconBitmap);
            } else {
                // 设置未选中颜色
                mIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.dl_tab_unselect));
            }
            mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.dl_tab_unselect));
        }
    }


    /**
     * Position 0 also marks the tab selected, so the first tab starts highlighted; other positions
     * leave the selection as it is.
     */
    public void setTabPosition(int position) {
        mTabPosition = position;
        if (position == 0) {
            setSelected(true); // 添加第一Tab时会自动选中
        }
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    /**
     * Counts above 99 show as "99+"; for example 150 displays "99+" and 7 displays "7". Zero or a
     * negative count hides the badge and stores "0" as its text, so getUnreadCount reads back 0.
     */
    public void setUnreadCount(int unreadCount) {
        if (unreadCount <= 0) {
            mTvUnreadCount.setText(String.valueOf(0));
            mTvUnreadCount.setVisibility(GONE);
        } else {
            // Restores the bubble params in case setRedDot switched the view to the dot shape.
            mTvUnreadCount.setLayoutParams(tvUnReadParams);
            mTvUnreadCount.setVisibility(VISIBLE);
            if (unreadCount > 99) {
                mTvUnreadCount.setText("99+");
            } else {
                mTvUnreadCount.setText(String.valueOf(unreadCount));
            }
        }
    }
    /**
     * Reads the count back from the badge text instead of a stored field: empty or unparseable
     * text gives 0, "99+" gives 99 (so a count of 150 reads back as 99), and anything else gives
     * the parsed number. Visibility is not checked, so after setRedDot the last count is still
     * returned.
     */
    public int getUnreadCount(){
        int count=0;
        if (TextUtils.isEmpty(mTvUnreadCount.getText())){

        }else if (mTvUnreadCount.getText().toString().equals("99+")){
            count = 99;
        }else{
            try {
                count=Integer.valueOf(mTvUnreadCount.getText().toString());
            } catch (Exception e) {
            }
        }

        return count;
    }

    /**
     * Turns the badge view into a dot by swapping in the smaller params; its text is left
     * unchanged, but the view takes the dot's size.
     */
    public void setRedDot(boolean isShowDot) {
        mTvUnreadCount.setLayoutParams(tvUnReadParamsDot);
        mTvUnreadCount.setVisibility(isShowDot ? VISIBLE : GONE);
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setImageTipVisible(int visible) {
        mImgTip.setVisibility(visible);
    }

    /**
     * Sizes are in pixels; a value of 0 or less keeps that dimension as it was (WRAP_CONTENT at
     * first). For example (res, 40, 0) sets the width to 40 and leaves the height.
     */
    public void setImageTip(int resId, int width, int height) {
        mImgTip.setImageResource(resId);
        if (width > 0 || height > 0) {
            ViewGroup.LayoutParams params = mImgTip.getLayoutParams();
            if (width > 0) {
                params.width = width;
            }
            if (height > 0) {
                params.height = height;
            }

            mImgTip.setLayoutParams(params);
        }
    }
}
