/*
 * Declares the main Retrofit service for the cloud-server client: getting a socket connection
 * address, listing and probing IDC lines, switching, resetting and releasing servers, the trial
 * queue, billing confirmations, login and user settings. Every method is a form-encoded POST, and
 * most take a FieldMap, which leaves parameter names and values to the caller. Replies are read as
 * SimpleResult, BaseEncryptData, a dedicated bean, or an ApiResponse wrapper around the payload
 * type. A returned Call sends nothing until execute or enqueue, and each Call runs once; clone it
 * to retry.
 */
package com.lornelia.cloud.mode;

import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.LoginBean;
import com.lornelia.cloud.bean.PayComfirm;
import com.lornelia.cloud.bean.ProductCode;
import com.lornelia.cloud.bean.QueueInfo;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.TestDelayServerData;
import com.lornelia.cloud.bean.TouristsAccount;
import com.lornelia.cloud.bean.UsableIdc;
import com.lornelia.cloud.bean.UseServiceInfo;
import com.lornelia.cloud.bean.UserSettingData;
import com.lornelia.cloud.bean.UserSettingInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Paths have no leading slash, so Retrofit resolves each one relative to the base URL, which must
 * end in a slash, and keeps any path prefix the base carries. Some methods differ only by letter
 * case, such as changeserver and changeServer, and they post to different endpoints.
 */
public interface Api {

    //获取socket连接地址,
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_choice")
    Call<Connect> connect(@FieldMap Map<String, String> param);

    //列表展示idc线路,
    @FormUrlEncoded
    @POST("api/index.php/user/list_idc")
    Call<TestDelayServerData> getServerList(@FieldMap Map<String, String> param);

    //拨测实时上传延时列表接口
    @FormUrlEncoded
    @POST("api/index.php/user/list_detail_idc")
    Call<TestServerDelayData> getTestServerList(@FieldMap Map<String, String> param);

    //获取服务列表
    @FormUrlEncoded
    @POST("api/index.php/service/list_inuse_service")
    Call<UseServiceInfo> getUseServiceInfo(@FieldMap Map<String, String> param);

    //切换系统个数,
    @FormUrlEncoded
    @POST("api/index.php/serverMange/switchSystemText")
    Call<SimpleResult> getChangeServerText(@FieldMap Map<String, String> param);

    //切换系统,
    @FormUrlEncoded
    @POST("api/index.php/serverMange/switchSystem")
    Call<ApiResponse<Connect.Meal>> changeserver(@FieldMap Map<String, String> param);

    //重置系统,
    @FormUrlEncoded
    @POST("api/index.php/serverMange/restart")
    Call<SimpleResult> resetServer(@FieldMap Map<String, String> param);

    //释放服务
    @FormUrlEncoded
    @POST("api/index.php/serverMange/exit_server_txt")
    Call<SimpleResult> getReleaseTxt(@FieldMap Map<String, String> param);

    /**
     * Paired by path with getReleaseTxt: that one posts to exit_server_txt, this one to
     * exit_server, and both replies are read as SimpleResult.
     */
    @FormUrlEncoded
    @POST("api/index.php/serverMange/exit_server")
    Call<SimpleResult> releaseServer(@FieldMap Map<String, String> param);

    //切换服务
    @FormUrlEncoded
    @POST("api/index.php/user/set_idc")
    Call<SimpleResult> changeServer(@FieldMap Map<String, String> param);

    //取消使用状态,
    @FormUrlEncoded
    @POST("api/index.php/service/cancel_use_status")
    Call<SimpleResult> cancelServer(@FieldMap Map<String, String> param);

    /**
     * The other billing calls read their replies as ApiResponse<Connect.Meal>, but this reply from
     * anliang_confirm is decoded straight into PayComfirm; ensureConsume is the call that posts to
     * connect_service_by_anliang.
     */
    @FormUrlEncoded
    @POST("api/index.php/service/anliang_confirm")
    Call<PayComfirm> anliangConfirm(@FieldMap Map<String, String> param);

    //加入试玩队列,
    @FormUrlEncoded
    @POST("api/index.php/queue/insert")
    Call<ApiResponse<Connect.QueBean>> joinQue(@FieldMap Map<String, String> param);

    //排除试玩队列,
    @FormUrlEncoded
    @POST("api/index.php/queue/delete")
    Call<SimpleResult> cancelQue(@FieldMap Map<String, String> param);

    //查找队列状态,
    @FormUrlEncoded
    @POST("api/index.php/queue/fetch_user_queue")
    Call<ApiResponse<QueueInfo>> getQueueInfo(@FieldMap Map<String, String> param);

    //查找试玩次数,
    @FormUrlEncoded
    @POST("api/index.php/service/check_experience")
    Call<ApiResponse<List<String>>> checkExperience(@FieldMap Map<String, String> param);

