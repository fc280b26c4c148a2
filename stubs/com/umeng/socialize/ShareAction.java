// Stand-in for Umeng share's share builder (com.umeng.socialize.ShareAction). The share board is a
// plain list dialog; a share itself reports through its listener that the platform's app is not
// installed, as on a phone without QQ and WeChat. Each share is written to the log.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Builds one share: either a share board that offers platforms ({@link #setDisplayList},
 * {@link #setShareboardclickCallback}, {@link #open}), or a share of some media to one platform
 * ({@link #setPlatform}, {@link #withMedia}, {@link #setCallback}, {@link #share}).
 */
public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private String text;
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Shows the share board with the platforms of the display list; picking one goes to the
     * board listener.
     */
    public void open(ShareBoardConfig config) {
        final SnsPlatform[] platforms = new SnsPlatform[displayList.length];
        String[] words = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            platforms[i] = new SnsPlatform(displayList[i], showWord(displayList[i]));
            words[i] = platforms[i].showWord;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(words, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boardListener != null) {
                            boardListener.onclick(platforms[which], platforms[which].platform);
                        }
                    }
                });
        if (config == null || config.isTitleVisible()) {
            builder.setTitle("Share to");
        }
        if (config == null || config.isCancelButtonVisible()) {
            builder.setNegativeButton("Cancel", null);
        }
        builder.show();
    }

    /**
     * Shares the media to the platform. The platform's app is not installed, so the callback
     * hears the start and then an error.
     */
    public void share() {
        Log.i(TAG, "share to " + platform + ": " + media + (text == null ? "" : " text=" + text));
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        callback.onError(platform, new IllegalStateException(
                (platform == null ? "no platform" : showWord(platform)) + " is not installed"));
    }

    private static String showWord(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "QQ";
            case QZONE:
                return "Qzone";
            case WEIXIN:
                return "WeChat";
            case WEIXIN_CIRCLE:
                return "WeChat Moments";
            default:
                return platform.name();
        }
    }
}
