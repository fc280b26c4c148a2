/*
 * Declares the Retrofit service for account, purchase, message, home-page and game-configuration
 * requests. Many methods share one server script, such as get_allList.php, dealControl.php,
 * userControl.php, usersControl.php or smsCtrl.php. On those, the fields put in the map or form
 * decide which operation the server runs, and the chosen method only fixes how Retrofit parses the
 * reply. getVerifyCode is overloaded: adding the sixth field, msg, changes the reply type from
 * SimpleResult to VerificationRes.
 */
package com.lornelia.cloud.mode;

import okhttp3.MultipartBody;

import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.bean.SafetyCodeRestBean;
import com.lornelia.cloud.app.accountassistant.bean.StatusBean;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.PayData;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.RecommendApp;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.SwitchControlBean;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.data.io.verification.VerificationRes;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface YunApi {
    //更新用户头像
    @POST("api/apk/ModifyAvatar.php")
    Call<SimpleResult> upload(@Body MultipartBody body);

    //验证用户信息,
    @FormUrlEncoded
    @POST("api/tech/userdetail.php")
    Call<ApiResponse<UserInfo>> getUserInfo(@Field("uname") String name, @Field("pwd") String pwd, @Field("token") String token);

    //更换昵称,
    @FormUrlEncoded
    @POST("api/apk/ModifyNickname.php")
    Call<BaseEncryptData> changeNickname(@FieldMap Map<String, String> params);

    //绑定手机号,
    @FormUrlEncoded
    @POST("api/smsCtrl.php")
    Call<SimpleResult> getVerifyCode(@Field("mobile") String mobile, @Field("type") String type, @Field("validate_code") String validate_code, @Field("sign") String sign, @Field("auth") String auth);

    //绑定手机号,
    @FormUrlEncoded
    @POST("api/smsCtrl.php")
    Call<VerificationRes> getVerifyCode(@Field("mobile") String mobile, @Field("type") String type, @Field("validate_code") String validate_code, @Field("sign") String sign, @Field("auth") String auth, @Field("msg") String msg);

    //绑定手机号,
    @FormUrlEncoded
    @POST("api/smsCtrl.php")
    Call<VerificationRes> getVoiceVerifyCode(@Field("msgEvent") String msgEvent, @Field("mobile") String mobile, @Field("type") String type, @Field("validate_code") String validate_code, @Field("sign") String sign, @Field("auth") String auth, @Field("msg") String msg);

    //服务中心
    @FormUrlEncoded
    @POST("api/dealControl.php")
    Call<SimpleResult> buy(@FieldMap Map<String, String> param);

    //服务状态,
    @FormUrlEncoded
    @POST("api/dealControl.php")
    Call<SimpleResult> payStatus(@FieldMap Map<String, String> param);

    //服务商品,
    @FormUrlEncoded
    @POST("api/apk/get_allList.php")
    Call<ApiResponse<List<Products>>> getServiceList(@FieldMap Map<String, String> param);

    /**
     * buy, payStatus and pay all post to dealControl.php and differ only in reply type, so the
     * map's contents must produce a response shaped like PayData for this one to parse.
     */
    @FormUrlEncoded
    @POST("api/dealControl.php")
    Call<PayData> pay(@FieldMap Map<String, String> param);

    /**
     * Another get_allList.php call; unlike getServiceList, the reply here is decoded as a bare
     * KindsData, not an ApiResponse wrapper.
     */
    @FormUrlEncoded
    @POST("api/apk/get_allList.php")
    Call<KindsData> getServiceKinds(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("api/apk/pageShare.php")
    Call<SimpleResult> pageShare(@FieldMap Map<String, String> param);

    /**
     * Posts to getSafetyCode.php and reads ApiResponse<SafetyCodeRestBean>; the reset call,
     * setSafetyCodeState, uses resetSafetyCode.php.
     */
    @FormUrlEncoded
    @POST("api/apk/getSafetyCode.php")
    Call<ApiResponse<SafetyCodeRestBean>> getSafetyCodeRestData(@FieldMap Map<String, String> param);

    /**
     * userControl.php also serves readMessageItem, newMessageCenter, verifPassword,
     * setPushRegisterId, resetPsw, bindPhone and checkVerifyCode, so only the map's fields tell
     * the server which of these runs.
     */
    @FormUrlEncoded
    @POST("api/userControl.php")
    Call<SimpleResult> deleteMessageItem(@FieldMap Map<String, String> param);

    /**
     * Same script as deleteMessageItem; only the map's contents separate the two.
     */
    @FormUrlEncoded
    @POST("api/userControl.php")
    Call<SimpleResult> readMessageItem(@FieldMap Map<String, String> param);

    /**
     * Reads from userControl.php into MessageCenterRes, the only reply type on that script that is
     * not SimpleResult.
     */
    @FormUrlEncoded
    @POST("api/userControl.php")
    Call<MessageCenterRes> newMessageCenter(@FieldMap Map<String, String> param);

    /**
     * Reply typed BaseEncryptData, as for changeNickname, checkLogin, getPrompt and the
     * usersControl.php calls, rather than ApiResponse.
     */
    @FormUrlEncoded
    @POST("api/apk/login_business.php")
    Call<BaseEncryptData> loginBusiness(@FieldMap Map<String, String> param);

    @GET("api/apk/get_region_list.php")
    Call<ApiResponse<List<GameConfigAccount>>> getGameConfigList();

    @FormUrlEncoded
    @POST("api/apk/getGameStatus.php")
    Call<ApiResponse<StatusBean>> getGameStatus(@FieldMap Map<String, String> param);

    /**
     * usersControl.php, with an extra s, is a different script from userControl.php. It is shared
     * with putforwardState and bindWeChat, and all three are read as BaseEncryptData.
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> confrimPurtforward(@FieldMap Map<String, String> param);

    /**
     * Same script and reply type as confrimPurtforward; the map decides which operation runs.
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> putforwardState(@FieldMap Map<String, String> param);

    //重置安全码
    @FormUrlEncoded
    @POST("api/apk/resetSafetyCode.php")
    Call<SimpleResult> setSafetyCodeState(@FieldMap Map<String, String> param);

    //验证用户登录状态,
    @FormUrlEncoded
    @POST("api/apk/client_login.php")
    Call<BaseEncryptData> checkLogin(@FieldMap Map<String, String> param);

    //从后台获取滚动字幕,
    @FormUrlEncoded
    @POST("api/apk/get_allList.php")
    Call<ApiResponse<List<AdText>>> getAdText(@FieldMap Map<String, String> param);

    //设置页模块开关控制（公告，常玩游戏，游戏配置）
    @FormUrlEncoded
    @POST("api/apk/clientControl.php")
    Call<ApiResponse<SwitchControlBean>> getSwitchControl(@FieldMap Map<String, String> param);

    //首页信息提示,
    @FormUrlEncoded
    @POST("api/apk/get_prompt_info.php")
    Call<BaseEncryptData> getPrompt(@FieldMap Map<String, String> param);

    //验证登录码
    @FormUrlEncoded
    @POST("api/userControl.php")
    Call<SimpleResult> verifPassword(@FieldMap Map<String, String> param);

    //设置推送 registerID,
    @FormUrlEncoded
    @POST("api/userControl.php")
    Call<SimpleResult> setPushRegisterId(@FieldMap Map<String, String> param);

    //发送短信验证码,
    @FormUrlEncoded
    @POST("api/yzm/getCode.php")
    Call<SimpleResult> getImgCode(@Field("op_type") String optype, @Field("time") String time, @Field("mobile") String mobile, @Field("operation") String operation, @Field("sign") String sign);


    //服务列表
    @FormUrlEncoded
    @POST("api/apk/get_allList.php")
    Call<ApiResponse<ServiceInfo>> getServiceInfo(@FieldMap Map<String, String> param);

    /**
     * Posts to userControl.php like bindPhone, so the map's fields separate this call from the
     * others on that script.
     */
    @FormUrlEncoded
    @POST("api/userControl.php")
    Call<SimpleResult> resetPsw(@FieldMap Map<String, String> param);

    /**
     * Goes to usersControl.php, not userControl.php, and returns BaseEncryptData.
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> bindWeChat(@FieldMap Map<String, String> param);

    //获取游戏列表
    @FormUrlEncoded
    @POST("api/apk/get_allList.php")
    Call<ApiResponse<List<Products>>> getProductsByCode(@FieldMap Map<String, String> param);

    //获取服务权限
    @FormUrlEncoded
    @POST("api/apk/get_allList.php")
    Call<SimpleResult> getServiceAuthority(@FieldMap Map<String, String> param);

    //发送授权邮件
    @FormUrlEncoded
    @POST("api/apk/email_chg.php")
    Call<SimpleResult> bindEmail(@Field("uname") String uname, @Field("pwd") String pwd, @Field("email") String email);


    /**
     * Takes a map, while checkVerifyCode on the same userControl.php script names its three fields
     * explicitly.
     */
    @FormUrlEncoded
    @POST("api/userControl.php")
    Call<SimpleResult> bindPhone(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("api/userControl.php")
    Call<SimpleResult> checkVerifyCode(@Field("type") String type, @Field("mobile") String mobile, @Field("yzm") String yzm);

    /**
     * Posts to novice_guide.php; the caller unpacks the reply like the other BaseEncryptData
     * replies.
     */
    @FormUrlEncoded
    @POST("api/apk/novice_guide.php")
    Call<BaseEncryptData> isShowNoviceGuide(@FieldMap Map<String, String> param);

    //发现列表
    @FormUrlEncoded
    @POST("api/apk/get_allList.php")
    Call<ApiResponse<List<Found>>> getFound(@FieldMap Map<String, String> param);
    //轮播图信息
    @FormUrlEncoded
    @POST("api/apk/get_allList.php")
    Call<BannerInfo> getBannerInfo(@FieldMap Map<String, String> param);

    //游戏列表
    @FormUrlEncoded
    @POST("api/apk/get_allList.php")
    Call<ApiResponse<List<Products>>> getOfenUsedProducts(@FieldMap Map<String, String> param);

    //退出登录
    @FormUrlEncoded
    @POST("api/tech/app_logout.php")
    Call<SimpleResult> loginOut(@FieldMap Map<String, String> param);

    //删除消息
    @FormUrlEncoded
    @POST("api/apk/delMsg.php")
    Call<SimpleResult> delMsg(@FieldMap Map<String, String> param);

    //应用推荐接口
    @FormUrlEncoded
    @POST("api/shop/about_us.php")
    Call<RecommendApp> getCommendApps(@Field("op") String op, @Field("time") String time, @Field("mark") String mark);
}
