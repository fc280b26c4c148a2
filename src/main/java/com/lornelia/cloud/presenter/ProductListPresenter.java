/*
 * Loads a service's product list for a view: it shows any cached list at once, then, when the
 * network is up, requests a fresh list from the server with signed parameters, shows it and writes
 * it back to the cache. The pending request is kept so onDestroy can cancel it, and cancelled
 * calls report no error.
 */
package com.lornelia.cloud.presenter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.product.ProductContract;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.fennevia.basemvp.BasePresenter;
import com.fennevia.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListPresenter extends BasePresenter<ProductContract.View2> implements ProductContract.Presenter {

    /**
     * Holds only the most recent request; each fetchProducts call replaces it, and onDestroy
     * cancels it.
     */
    private Call<ApiResponse<List<Products>>> productCall;

    @Override
    public void onStart() {
        super.onStart();
    }

    public void loadProducts(String serviceCode) {

        // A null serviceCode does nothing; the cached list is shown even when null, and showEmpty
        // is called only when offline with no cache.
        if (serviceCode != null) {

            List<Products> list = AppCache.loadServiceProducts(serviceCode);
            view.showProducts(list);

            if (!NetworkUtils.isNetworkConnected(view.getContext())) {       //网络不可用

                if (list == null) {
                    view.showEmpty();
                }

            } else {

                fetchProducts(serviceCode);
            }

        }
    }

    /**
     * 从服务器获取
     *
     * @param serviceCode 服务号
     */
    @Override
    public void fetchProducts(String serviceCode) {

        Map<String, String> map = new HashMap<>();
        map.put("op_type", "get_productsList");
        map.put("service_code", serviceCode);
        map.put("source", "1");
        map.put("device", "2");
        map.put("get_whole", "1");
        // The last-modify time is read from AppCache under this service's list key.
        map.put("last_modify_time", AppCache.getLastModifyTime(AppCache.getServiceListKey(serviceCode)));

        // Only member users send the phone number saved in SpUtils as the username.
        if ("member".equals(UserUtil.getUserType())) {
            map.put("username", (String) SpUtils.get(view.getContext(), "UserPhoneNum", ""));
        }

        // The signature covers every parameter added so far; auth is added afterwards and carries
        // the encrypted signature.
        String sign = ParamSigner.sign(map);
        map.put("auth", CryptoUtil.encrypt(sign));

        productCall = ApiFactory.getYunApi().getServiceList(map);
        productCall.enqueue(new Callback<ApiResponse<List<Products>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Products>>> call, Response<ApiResponse<List<Products>>> response) {

                if (response.isSuccessful() && response.body() != null) {

                    ApiResponse<List<Products>> apiResponse = response.body();

                    // A successful response whose status is not 100 updates neither the view nor
                    // the cache.
                    if (apiResponse.isSuccess()) {

                        if (apiResponse.getStatus() == 100) {
                            view.showProducts(apiResponse.getData());
                            AppCache.saveServiceProducts(serviceCode, apiResponse);
                        }

                    } else {

                        view.showError(apiResponse.getMsg());
                    }


                } else {

                    view.showError(getString(R.string.server_err));
                }

            }

            @Override
            public void onFailure(Call<ApiResponse<List<Products>>> call, Throwable t) {
                // Cancellation from onDestroy lands here; returning early keeps the destroyed view
                // from showing an error.
                if (call.isCanceled()) return;
                view.showError(getString(R.string.server_err));
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (productCall != null) productCall.cancel();
    }
}
