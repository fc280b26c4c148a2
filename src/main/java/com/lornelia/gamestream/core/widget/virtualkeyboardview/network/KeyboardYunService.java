package com.lornelia.gamestream.core.widget.virtualkeyboardview.network;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.BaseEncryptData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The keyboard library on the yun host. Every call posts the encrypted form fields that
 * {@link KeyboardApiClient} builds (event "keyboard", the action in "method") to the same
 * controller; the reply carries its payload encrypted in data.
 */
public interface KeyboardYunService {

    /** method=cateList: the keyboard categories. */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> getClassifyList(@FieldMap Map<String, String> params);

    /** method=myKeyboard: one page of the user's own keyboards. */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> getMyKeyboardList(@FieldMap Map<String, String> params);

    /** method=addKeyboard: saves a keyboard layout. */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> uploadKeyboard(@FieldMap Map<String, String> params);

    /** method=myCollect: one page of the keyboards the user collected. */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> getCollectKeyboards(@FieldMap Map<String, String> params);

    /** method=search: one page of keyboards found by category and name. */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> getSearchKeyboards(@FieldMap Map<String, String> params);

    /** method=collect: adds a keyboard to, or removes it from, the user's collection. */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> collectKeyboard(@FieldMap Map<String, String> params);

    /** method=like: likes or unlikes a keyboard. */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> likeKeyboard(@FieldMap Map<String, String> params);

    /** method=use: records that a keyboard was used. */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> recordUse(@FieldMap Map<String, String> params);
}