    //延迟计费确认
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_by_timeInterval")
    Call<ApiResponse<Connect.Meal>> enterTimeLenMode(@FieldMap Map<String, String> param);

    //七日无忧延迟链接确认
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_by_confirm")
    Call<ApiResponse<Connect.Meal>> ensureConnect(@FieldMap Map<String, String> param);

    //按量计费,
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_by_anliang")
    Call<ApiResponse<Connect.Meal>> ensureConsume(@FieldMap Map<String, String> param);

    //扣币确认
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_by_queue")
    Call<ApiResponse<Connect.Meal>> ensureUse(@FieldMap Map<String, String> param);

    /**
     * Shares the ApiResponse<Connect.Meal> reply type with changeserver, enterTimeLenMode,
     * ensureConnect, ensureConsume and ensureUse, so one handler can consume any of them.
     */
    @FormUrlEncoded
    @POST("api/index.php/service/switchStatus")
    Call<ApiResponse<Connect.Meal>> switchStatus(@FieldMap Map<String, String> param);

    //安全登录
    @FormUrlEncoded
    @POST("api/index.php/user/login_app")
    Call<ApiResponse<LoginBean>> login(@FieldMap Map<String, String> params);

    //退出登录
    @FormUrlEncoded
    @POST("api/index.php/user/login_out")
    Call<SimpleResult> loginOut(@FieldMap Map<String, String> params);

    //试玩用户入口
    @FormUrlEncoded
    @POST("api/index.php/user/create_tourists_system")
    Call<TouristsAccount> create_tourists_system(@FieldMap Map<String, String> params);

    //获取用户设置选项
    @FormUrlEncoded
    @POST("api/index.php/user/user_settings")
    Call<UserSettingInfo> getUserSettingInfo(@FieldMap Map<String, String> params);

    //获取ip
    @FormUrlEncoded
    @POST("api/index.php/client/client_getIP")
    Call<ApiResponse<String>> getIp(@FieldMap Map<String, String> params);

    //获取自选idc工作模式
    @FormUrlEncoded
    @POST("api/index.php/user/user_speed_mode")
    Call<ApiResponse<UserSettingData>> getAutoSelectIdcMode(@FieldMap Map<String, String> params);

    //设置自选idc工作模式
    @FormUrlEncoded
    @POST("api/index.php/user/set_speed_mode")
    Call<SimpleResult> setSelectIdcMode(@FieldMap Map<String, String> params);

    //回传自选结果
    @FormUrlEncoded
    @POST("api/index.php/user/list_idc_set")
    Call<SimpleResult> setSelectedList(@FieldMap Map<String, String> params);

    //获取用户服务状态
    @FormUrlEncoded
    @POST("api/index.php/serverMange/user_service_status")
    Call<BaseEncryptData> getServiceState(@FieldMap Map<String, String> params);

    //上传服务器用户选择记录
    @FormUrlEncoded
    @POST("api/index.php/user/idc_list_check")
    Call<ApiResponse<UsableIdc>> uploadUsableIdcList(@FieldMap Map<String, String> params);

    /**
     * This is not the same call as uploadUsableIdcList even though the names nearly match: it
     * posts to list_detail_idc_submit and expects a list of SelectedIdcData instead of a single
     * UsableIdc.
     */
    @FormUrlEncoded
    @POST("api/index.php/user/list_detail_idc_submit")
    Call<ApiResponse<List<SelectedIdcData>>> uploadUseableIdcList(@FieldMap Map<String, String> params);

    /**
     * YunApi declares a method with this name that posts to get_allList.php and returns Products.
     * This one posts to list_often_service and returns ProductCode items, so the interface you
     * call decides the endpoint.
     */
    @FormUrlEncoded
    @POST("api/index.php/service/list_often_service")
    Call<ApiResponse<List<ProductCode>>> getOfenUsedProducts(@FieldMap Map<String, String> params);

    /**
     * Posts to add_often_service, next to the list_often_service read above; the reply carries
     * only a SimpleResult.
     */
    @FormUrlEncoded
    @POST("api/index.php/service/add_often_service")
    Call<SimpleResult> addService(@FieldMap Map<String, String> params);

    /**
     * The only method here without a map: the caller supplies the Accept-Encoding header and the
     * action field. When a caller sets Accept-Encoding itself, OkHttp no longer adds gzip or
     * unzips the response transparently, so the body arrives exactly as encoded. Reading it as a
     * String needs a converter on the Retrofit instance that produces strings.
     */
    @FormUrlEncoded
    @POST("abtest.php")
    Call<String> test(@Header("Accept-Encoding") String encoding, @Field("action") String action);
}
