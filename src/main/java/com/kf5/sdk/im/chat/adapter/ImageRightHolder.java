/*
 * Binds a visitor image message to its row in this order: the image content, the end-user avatar,
 * then the date together with the status progress widgets. The constructor caches the five child
 * views and sets itself as the row's tag, which MessageAdapter reads back when the row is
 * recycled.
 */
package com.kf5.sdk.im.chat.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.IMMessage;
import com.kf5.sdk.im.widget.CircleImageView;
import com.kf5.sdk.im.widget.MaskImage;

class ImageRightHolder extends MessageHolder {

    private CircleImageView headImage;
    private MaskImage contentImage;
    private TextView dateText;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;

    ImageRightHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_image_head_img);
        contentImage = (MaskImage) view.findViewById(R.id.kf5_message_item_with_image_content_img);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        view.setTag(this);
    }

    public void bind(IMMessage message, final int position, IMMessage frontMessage, BaseAdapter baseAdapter) {
        // Exceptions are printed and swallowed, so one bad message does not break the list; the
        // steps after the failing one are skipped.
        try {
            bindImage(position,message,contentImage);
            setHeadImage(headImage,R.drawable.kf5_end_user);
            // frontMessage is the item the adapter finds at position - 1.
            bindDateAndStatus(message,frontMessage,position,this.dateText,progressBar,this.progressLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
