/*
 * Sends a client network report: the request fields are copied into a string map, signed with an
 * auth value, and posted through a Retrofit service built for the statistics host, with the Call
 * handed back to the caller.
 */
package com.lornelia.gamestream.core.api;

import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.api.listener.OnPostNetworkInfoListener;
import com.lornelia.gamestream.core.io.networkinfo.NetworkInfoReq;
import com.lornelia.gamestream.core.io.networkinfo.NetworkInfoRes;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogApi {

    /**
     * Returns the same Call it has already enqueued, which lets SiteApi keep it for cancellation
     * by tag.
     */
    public Call doPostNetworkInfo(NetworkInfoReq networkInfoReq, OnPostNetworkInfoListener listener) {
        Map<String, String> params = doPostNetworkInfoParams(networkInfoReq);

        LogService logService = RetrofitClient.createPostDelayTimeService(LogService.class);
        Call<NetworkInfoRes> call = logService.doPostNotworkInfo(params);

        call.enqueue(new Callback<NetworkInfoRes>() {
            @Override
            public void onResponse(Call<NetworkInfoRes> call, Response<NetworkInfoRes> response) {

            }

            @Override
            public void onFailure(Call<NetworkInfoRes> call, Throwable t) {

            }
        });

        return call;
    }

    private Map<String, String> doPostNetworkInfoParams(NetworkInfoReq networkInfoReq) {
        Map<String, String> params = new HashMap<>();

        // Appending an empty string turns these getters' values into text; if a getter returns a
        // null object reference, the field is sent as the text "null" rather than left out.
        params.put("type", networkInfoReq.getType() + "");
        params.put("uname", networkInfoReq.getUname());
        params.put("clientVersion", networkInfoReq.getClientVersion() + "");
        params.put("networkType", networkInfoReq.getNetworkType() + "");
        params.put("resolvingPower", networkInfoReq.getResolvingPower());
        params.put("systemVersion", networkInfoReq.getSystemVersion());
        params.put("serIp", networkInfoReq.getSerIp());

        // The signature is computed over the seven fields before auth is inserted, so auth never
        // signs itself; a field added after this line would be sent but left outside the
        // signature.
        String auth =CryptoUtil.encrypt(ParamSigner.joinParams(params));
        params.put("auth",auth);

        return params;
    }

}
