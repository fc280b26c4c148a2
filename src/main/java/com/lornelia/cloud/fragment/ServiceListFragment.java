/*
 * Shows the products for one product code in a two-column grid and opens a product's detail screen
 * when its card is tapped. Data loads only while the fragment is visible to the user. The first
 * visible load goes through the presenter; later ones reuse the products cached in the fragment.
 * The presenter calls back into showProducts, which fills the cache and the adapter, or into
 * showEmpty, which inflates or reveals an error page with a retry button. While the fragment is
 * resumed, network changes trigger a reload unless the error page exists and is hidden, and the
 * parent container's height is resized to fit every row of cards.
 */
package com.lornelia.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.product.ProductContract;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.presenter.ProductListPresenter;
import com.lornelia.cloud.receiver.NetChangeListener;
import com.lornelia.cloud.receiver.NetworkReceiverManager;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.wiget.adapter.ServiceListAdapter;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;
import com.fennevia.util.ScreenUtils;
import com.fennevia.basemvp.BaseFragment;
import com.fennevia.view.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServiceListFragment extends BaseFragment<ProductContract.View2, ProductListPresenter>
        implements ProductContract.View2, NetChangeListener, BaseRecyclerAdapter.OnItemClickListener {

    @BindView(R.id.serviceListFrgment_errpage_layout_stub)
    ViewStub mErrPageViewStub;
    @BindView(R.id.serviceListFragment_RecyclerView)
    RecyclerView mServicelistRv;
    /**
     * Key under which withProductCode stores, and getProductCode reads, the product code in the
     * arguments Bundle.
     */
    private final String argKey = "keyProductCodeArgs";
    private View errorPageView;
    /**
     * Cache of the last non-null list given to showProducts; while it is empty, becoming visible
     * triggers a network load instead of a redraw from memory.
     */
    private List<Products> products = new ArrayList<>();
    private ServiceListAdapter adapter;
    /**
     * Parent passed to onCreateView; updateContainerHeight resizes this view, not the fragment's
     * own root.
     */
    private ViewGroup container;
    /**
     * Kept across onCreateView calls so the inflated layout, its bindings and its adapter are
     * built only once.
     */
    private View rootView;

    public ServiceListFragment() {
    }

    /**
     * getProductCode depends on these arguments, so create the fragment through this method before
     * it loads. The call replaces any earlier arguments Bundle.
     */
    public ServiceListFragment withProductCode(String productCode) {
        Bundle args = new Bundle();
        args.putString(argKey, productCode);
        setArguments(args);
        return this;
    }

    private String getProductCode() {
        return getArguments().getString(argKey);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_servicelist, container, false);
            ButterKnife.bind(this, rootView);
            initAdapter();
        } else {
            // A view that still has a parent cannot be added to a new one, so the reused root is
            // detached from its old parent first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        }
        // Visibility may be reported before the view exists, when the load would be skipped, so
        // the check is repeated once the view is ready.
        loadDataIfVisible(getUserVisibleHint());
        return rootView;
    }

    private void initAdapter() {
        adapter = new ServiceListAdapter(getActivity(), mServicelistRv);
        // Two columns; updateContainerHeight counts rows with the same column count.
        adapter.setGrid(true, 2);
        adapter.setOnItemClickListener(this);
        mServicelistRv.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadDataIfVisible(isVisibleToUser);
    }

    private void loadDataIfVisible(boolean isVisibleToUser) {
        // Needs a presenter; while it is null, nothing loads until a later visibility change or
        // view creation.
        if (isVisibleToUser && presenter != null && products.size() == 0) {
            presenter.loadProducts(getProductCode());
            Logger2.log("BY", "[ServiceListFragment--showData--from net]");
        } else if (isVisibleToUser && presenter != null && products.size() != 0) {
            Logger2.log("BY", "[ServiceListFragment--showData--memory]");
            if (errorPageView != null) {
                errorPageView.setVisibility(View.GONE);
            }
            adapter.setData(products);
            updateContainerHeight(products.size());
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int i) {
        // Taps that come too close together are ignored, so one card does not open the detail
        // screen twice.
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        // Each card carries its Products item as the view tag; a missing tag or product code is
        // ignored.
        Products products = (Products) view.getTag();

        if (products == null || products.getProductcode() == null) {
            return;
        }
        // Falls back to an empty title color when the product has no extra configuration.
        ServiceInfoActivity.startWithTitleColor(getActivity(), products.getProductcode(), products.getExtra_configure() != null
                ? products.getExtra_configure().getTitle_color() : "");

    }

    @Override
    public void showProducts(List<Products> products) {
        // The cache is replaced only by a non-null list, so a null result leaves the earlier
        // products cached.
        if (products != null) {
            this.products.clear();
            this.products.addAll(products);
        }
        if (errorPageView != null) {
            errorPageView.setVisibility(View.GONE);
        }
        adapter.setData(products);
        if (products != null) {
            updateContainerHeight(products.size());
        }
    }

    @Override
    public void showEmpty() {
        try {
            // A ViewStub inflates only once; on later calls it is no longer in the layout and
            // inflate throws, so the catch just shows the error page that was inflated before.
            mErrPageViewStub.inflate();
            errorPageView = rootView.findViewById(R.id.serviceListFrgment_errpage_layout);
            rootView.findViewById(R.id.view_errpage_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        } catch (Exception exception) {
            errorPageView.setVisibility(View.VISIBLE);
        }
    }

    // Two-column grid: size the container to fit every row of cards
    private void updateContainerHeight(int size) {
        if (container != null) {
            // Example: with screen width 1080, dp2px(60)=180, dp2px(90)=270 and dp2px(20)=60, w is
            // 900, each card is 450/1.426≈315.6, a row is 585, five items make 3 rows, and the
            // height is 585*3+60=1815.
            float w = ScreenUtils.getScreenWidth((Activity) getContext()) - dp2px(60);
            float cardWAndH = (w / 2) / 1.426f;
            int onceH = (int) (cardWAndH + dp2px(90));
            // Rounds up, so an odd item count still gets a row for its last card; 5 items give
            // 2+1=3 rows.
            int rowCount = size / 2 + size % 2;
            int marginBottom = dp2px(20);
            int dstH = onceH * rowCount + marginBottom;

            ViewGroup.LayoutParams lp = container.getLayoutParams();
            // If the container has no layout params yet, new ones are created that fill the
            // parent's width.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dstH);
            }
            lp.height = dstH;
            container.setLayoutParams(lp);
        }
    }

    /**
     * Retry button handler: it is throttled against rapid taps and only asks for data when the
     * network is available, showing a toast otherwise.
     */
    private void retryLoad() {
        if (ClickThrottle.isRapidTap()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(getString(R.string.net_err));
        } else {
            presenter.loadProducts(getProductCode());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so network changes are received
        // only while the fragment is in the foreground.
        NetworkReceiverManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkReceiverManager.getInstance().unregister(this);
    }

    @Override
    public void onNetworkChanged(int which) {
        // Skips the reload only when the error page exists and is hidden; it reloads when the page
        // is showing and also when it was never inflated.
        if (!(errorPageView != null && errorPageView.getVisibility() == View.GONE)) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                showToast(getString(R.string.net_err));
            } else {
                presenter.loadProducts(getProductCode());
            }
        }
    }
}
