/*
 * Plays a video with the inherited standard player and reports each start to a logging API. setUp
 * stores the URL and an id from its extra arguments, and setVideoPosition records which slot the
 * player fills. When startVideo runs, it builds a single VideoLog from these values and the user's
 * phone number, signs it, and sends it in the background without using the response.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayerStandard;

import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.VideoLog;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频播放的View
 */
public class VideoView extends JZVideoPlayerStandard {

    /**
     * Slot numbers sent as the position field of each video log.
     */
    public static final int TYPE_FIRST = 1;//第一个
    public static final int TYPE_SECOND = 2;//第二个

    private String videoUrl;//视频路径
    private String videoId;
    private List<VideoLog> videoLogs;
    private int position = TYPE_FIRST;//视频播放的位置

    public VideoView(Context context) {
        super(context);
    }

    /**
     * The other fields are set only in this XML constructor; with the one-argument constructor,
     * videoLogs stays null and startVideo() would throw.
     */
    public VideoView(Context context, AttributeSet attr) {
        super(context, attr);
        titleTextView.setVisibility(GONE);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Sets the inherited ratio fields to 335:190, width to height.
        widthRatio = 335;
        heightRatio = 190;
        videoLogs = new ArrayList<>(1);
    }

    public void setVideoPosition(int position) {
        this.position = position;
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        this.videoUrl = url;
        // The first extra argument must be the video id as a String; with no extras, or a first
        // extra of another type, this throws.
        this.videoId = (String) objects[0];
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // Only the log for the current start is sent, so earlier entries are cleared first.
        videoLogs.clear();
        //统计数据
        String phone = "member".equals(UserUtil.getUserType()) ? (String) SpUtils.get(getContext(), "UserPhoneNum", "") : null;
        VideoLog videoLog = new VideoLog(phone, videoId, position + "", videoUrl);
        videoLogs.add(videoLog);
        Map<String, String> map = new HashMap<>(2);
        map.put("data", new Gson().toJson(videoLogs));
        // The signature covers only the data entry, because auth is added after it has been
        // computed.
        map.put("auth", CryptoUtil.encode(ParamSigner.toSignString(map)));
        // The request runs asynchronously and both callbacks are empty, so a failed log is neither
        // retried nor reported.
        ApiFactory.getLogApi().logVideoClicked(map).enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {

            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {

            }
        });
    }
}
