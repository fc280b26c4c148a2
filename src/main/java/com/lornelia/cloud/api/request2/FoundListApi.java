/*
 * Requests the discover list and hands either the list or a result with a message to a
 * FoundCallback. The request carries the last modification time cached under "Found_Key", and the
 * status of a successful reply tells whether a new list came back.
 */
package com.lornelia.cloud.api.request2;

import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.App;
import com.lornelia.cloud.api.callback.FoundCallback;
import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoundListApi {

    public Call getFoundList(FoundCallback callback) {
        // Apart from last_modify_time every entry is fixed; auth is made from the signature of
        // these four entries and is added after signing.
        Map<String,String> params = new HashMap<>(5);
        params.put("op_type", "get_discoverList");
        params.put("video_listType", "1");
        params.put("mark", "21");
        params.put("last_modify_time", AppCache.getLastModifyTime("Found_Key"));
        String uid = ParamSigner.sign(params);
        params.put("auth", CryptoUtil.encrypt(uid));
        Call<ApiResponse<List<Found>>> call = ApiFactory.getYunApi().getFound(params);
        call.enqueue(new Callback<ApiResponse<List<Found>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Found>>> call, Response<ApiResponse<List<Found>>> response) {
                if (callback != null) {
                    if (response.isSuccessful() && response.body() != null) {
                        ApiResponse<List<Found>> body = response.body();
                        if (body.isSuccess()) {
                            // A success with any status other than 100 carries no new list; it
                            // ends the refresh through onResult with no message to show.
                            if (body.getStatus() == 100) {
                                // The whole body goes along with the list so the callback can read
                                // fields beyond the data.
                                callback.onFoundList(body.getData(), body);
                            } else {
                                callback.onResult(true, true, "");
                            }
                        } else {
                            // An unsuccessful body passes its server message on, with true as the
                            // first argument as for any parsed reply.
                            callback.onResult(true, true, body.getMsg());
                        }
                    } else {
                        // Non-2xx replies and null bodies use false as the first argument and no
                        // message; transport failures below also use false and add the message
                        // DLException builds from the Throwable.
                        callback.onResult(false, true, "");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Found>>> call, Throwable t) {
                if (callback != null) {
                    callback.onResult(false, true, DLException.getException(App.getAppContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }

}
