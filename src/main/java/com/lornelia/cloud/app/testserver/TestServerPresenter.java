/*
 * Fetches the server list with node delays, copies in delays from the previous cache, and passes
 * the result to the view, which filters it; the merged data is then cached again. After a test,
 * uploadSelection sends the cached usable nodes, and the reply marks each server's selected node
 * as default before cached delays are laid over the view's list and redrawn. attachView has to run
 * before any fetch, because the API client, callbacks and loading dialog are created there.
 * AppCache is the store both paths read and write.
 */
package com.lornelia.cloud.app.testserver;

import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.SelectedIdcCallback;
import com.lornelia.cloud.api.callback.TestServerDelayCallback;
import com.lornelia.cloud.api.idc.IdcApi;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.fennevia.util.Logger2;
import com.fennevia.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class TestServerPresenter implements TestServerContract.Presenter {
    /**
     * Held both directly and through a weak reference; callbacks check the weak one through
     * isViewAttached, and detachView clears both.
     */
    private TestServerContract.View2 view;
    private WeakReference<TestServerContract.View2> viewRef;
    private IdcApi apiClient;
    private TestServerDelayCallback delayCallback;
    private SelectedIdcCallback selectedIdcCallback;
    /**
     * Every server-list fetch is recorded for cancellation; upload requests are not.
     */
    private List<Call> calls = new ArrayList<>();
    private LoadingDialog loadingDialog;


    public TestServerPresenter(TestServerContract.View2 view) {
        this.view = view;
        viewRef = new WeakReference<TestServerContract.View2>(this.view);
        this.view.setPresenter(this);
    }

    @Override
    public PresenterView getView() {
        return viewRef.get();
    }

    @Override
    public void attachView() {
        apiClient = new IdcApi();
        initCallbacks();
        // Needs the view's context, and must exist before fetchServers(true) shows it.
        loadingDialog = new LoadingDialog(viewRef.get().getContext());
        fetchServers(true);
    }

    private void initCallbacks() {
        delayCallback = new TestServerDelayCallback() {
            @Override
            public void onDelayData(TestServerDelayData data, boolean synced) {
                // A null reply or a detached view is ignored.
                if (data == null || !isViewAttached())
                    return;
                dismissLoading();
                mergeDelayData(data);
            }

            // For each new server with a resid and nodes, finds the cached server with the same
            // resid and copies delay and fluctuation from cached nodes with the same id, so a new
            // node n5 with no delay takes the cached n5 value, say "40"; entries without a resid,
            // nodes or an id are skipped.
            private void mergeDelayData(TestServerDelayData newData) {
                //先判断与历史缓存
                if (newData == null || newData.getData() == null)
                    return;
                TestServerDelayData cacheData = AppCache.loadTestServerDelayData();
                if (cacheData != null && cacheData.getData() != null) {
                    for (TestServerInfo tsi : newData.getData()) {
                        if (tsi == null)
                            continue;
                        if (TextUtils.isEmpty(tsi.getResid()) || tsi.getIdc_list() == null || tsi.getIdc_list().size() == 0)
                            continue;
                        for (TestServerInfo ctsi : cacheData.getData()) {
                            if (ctsi == null)
                                continue;
                            if (TextUtils.isEmpty(ctsi.getResid()) || ctsi.getIdc_list() == null || ctsi.getIdc_list().size() == 0)
                                continue;
                            if (tsi.getResid().equals(ctsi.getResid())) {
                                for (TestServerInfo.IdcListBean isid : tsi.getIdc_list()) {
                                    if (isid == null || TextUtils.isEmpty(isid.getId()))
                                        continue;
                                    for (TestServerInfo.IdcListBean ci : ctsi.getIdc_list()) {
                                        if (cacheData == null || TextUtils.isEmpty(ci.getId()))
                                            continue;
                                        if (isid.getId().equals(ci.getId())) {
                                            isid.setDelay(ci.getDelay());
                                            isid.setNetFluctuate(ci.getNetFluctuate());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // showDelayData runs filterServers on these same objects, so the cache is written
                // with the reordered node lists; extra is saved separately as well.
                viewRef.get().showDelayData(newData);
                AppCache.saveTestServerDelayData(newData);
                if (newData.getExtra() != null) {
                    AppCache.saveTestServerDelayExtra(newData.getExtra());
                }
            }

            @Override
            public void onFailure(boolean needMessage, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    if (needMessage)
                        viewRef.get().showMessage(msg);
                }
            }
        };
        selectedIdcCallback = new SelectedIdcCallback() {
            @Override
            public void onSelectedIdcs(ApiResponse<List<SelectedIdcData>> SelectedCISs, String message, boolean equal, boolean needCompareRetry) {
                if (isViewAttached()) {
                    // A failed reply, or one with no data, still refreshes the view from cached
                    // delays.
                    if (SelectedCISs.isSuccess() && SelectedCISs.getData() != null) {//接口请求成功获取数据成功
                        markDefaultIdcs(SelectedCISs.getData());
                        // True only on the first completion after a start; the list is then
                        // fetched again without the loading dialog.
                        if (needCompareRetry) {
                            fetchServers(false);
                        }
                    } else {
                        mergeCachedDelays();
                    }
                }
            }

            // For each selected entry, flags the first node of the matching server whose id equals
            // select_idc. An empty selection only reapplies cached delays, and a view with no list
            // stops here without a redraw.
            private void markDefaultIdcs(List<SelectedIdcData> ids) {
                if (ids == null || ids.size() == 0) {
                    mergeCachedDelays();
                    return;
                }
                List<TestServerInfo> servers = viewRef.get().getServers();
                if (servers == null)
                    return;

                for (SelectedIdcData sis : ids) {
                    for (TestServerInfo csi : servers) {
                        if (sis.getResid().equals(csi.getResid()) && csi.getIdc_list() != null) {
                            for (TestServerInfo.IdcListBean isi : csi.getIdc_list()) {
                                if (isi.getId().equals(sis.getSelect_idc())) {
                                    isi.setIs_default(true);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The flags are set on the view's own objects, and this redraws them together with
                // the cached delays.
                mergeCachedDelays();
            }

            @Override
            public void onFailure(boolean needCompareRetry, String msg) {
                if (isViewAttached()) {
                    mergeCachedDelays();
                }
            }
        };
    }

    @Override
    public void fetchServers(boolean showloading) {
        // When offline, the net_err message is shown and neither the request nor the loading
        // dialog starts.
        if (!NetworkUtils.isConnected(viewRef.get().getContext())) {
            viewRef.get().showMessage(getStringOrEmpty(R.string.net_err));
            return;
        }
        if (showloading)
            loadingDialog.show();
        Call call = apiClient.getTestServerList2("", false, delayCallback);
        calls.add(call);

    }

    /**
     * Lays cached delays over the view's current list and redraws it without sorting again. Cached
     * servers are scanned from last to first and each match overwrites the last one, so if one
     * resid and node id appear at index 0 and 2, the index-0 values remain.
     */
    private void mergeCachedDelays() {
        if (!isViewAttached())
            return;
        TestServerDelayData cacheData = AppCache.loadTestServerDelayData();
        // With no cached servers, nothing is redrawn.
        if (cacheData == null || cacheData.getData() == null || cacheData.getData().size() == 0)
            return;
        List<TestServerInfo> servers = viewRef.get().getServers();

        if (servers == null)
            return;
        for (TestServerInfo tsi : servers) {
            for (TestServerInfo.IdcListBean isid : tsi.getIdc_list()) {
                for (int i = cacheData.getData().size() - 1; i >= 0; i--) {
                    TestServerInfo ctsi = cacheData.getData().get(i);
                    // A cached server without nodes is skipped.
                    if (ctsi.getIdc_list() == null || ctsi.getIdc_list().size() == 0)
                        continue;
                    if (ctsi.getResid().equals(tsi.getResid())) {
                        int idcsize = ctsi.getIdc_list().size();
                        for (int id = 0; id <= idcsize - 1; id++) {
                            TestServerInfo.IdcListBean cid = ctsi.getIdc_list().get(id);
                            if (cid.getId().equals(isid.getId())) {
                                isid.setDelay(cid.getDelay());
                                isid.setNetFluctuate(cid.getNetFluctuate());
                                isid.setResid(tsi.getResid());
                            }
                        }
                    }
                }
            }
        }
        viewRef.get().showServers(servers);
    }

    /**
     * Reorders each server's nodes into four groups, each sorted by the node's natural order:
     * delay at most excellentrange, delay at most mediumrange, delay above that, and empty delay
     * last; null nodes are dropped. With limits 50 and 100, delays "120", "", "30" and "80" become
     * 30, 80, 120 and then the empty one. Servers are changed in place and the same list is
     * returned.
     */
    @Override
    public List<TestServerInfo> filterServers(List<TestServerInfo> serverLists, int excellentrange, int mediumrange) {
        // Null or empty input gives a new empty list, never null.
        if (serverLists == null || serverLists.size() == 0)
            serverLists = new ArrayList<TestServerInfo>();
        else {

            // A 0 limit, as before any extra block arrives, leaves every node list in server
            // order.
            if (excellentrange == 0 || mediumrange == 0)
                return serverLists;
            for (int i = 0; i < serverLists.size(); i++) {
                TestServerInfo server = serverLists.get(i);
                List<TestServerInfo.IdcListBean> tmplist = new ArrayList<TestServerInfo.IdcListBean>();
                List<TestServerInfo.IdcListBean> excellentlist = new ArrayList<TestServerInfo.IdcListBean>();
                List<TestServerInfo.IdcListBean> mediumlist = new ArrayList<TestServerInfo.IdcListBean>();
                List<TestServerInfo.IdcListBean> poorlist = new ArrayList<TestServerInfo.IdcListBean>();
                List<TestServerInfo.IdcListBean> badlist = new ArrayList<TestServerInfo.IdcListBean>();
                for (TestServerInfo.IdcListBean node : server.getIdc_list()) {
                    if (node == null)
                        continue;
                    if (TextUtils.isEmpty(node.getDelay())) {
                        badlist.add(node);
                        continue;
                    }
                    int res = Integer.parseInt(node.getDelay());

                    // If mediumrange is not above excellentrange, the middle group stays empty.
                    if (res <= excellentrange) {
                        excellentlist.add(node);
                    } else if (res <= mediumrange) {
                        mediumlist.add(node);
                    } else {
                        poorlist.add(node);
                    }
                }
                if (excellentlist.size() > 0) {
                    Collections.sort(excellentlist);
                    tmplist.addAll(excellentlist);
                }
                if (mediumlist.size() > 0) {
                    Collections.sort(mediumlist);
                    tmplist.addAll(mediumlist);
                }
                if (poorlist.size() > 0) {
                    Collections.sort(poorlist);
                    tmplist.addAll(poorlist);
                }
                if (badlist.size() > 0) {
                    Collections.sort(badlist);
                    tmplist.addAll(badlist);
                }
                server.setIdc_list(tmplist);
            }
        }
        return serverLists;
    }

    @Override
    public void uploadSelection(boolean equal, boolean needCompareRetry) {
        // A missing or empty usable list sends nothing, so no marking or refetch follows.
        List<UseableIdc> usablelist = AppCache.loadTestServerUsableIdcs();
        if (usablelist == null || usablelist.size() == 0)
            return;
        Logger2.log("BY000", "TestServerPresenter - upload");
        // The reply goes to selectedIdcCallback; this request is not added to calls.
        apiClient.uploadUseableIdcList2("", usablelist, equal, needCompareRetry, selectedIdcCallback);
    }

    /**
     * Gives an empty string when no view is attached.
     */
    private String getStringOrEmpty(int res) {
        return isViewAttached() ? viewRef.get().getContext().getString(res) : "";
    }

    /**
     * Dismisses only a dialog that is showing, so calling it more than once does nothing extra.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void detachView() {
        // Pending requests are cancelled (the list keeps its entries) and the view is let go, so
        // replies still under way see isViewAttached report false.
        for (Call c : calls) {
            c.cancel();
        }
        view = null;
        viewRef.clear();
    }

    /**
     * True while the weak reference still gives a view, and false after detachView clears it.
     */
    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
