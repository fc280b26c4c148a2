/*
 * Binds an agent picture row: the picture loads through Glide, the avatar comes from the agent
 * drawable, and the date line appears or hides based on the previous message. Binding errors are
 * printed and swallowed.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.widget.CircleImageView;
import com.kf5.sdk.im.widget.MaskImage;

/**
 * Agent picture row with the agent avatar.
 */
class ImageLeftHolder extends MessageHolder {

    private CircleImageView headImage;
    private MaskImage contentImage;
    private TextView dateText;

    ImageLeftHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_image_head_img);
        contentImage = (MaskImage) view.findViewById(R.id.kf5_message_item_with_image_content_img);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        view.setTag(this);
    }

    public void bind(IMMessage message, int position, IMMessage preMessage, BaseAdapter baseAdapter) {
        try {
            // Uses the upload's local file when that path exists on the device, else the upload's
            // URL. A message without an upload throws here, and the exception is caught below.
            bindImage(position, message, contentImage);
            // The user id is not used; the agent drawable is always set.
            loadHeadImage(headImage, message.getUserId(), R.drawable.kf5_agent);
            bindDate(position, dateText, message, preMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
