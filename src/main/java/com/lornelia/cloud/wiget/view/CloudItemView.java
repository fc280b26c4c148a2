/*
 * Settings-style row built by inflating view_cloud_item into this RelativeLayout: an icon, content
 * text, content tip text, tip icon, tip text, an open indicator image and a divider. The
 * attributes of the cloud_item_view styleable fill these views once at construction, and later
 * calls change the icon, the tip text or the open indicator. Only the attribute-set constructor
 * exists, so the row is created from layout XML.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class CloudItemView extends RelativeLayout {


    private Context context;
    private ImageView iconImage;
    private TextView contentText;
    private TextView tipText;
    private ImageView openImage;
    private TextView contentTipText;
    private ImageView tipIcon;
    private View divider;

    /**
     * Views must be inflated before attributes are applied, because applyAttributes writes into
     * them.
     */
    public CloudItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_cloud_item, this, true);
        iconImage = (ImageView) findViewById(R.id.view_item_icon_img);
        contentText = (TextView) findViewById(R.id.view_item_content_text);
        contentTipText = (TextView) findViewById(R.id.view_item_content_tip_text);
        tipIcon = (ImageView) findViewById(R.id.view_item_tip_img);
        tipText = (TextView) findViewById(R.id.view_item_tip_text);
        openImage = (ImageView) findViewById(R.id.view_item_open_img);
        divider = findViewById(R.id.view_item_divider);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.cloud_item_view);
        if (null != typedArray) {
            // -1 marks an absent resource, so only a real id replaces the icon; it is set as the
            // background, not the image source.
            int iconSrc = typedArray.getResourceId(0, -1);
            if (iconSrc != -1) {
                iconImage.setBackgroundResource(iconSrc);
            }
            String content = typedArray.getString(1);
            if (!TextUtils.isEmpty(content)) {
                contentText.setText(content);
            }

            String tipContent = typedArray.getString(2);
            if (!TextUtils.isEmpty(tipContent)) {
                contentTipText.setText(tipContent);
            }

            int tipIconSrc = typedArray.getResourceId(3, -1);
            if (tipIconSrc != -1) {
                tipIcon.setBackgroundResource(tipIconSrc);
            }

            // The tip icon is hidden unless attribute 4 is true.
            boolean tipIconVisible = typedArray.getBoolean(4, false);
            if (tipIconVisible)
            {
                tipIcon.setVisibility(VISIBLE);
            }
            else
            {
                tipIcon.setVisibility(GONE);
            }


            String itemTip = typedArray.getString(5);
            if (!TextUtils.isEmpty(itemTip)) {
                tipText.setText(itemTip);
            }
            // Attribute 7 controls the divider and defaults to shown; index 6 is not read.
            boolean isdivider = typedArray.getBoolean(7, true);
            if (isdivider)
            {
                divider.setVisibility(VISIBLE);
            }else{
                divider.setVisibility(GONE);
            }


            // When attribute 8 is false the open image becomes INVISIBLE rather than GONE, so it
            // still takes up its space in the row.
            boolean isOpen = typedArray.getBoolean(8, true);
            if (isOpen)
            {
                openImage.setVisibility(VISIBLE);
            }
            else
            {
                openImage.setVisibility(View.INVISIBLE);
            }

            // Attribute 9 hides the icon with GONE; it defaults to shown.
            boolean isIconVisible = typedArray.getBoolean(9, true);
            if (isIconVisible)
            {
                iconImage.setVisibility(VISIBLE);
            }
            else
            {
                iconImage.setVisibility(GONE);
            }

            typedArray.recycle();
        }

    }

    public String getContentText()
    {
        // Returns an empty string rather than null.
        return contentText.getText() == null ? "" : contentText.getText().toString();
    }

    public void setIcon(int resourceId) {
        // Like the icon attribute, this sets the background, so the image sits under any image
        // source set in the layout.
        iconImage.setBackgroundResource(resourceId);
    }

    public void setTipText(String text) {
        // null clears the tip text.
        if(text!=null) {
            tipText.setText(text);
        }else{
            tipText.setText("");
        }
    }

    public void setImgOpenVisibility(int visibility) {
        openImage.setVisibility(visibility);
        // When the open image is removed, a visible tip text is moved to the parent's right edge,
        // centered vertically, with a right margin of px20. The added rules stay in place; a later
        // call with VISIBLE or INVISIBLE does not remove them.
        if(visibility == View.GONE) {
            if (tipText != null && tipText.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = (LayoutParams) tipText.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.px20), 0);
                tipText.setLayoutParams(params);
            }
        }
    }
}
