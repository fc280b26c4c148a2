/*
 * Declares the session-management endpoints as a Retrofit interface: Retrofit generates the
 * implementation, and each method returns a Call that does nothing until it is executed or
 * enqueued. Every method sends its map as form-urlencoded POST fields. The paths have no leading
 * slash, so Retrofit resolves them under whatever base URL its builder was given, which must end
 * in a slash as the BaseApi hosts do.
 */
package com.lornelia.gamestream.core.api;

import com.lornelia.gamestream.core.io.sessionapp.ConsumptionByVolumeRes;
import com.lornelia.gamestream.core.io.sessionapp.DiscountPeriodRes;
import com.lornelia.gamestream.core.io.sessionapp.GetMerryGoRoundRes;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;
import com.lornelia.gamestream.core.io.sessionapp.PartnerConsumeConfirmRes;
import com.lornelia.gamestream.core.io.sessionapp.PostDelayTimeRes;
import com.lornelia.gamestream.core.io.sessionapp.QuitSessionAppRes;
import com.lornelia.gamestream.core.io.sessionapp.QuitSessionTipRes;
import com.lornelia.gamestream.core.io.sessionapp.RepairServerRes;
import com.lornelia.gamestream.core.io.sessionapp.RestartSessionRes;
import com.lornelia.gamestream.core.io.sessionapp.SessionAppRes;
import com.lornelia.gamestream.core.io.sessionapp.SessionInfoRes;
import com.lornelia.gamestream.core.io.sessionapp.SessionUserInfoRes;
import com.lornelia.gamestream.core.io.sessionapp.SetTimeOffRes;
import com.lornelia.gamestream.core.io.sessionapp.SystemResetSessionRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Because the host is not part of any path, which server answers depends on the Retrofit instance
 * this interface is created from, and BaseApi places some of these paths on different hosts.
 * Retrofit rejects a null key or null value in a FieldMap with an IllegalArgumentException when it
 * builds the request.
 */
public interface SessionApi {

    /**
     * 移除session
     * <p>
     * POST BaseApi.QUIT_SESSION_APP_ADDRESS
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/exit_server")
    Call<QuitSessionAppRes> quitSession(@FieldMap Map<String, String> params);

    /**
     * 获取session
     * <p>
     * POST BaseApi.SESSION_APP_ADDRESS
     */
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service")
    Call<SessionAppRes> getSessionApp(@FieldMap Map<String, String> params);

    /**
     * 获取sessionInfo
     * <p>
     * POST BaseApi.GET_SESSION_INFO_ADDRESS
     */
    @FormUrlEncoded
    @POST("api/index.php/server/get_session_key")
    Call<SessionInfoRes> getSessionInfo(@FieldMap Map<String, String> params);

    /**
     * 系统重启(所有)
     * <p>
     * POST BaseApi.RESTART_SESSION_ADDRESS
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/restart")
    Call<RestartSessionRes> restartSession(@FieldMap Map<String, String> params);

    /**
     * 系统复位
     * <p>
     * POST BaseApi.SYSTEM_RESET_SESSION_ADDRESS
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/resetSystem")
    Call<SystemResetSessionRes> systemResetSession(@FieldMap Map<String, String> params);

    /**
     * 查询用户信息
     * <p>
     * POST BaseApi.GET_SESSION_USER_INFO_ADDRESS
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/use_info")
    Call<SessionUserInfoRes> getSessionUserInfo(@FieldMap Map<String, String> params);

    /**
     * 一键修复(即服务器修复连接)
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/repair_server_connect")
    Call<RepairServerRes> doRepairServiceConnect(@FieldMap Map<String, String> params);

    /**
     * 按量消费
     * <p>
     * POST BaseApi.CONSUMPTION_BY_VOLUME_ADDRESS
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/to_anliang")
    Call<ConsumptionByVolumeRes> consumptionByVolume(@FieldMap Map<String, String> params);

    /**
     * 获取退出session的提示
     * <p>
     * POST BaseApi.QUIT_SESSION_TIP_ADDRESS
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/exit_server_txt")
    Call<QuitSessionTipRes> quitSessionTip(@FieldMap Map<String, String> params);

    /**
     * 获取定时退出的项
     * <p>
     * POST BaseApi.GET_TIME_OFF_ADDRESS
     */
    @FormUrlEncoded
    @POST("api/index.php/user/list_user_off_time")
    Call<GetTimeOffRes> getTimeOff(@FieldMap Map<String, String> params);

    /**
     * 设置定时退出的项
     * <p>
     * POST BaseApi.SET_TIME_0FF_ADDRESS
     */
    @FormUrlEncoded
    @POST("api/index.php/user/set_user_off_time")
    Call<SetTimeOffRes> setTimeOff(@FieldMap Map<String, String> params);

    /**
     * 上报延迟
     */
    @FormUrlEncoded
    @POST("api/v1/delaylog")
    Call<PostDelayTimeRes> postDelayTime(@FieldMap Map<String, String> params);

    /**
     * Same path as BaseApi.SWITCH_STATUS_ADDRESS, which BaseApi places on the BASE_ADDRESS host.
     */
    @FormUrlEncoded
    @POST("api/index.php/service/switchStatus")
    Call<DiscountPeriodRes> discountPeriod(@FieldMap Map<String, String> params);

    /**
     * Matches BaseApi.GET_ALL_LIST, which BaseApi places on the BASE_ADDRESS_YUN host rather than
     * BASE_ADDRESS.
     */
    @FormUrlEncoded
    @POST("api/apk/get_allList.php")
    Call<GetMerryGoRoundRes> getMerryGoRound(@FieldMap Map<String, String> params);

    /**
     * Matches BaseApi.PARTNER_CONSUME_CONFIRM on the BASE_GW_ADDRESS host; in V mode that host
     * falls back to the release gateway.
     */
    @FormUrlEncoded
    @POST("api/partners/PartnerConsumeConfirmApi.php")
    Call<PartnerConsumeConfirmRes> partnerConsumeConfirm(@FieldMap Map<String, String> params);
}
