/*
 * Message list, read-marking and deletion all post to the same AppController/message_center path,
 * so only the caller's field map selects the action. Only the list reply parses as MessageBean.
 */
package com.lornelia.cloud.mode;

import com.lornelia.cloud.bean.MessageBean;
import com.lornelia.cloud.bean.SimpleResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SwlApi {

    //消息列表
    @FormUrlEncoded
    @POST("AppController/message_center")
    Call<MessageBean> messageCenter(@FieldMap Map<String, String> params);

    //消息已读
    @FormUrlEncoded
    @POST("AppController/message_center")
    Call<SimpleResult> messageRead(@FieldMap Map<String, String> params);

    //删除消息
    @FormUrlEncoded
    @POST("AppController/message_center")
    Call<SimpleResult> deleteMessage(@FieldMap Map<String, String> params);

}
