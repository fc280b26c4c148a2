/*
 * Looks up product details for a list of product codes with a signed request and returns them
 * through ProductsCallback. HTTP errors, missing bodies and transport failures all go to onError
 * with an empty message. Only a body that reports failure passes the server message on.
 */
package com.lornelia.cloud.mode;

import com.lornelia.cloud.bean.Products;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通过产品id获取产品信息
 *
 */
public class ProductsRequest {


    /**
     * @param productCodes productCodeList
     */
    public static void getProducts(String productCodes, final ProductsCallback callback) {
        // productCodes is sent as a single string. callback must be non-null, because both
        // outcomes call it without a check.
        Map<String, String> params = new HashMap<>();
        params.put("op_type", "get_productsList");
        params.put("productCodeList", productCodes);
        params.put("source", "1");
        params.put("device", "2");

        // 参数签名
        String signData = ParamSigner.buildSignData(params);
        // auth is computed over the four parameters above and must be put last, after signing.
        String auth = CryptoUtil.getAuth(signData);
        params.put("auth", auth);

        ApiFactory.getYunApi().getProductsByCode(params).enqueue(new Callback<ApiResponse<List<Products>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Products>>> call, Response<ApiResponse<List<Products>>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onError("");
                    return;
                }

                ApiResponse<List<Products>> apiResponse = response.body();
                if (!apiResponse.isSuccess()) {
                    callback.onError(apiResponse.getMsg());
                    return;
                }
                // The data list from the body is handed to onSuccess as it is, with no further
                // checks.
                callback.onSuccess(apiResponse.getData());
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Products>>> call, Throwable t) {
                callback.onError("");
            }
        });

    }

    /**
     * onError gets an empty string for transport and HTTP failures, and the server message for an
     * unsuccessful body.
     */
    public interface ProductsCallback {
        void onSuccess(List<Products> list);
        void onError(String msg);
    }
}
