/*
 * Shows a server-supplied announcement in a prompt dialog. showAnnouncement copies the title,
 * content, image and button labels from an AnnouncementInfo, shows the dialog, then restyles the
 * content text and the confirm button. Each button's click handler reads its action type from the
 * stored announcement: an empty type or "0" just dismisses, and "1" dismisses and opens a web page
 * with the matching subject and share flag. The cancel button appears only when the announcement
 * supplies cancel text.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.bean.AnnouncementInfo;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

public class AnnouncementDialog extends PromptDialog {
    /**
     * Kept in a field so the click listeners read the announcement passed to the most recent
     * showAnnouncement call.
     */
    private AnnouncementInfo announcement;

    public AnnouncementDialog(Context context) {
        super(context, 6);
    }

    public void showAnnouncement(final AnnouncementInfo announcement) {
        this.announcement = announcement;
        // Decided up front; an empty or null cancel label hides the cancel button further down.
        boolean showCancel = !TextUtils.isEmpty(announcement.getActionCancelStr());
        //界面基础配置
        this.setTitleText(announcement.getTitle());
        this.setContentText(announcement.getContent());
        this.setConfirmText(announcement.getActionOkStr());
        this.setConfirmListener(new PromptDialog.OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                // Action types other than empty, "0" and "1" fall through both branches, so the
                // click leaves the dialog open and does nothing.
                if (!TextUtils.isEmpty(AnnouncementDialog.this.announcement.getClickActionOkType()) && !"0".equals(AnnouncementDialog.this.announcement.getClickActionOkType())) {
                    //公告类别 消息跳转
                    if ("1".equals(AnnouncementDialog.this.announcement.getClickActionOkType())) {
                        dialog.dismiss();
                        WebViewActivity.start(getContext(), "", AnnouncementDialog.this.announcement.getClickActionOkSubject(), AnnouncementDialog.this.announcement.isShare());
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        this.show();
        // Text size is applied in raw pixels taken from the px33 dimension, and is set after
        // show().
        this.getContentTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px33));
        //图片url地址
        setMessageImage(announcement.getImageUrl());
        getConfirmBtn().setTextColor(getContext().getResources().getColor(R.color.dl_red));
        if (showCancel) {
            //取消按钮
            this.setCancelText(announcement.getActionCancelStr());
            this.showCancelButton(true);
            this.setCancelClickListener(new PromptDialog.OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    // Mirrors the confirm logic using the cancel action type; "1" opens
                    // WebViewActivity with the cancel subject instead.
                    if (!TextUtils.isEmpty(AnnouncementDialog.this.announcement.getClickActionCancelType()) && !"0".equals(AnnouncementDialog.this.announcement.getClickActionCancelType())) {
                        //取消按钮 消息跳转
                        if ("1".equals(AnnouncementDialog.this.announcement.getClickActionCancelType())) {
                            dialog.dismiss();
                            WebViewActivity.start(getContext(), "", AnnouncementDialog.this.announcement.getClickActionCancelSubject(), AnnouncementDialog.this.announcement.isShare());
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            //取消按钮
            this.showCancelButton(false);
        }
    }


}
