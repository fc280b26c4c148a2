/*
 * MVP contract for a product list: the presenter fetches products for a category id, and the view
 * shows either the list or an empty state.
 */
package com.lornelia.cloud.product;

import com.lornelia.cloud.bean.Products;
import com.fennevia.basemvp.BaseView;
import com.fennevia.basemvp.IPresenter;

import java.util.List;

public class ProductContract {

    public interface View2 extends BaseView {

        void showProducts(List<Products> products);
        void showEmpty();
    }

    public interface Presenter extends IPresenter<View2> {

        void fetchProducts(String categoryID);
    }
}
