/*
 * Shows a game's IDC nodes in a two-column grid and lets the user switch to another node after
 * confirming in a dialog. Server data can arrive through setServerInfo before or after the view
 * exists, and initView and setServerInfo each push the node list to the adapter once both are
 * present. A confirmed choice goes to the presenter's switchIdc, which later calls back into
 * selectItem and showMessage.
 */
package com.lornelia.cloud.app.testserver.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.cloud.app.testserver.widget.SpacingItemDecoration;
import com.lornelia.cloud.app.testserver.widget.TestServerNodeAdapter;
import com.lornelia.cloud.core.base.BaseFragment;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.gamestream.core.utils.ToastUtil;

public class TestServerFragment extends BaseFragment implements TestServerContract.View2 {
    private View rootView;
    @BindView(R.id.testserver_frag_recyclerview)
    RecyclerView mRecyclerView;
    private TestServerNodeAdapter adapter;
    private TestServerInfo serverInfo;
    private TestServerContract.Presenter presenter;
    private static String argResId = "testServerResId";
    private String resId;
    private HintDialog hintDialog;

    /**
     * The resource id travels in the fragment's arguments, so Android restores it when it
     * recreates the fragment.
     */
    public static TestServerFragment newInstance(String resId) {
        Bundle bundle = new Bundle();
        bundle.putString(argResId, resId);
        TestServerFragment testServerFragment = new TestServerFragment();
        testServerFragment.setArguments(bundle);
        return testServerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused. Before reuse it is detached from its old parent,
        // because Android will not add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_testserver, container, false);
            ButterKnife.bind(this, rootView);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        // Requires the fragment to be created through newInstance; otherwise getArguments()
        // returns null.
        resId = getArguments().getString(argResId);
        // The presenter's constructor passes itself to this view's render. attachView then creates
        // the API client, loading dialog, call list and callback that switchIdc needs.
        TestServerPresenter testServerPresenter = new TestServerPresenter(this);
        testServerPresenter.attachView();
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.px10),
                getResources().getDimensionPixelOffset(R.dimen.px10), 0, getResources().getDimensionPixelOffset(R.dimen.px20)));
        adapter = new TestServerNodeAdapter(getContext());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Ignores rapid repeated taps and any tap that comes before server data has
                // arrived.
                if (ClickThrottle.isRapidTap() || serverInfo == null) {
                    return;
                }
                if (adapter.getItem(position) == null || ((TestServerInfo.IdcListBean) adapter.getItem(position)).isIs_default()) {
                    //已经选中的不在选择
                    return;
                }
                TestServerInfo.IdcListBean idcListBean = (TestServerInfo.IdcListBean) adapter.getItem(position);
                // Built now from this row's node id and captured by the dialog listener below.
                SelectedIdcData data = new SelectedIdcData(serverInfo.getResid(), idcListBean.getId());
                // One dialog is reused, and its listener and tag are replaced on every tap, so
                // only the most recently tapped row is acted on.
                if (hintDialog == null) {
                    hintDialog = new HintDialog(getContext());
                }
                hintDialog.setListener(new HintDialog.HintDialogListener() {
                    @Override
                    public void onButtonClick(int which) {
                        // Only button 2 starts the switch; the listener does nothing for any other
                        // button.
                        if (which == 2) {
                            // Reads back the row position that was stored in the tag just before
                            // show.
                            int pos = (int) hintDialog.getTag();
                            presenter.switchIdc(data, pos);
                        }
                    }
                });
                hintDialog.setTag(position);
                hintDialog.setContent(String.format(getString(R.string.change_server), idcListBean.getTitle()));
                hintDialog.show();
            }
        });
        // Applies data that arrived through setServerInfo before the view was created.
        if (serverInfo != null) {
            adapter.setNewData(serverInfo.getIdc_list());
        }
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Can be called before the view exists; in that case initView applies the list later.
     */
    public void setServerInfo(TestServerInfo serverInfo) {
        this.serverInfo = serverInfo;
        if (adapter != null && serverInfo != null) {
            adapter.setNewData(serverInfo.getIdc_list());
        }
    }


    /**
     * Refreshes every row whose id matches, with no early break. It does nothing until the
     * adapter exists.
     */
    public void updateIdcItem(TestServerInfo.IdcListBean listBean) {
        // Uses each row's index in serverInfo's list as the adapter position, which matches how
        // that same list was passed to setNewData.
        if (adapter == null || serverInfo == null || serverInfo.getIdc_list() == null || serverInfo.getIdc_list().size() == 0) {
            return;
        }
        for (int i = 0; i < serverInfo.getIdc_list().size(); i++) {
            if (TextUtils.equals(serverInfo.getIdc_list().get(i).getId(), listBean.getId())) {
                adapter.notifyItemChanged(i);
            }
        }
    }


    @Override
    public void setPresenter(TestServerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String msg) {
        // Also shows the message as a toast, after the base class handles it.
        super.showMessage(msg);
        ToastUtil.getInstance().show(msg);
    }

    @Override
    public void selectItem(int position) {
        // The presenter's error path calls this with a position taken from the error arguments. It
        // is ignored before the adapter exists.
        if (adapter != null) {
            adapter.setDefaultPosition(position);
        }
    }
}
