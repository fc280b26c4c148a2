/*
 * Sends one video-click record to the log API. Each call builds a one-entry list with the record,
 * serializes it to JSON, signs it and adds an encoded auth value, then enqueues the request
 * asynchronously. A static list is reused across calls.
 */
package com.lornelia.cloud.util.video;

import android.content.Context;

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

public class VideoLogReporter {
    /**
     * Created lazily and cleared on each call, so it holds only the record being sent.
     */
    private static List<VideoLog> videoLogs;

    /**
     * 播放点击量上报
     */
    public static void reportVideoClick(final Context context, String videoId, String url, String pageUrl) {
        if (videoLogs == null) {
            videoLogs = new ArrayList<>(1);
        }
        videoLogs.clear();
        String phone;
        // Only member users send a phone number. Other users send null, and a member with nothing
        // stored sends an empty string.
        if ("member".equals(UserUtil.getUserType())) {
            phone = (String) SpUtils.get(context, "UserPhoneNum", "");
        } else {
            phone = null;
        }
        VideoLog videoLog = new VideoLog(phone, videoId, pageUrl, url);
        videoLogs.add(videoLog);

        Map<String, String> params = new HashMap<>(2);
        String json = new Gson().toJson(videoLogs);
        params.put("data", json);
        // The signature covers only the "data" entry, because "auth" is added afterwards.
        String sign = ParamSigner.sign(params);
        String auth = CryptoUtil.encode(sign);
        params.put("auth", auth);
        // Both callbacks are empty, so the result and any failure are dropped without a retry.
        ApiFactory.getLogApi().logVideoClicked(params).enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
            }
        });
    }
}
