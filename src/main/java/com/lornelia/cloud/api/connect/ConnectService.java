/*
 * Declares a Retrofit service of form-encoded POST endpoints for server lookup, IDC listing,
 * connection repair, IP lookup and service connection. Each method takes its form fields as a
 * string map and returns a Call that has not yet run, so the caller must enqueue or execute it.
 */
package com.lornelia.cloud.api.connect;

import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.TestDelayServerData;
import com.lornelia.cloud.data.io.connect.ConnectServiceByAssistRes;
import com.lornelia.cloud.data.io.connect.GetIpRes;
import com.lornelia.cloud.data.io.connect.RepairServerRes;
import com.lornelia.cloud.data.io.connect.TestServerRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ConnectService {
    /**
     * FieldMap sends each map entry as one form field, and this interface adds no fields of its
     * own, so anything the server needs, such as a signed auth value, must be put into the map by
     * the caller. A null key or value makes Retrofit throw when the request is built.
     */
    @FormUrlEncoded
    @POST("api/index.php/user/server_by_cid")
    Call<TestServerRes> doGetTestServerRes(@FieldMap
                                                   Map<String,String> params);

    @FormUrlEncoded
    @POST("api/index.php/user/list_idc")
    Call<TestDelayServerData> getIdcList(@FieldMap
                                                 Map<String,String> params);


    @FormUrlEncoded
    @POST("api/index.php/serverMange/repair_server_connect")
    Call<RepairServerRes> doRepairServiceConnect(@FieldMap
                                                         Map<String,String> params);


    @FormUrlEncoded
    @POST("api/index.php/client/client_getIP")
    Call<GetIpRes> getIp(@FieldMap
                                 Map<String,String> params);

    /**
     * 请求方式：post
     */
    @FormUrlEncoded
    @POST("api/index.php/service/connect_service_choice")
    Call<Connect> doConnectServiceChoice(@FieldMap
                                                 Map<String,String> params);

    @FormUrlEncoded
    @POST("api/index.php/service/conncet_service_by_assist")
    Call<ConnectServiceByAssistRes> doConnectServiceByAssist(@FieldMap
                                                                     Map<String,String> params);
}
