/*
 * Declares Retrofit calls that report usage and diagnostics: app installs and logins, video, ad
 * and message clicks, user feedback, root-switch taps, network samples and delay logs. All are
 * form-encoded POSTs, and most forward a caller-built field map. log instead names its five
 * fields, which fixes the wire keys uname, serviceIp, delayTime, deviceSign and actionSign, and
 * Retrofit leaves out any of them passed as null. Every reply is SimpleResult except the one from
 * uploadSamplingNetWork, which returns UploadSamplingNetworkInfo.
 */
package com.lornelia.cloud.mode;

import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UploadSamplingNetworkInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LogApi {
    //安装APP统计功能
    @POST("api/v1/dlclient/install_app")
    @FormUrlEncoded
    Call<SimpleResult> logFirstInstall(@FieldMap Map<String, String> params);

    //登录APP统计功能
    @POST("api/v1/dlclient/login_app")
    @FormUrlEncoded
    Call<SimpleResult> logLoginLog(@FieldMap Map<String, String> params);

    //视频播放统计
    @POST("api/v1/videoPlayStat")
    @FormUrlEncoded
    Call<SimpleResult> logVideoClicked(@FieldMap Map<String, String> param);

    /**
     * Posts to dlbbs/message_center, a different route from the AppController/message_center path
     * used in SwlApi.
     */
    @POST("api/v1/dlbbs/message_center")
    @FormUrlEncoded
    Call<SimpleResult> messageClickStatistics(@FieldMap Map<String, String> param);

    //广告点击统计
    @POST("api/v1/guidePageStat")
    @FormUrlEncoded
    Call<SimpleResult> logAdClicked(@FieldMap Map<String, String> param);

    //上传用户反馈
    @FormUrlEncoded
    @POST("api/v1/dlclient/user_feedback")
    Call<SimpleResult> uploadFeedback(@FieldMap Map<String, String> params);

    //root开关点击上报
    @FormUrlEncoded
    @POST("api/v1/dlclient/change_root_mode")
    Call<SimpleResult> rootSwitchsClicked(@FieldMap Map<String, String> params);

    //采样网络信息
    @FormUrlEncoded
    @POST("api/v1/dlclient/network_testing")
    Call<UploadSamplingNetworkInfo> uploadSamplingNetWork(@FieldMap Map<String, String> params);

    //上传延迟日志
    @FormUrlEncoded
    @POST("api/v1/delaylog")
    Call<SimpleResult> log(
            @Field("uname") String name,
            @Field("serviceIp") String serviceIp,
            @Field("delayTime") String delay,
            @Field("deviceSign") String sign,
            @Field("actionSign") String action
    );
}
