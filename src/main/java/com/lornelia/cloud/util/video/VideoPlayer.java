/*
 * Extends the JiaoZi standard player so that it handles start and auto-completion itself when
 * currentScreen is 2, and passes every other case to the parent. In that mode startVideo sets up
 * the texture view, audio focus, keep-screen-on and the media data source directly. Completion
 * runs its own cleanup.
 */
package com.lornelia.cloud.util.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerManager;

public class VideoPlayer extends JZVideoPlayerStandard {
    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 全屏状态下自行处理，其余情况交给父类
    @Override
    public void startVideo() {
        if (currentScreen == 2) {
            initTextureView();
            addTextureView();

            AudioManager mAudioManager =
                (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Transient focus on the music stream is requested before playback is prepared.
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // The full source set goes in first, then the entry picked by currentUrlMapIndex, so
            // preparing uses the chosen URL.
            JZMediaManager.setDataSource(dataSourceObjects);
            JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
            onStatePreparing();
            // Registers this view with the player manager and copies its list position into the
            // shared media instance.
            JZVideoPlayerManager.setFirstFloor(this);
            JZMediaManager.instance().positionInList = positionInList;

            // Hides the replay label left over from an earlier completion.
            replayTextView.setVisibility(GONE);
        } else {
            super.startVideo();
        }
    }

    // 播放完成：全屏状态下自行处理，其余情况交给父类
    @Override
    public void onAutoCompletion() {
        if (currentScreen == 2) {
            Runtime.getRuntime().gc();
            Log.i("JiaoZiVideoPlayer", "onAutoCompletion  [" + this.hashCode() + "] ");
            onEvent(6);
            // Dialogs and the progress timer are cleared before the completed state is set, so
            // nothing keeps updating after playback ends.
            dismissVolumeDialog();
            dismissProgressDialog();
            dismissBrightnessDialog();
            cancelProgressTimer();

            onStateAutoComplete();
        } else {
            super.onAutoCompletion();
        }
    }

}
