package com.lornelia.cloud.util.video;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.b_2;
import cn.jzvd.e_2;
import cn.jzvd.f;

public class VideoPlayer extends JZVideoPlayerStandard {
    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 全屏状态下自行处理，其余情况交给父类
    @Override
    public void f() {
        if (G == 2) {
            r();
            s();

            AudioManager mAudioManager =
                (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Transient gain asks other apps to pause briefly rather than stop, on the music
            // stream.
            mAudioManager.requestAudioFocus(C, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // The screen is kept on for the whole playback in this branch.
            e_2.b(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            b_2.g = e_2.a(an, ao);
            b_2.h = H;
            b_2.i = I;
            i();
            f.a(this);
            b_2.a().p = ap;

            aC.setVisibility(GONE);
        } else {
            super.f();
        }
    }

    // 播放完成：全屏状态下自行处理，其余情况交给父类
    @Override
    public void o() {
        if (G == 2) {
            // Forces a collection before the completion steps run.
            Runtime.getRuntime().gc();
            // Logged under the same tag and message the library uses, so log filters keep
            // matching.
            Log.i("JiaoZiVideoPlayer", "onAutoCompletion  [" + this.hashCode() + "] ");
            a(6);
            I();
            H();
            J();
            y();

            n();
        } else {
            super.o();
        }
    }

}
