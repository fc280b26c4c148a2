/*
 * Shows one list row made of a content label, an optional tip, an open image and a divider, set up
 * from XML attributes. The constructor inflates the row into itself and looks up its children
 * before applyAttributes writes the styled values into them, so that order matters. After
 * construction, setTip, setOpenImgVisibility and getTipText let callers change the tip and the
 * image at run time.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * 单个简单的单个列表
 */

public class SimpleItemView extends LinearLayout {
    private Context context;

    private TextView contentText;
    private TextView tipText;
    private ImageView openImg;
    private View divider;


    public SimpleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        applyAttributes(attrs);
    }

    private void initView() {
        // Attaches the inflated children to this LinearLayout; the vertical orientation then
        // stacks them.
        LayoutInflater.from(context).inflate(R.layout.view_simple_item, this, true);
        setOrientation(VERTICAL);
        contentText = (TextView) findViewById(R.id.simple_item_content_text);
        tipText = (TextView) findViewById(R.id.simple_item_tip_text);
        openImg = (ImageView) findViewById(R.id.simple_item_open_img);
        divider = findViewById(R.id.simple_item_divider);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Values are read by their position in the cloud_simple_item_view styleable array, so each
        // index used below must match that array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.cloud_simple_item_view);
        if (null != typedArray) {
            String contentName = typedArray.getString(0);
            if (!TextUtils.isEmpty(contentName)) {
                contentText.setText(contentName);
            }

            String contentTip = typedArray.getString(1);
            if (!TextUtils.isEmpty(contentTip)) {
                tipText.setText(contentTip);
            }

            // A visibility attribute is applied only when it differs from its default: 0
            // (View.VISIBLE) for the divider and the open image, 8 (View.GONE) for the tip. A
            // divider value of 8 hides it, while leaving it unset keeps the layout's own
            // visibility.
            int dividerSe = typedArray.getInt(3, 0);
            if (0 != dividerSe) {
                divider.setVisibility(dividerSe);
            }

            int tipTv = typedArray.getInt(4, 8);
            if (8 != tipTv) {
                tipText.setVisibility(tipTv);
            }

            int openImgSe = typedArray.getInt(5, 0);
            if (0 != openImgSe) {
                openImg.setVisibility(openImgSe);
            }

            // Returns the TypedArray to the system for reuse; it must not be read after this.
            typedArray.recycle();
        }
    }

    /**
     * 获取tip view
     */

    public TextView getTipText() {
        return tipText;
    }


    /**
     * 设置tip value
     */
    public void setTip(String text) {
        // Empty or null text is ignored, so this cannot clear a tip that is already shown.
        if (!TextUtils.isEmpty(text) && null != tipText) {
            tipText.setText(text);
        }
    }

    /**
     * 设置打开更多的img的显示状态
     */
    public void setOpenImgVisibility(int visibility) {
        if (null != openImg) {
            openImg.setVisibility(visibility);
        }
    }
}
