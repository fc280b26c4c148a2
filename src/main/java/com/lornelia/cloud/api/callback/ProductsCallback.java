/*
 * Offers start and finish hooks, separate deliveries for Products and ProductCode lists, and a
 * failure with isOndglServer and a message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.ProductCode;
import com.lornelia.cloud.bean.Products;

import java.util.List;

public interface ProductsCallback {
    void onStart();
    void onProductsLoaded(List<Products> list);
    void onProductCodesLoaded(List<ProductCode> list);
    void onFailure(boolean isOndglServer, String msg);
    void onFinish();
}
