/*
 * Plays a short beep and a vibration as a user prompt, following stored preferences and the ringer
 * mode. The constructor reads the preferences through updataPrefs, which builds a prepared
 * MediaPlayer from a raw resource only when sound is allowed. playAlarmSoundAndVibrate then starts
 * that player and vibrates as the two flags say. The player is shared state guarded by the
 * instance lock: onCompletion rewinds it, onError releases and rebuilds it for errors other than
 * server death, and close releases it.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;

import java.io.IOException;

/**
 * 提示管理者</br>
 */
public class PromptManager implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = PromptManager.class.getSimpleName();
    private static final float ALARM_VOLUME = 0.80f;
    private static final long VIBRATE_DURATION = 600L;

    private boolean playAlarm;
    private boolean vibrate;
    private Context mContext;
    private MediaPlayer mMediaPlayer;

    public PromptManager(Context context) {
        mContext = context;
        mMediaPlayer = null;
        // The flags are read here and again after a player error, not on each prompt.
        updataPrefs();
    }

    /**
     * 播放声音，震动
     */
    public synchronized void playAlarmSoundAndVibrate() {
        // mMediaPlayer is null when sound was off at construction or the player could not be
        // built, and then no sound is played.
        if (playAlarm && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) mContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 更新声音，震动状态
     */
    private synchronized void updataPrefs() {
        playAlarm = shouldAlarm(mContext);
        vibrate = SPController.getInstance().getBooleanValue("key_vibrate", true);
        // A player is created only if none exists, so repeated calls keep the prepared one.
        if (playAlarm && mMediaPlayer == null) {
            mMediaPlayer = buildMediaPlayer(mContext);
        }
    }

    /**
     * 是否播放铃声
     */
    private static boolean shouldAlarm(Context activity) {

        boolean playAlarm = SPController.getInstance().getBooleanValue("key_play_alarm", true);
        if (playAlarm) {
            AudioManager audioService = (AudioManager) activity
                    .getSystemService(Context.AUDIO_SERVICE);

            // Silent and vibrate ringer modes suppress the beep even when the preference is on.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playAlarm = false;
            }
        }
        return playAlarm;
    }

    /**
     * 构建多媒体播放器
     */
    private MediaPlayer buildMediaPlayer(Context activity) {

        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        AssetFileDescriptor file = activity.getResources().openRawResourceFd(
                R.raw.dl_beep);

        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(),
                    file.getStartOffset(), file.getLength());
            file.close();
            // Both channels are set to 0.80 relative to the stream volume.
            mediaPlayer.setVolume(ALARM_VOLUME, ALARM_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException ioe) {
            GSLog.severe("buildMediaPlayer Error: " + ioe.getMessage());
            // On failure null is returned, which the rest of the class treats as no sound.
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Rewinds so that the next start() replays the beep from the beginning.
        mediaPlayer.seekTo(0);
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            if (AppInfo.isDevelopMode()) {

            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            return true;
        } else {
            // possibly media player error, so release and recreate
            mp.release();
            // Cleared before updataPrefs so that it builds a fresh player if sound is still
            // enabled.
            mMediaPlayer = null;
            updataPrefs();
        }
        return true;
    }

    /**
     * 关闭播放器
     */
    public synchronized void close() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
