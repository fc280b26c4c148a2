/*
 * Sends the user's node choice to the server and shows the outcome in the fragment. The
 * constructor links the view, and attachView must run next to create the API client, loading
 * dialog, call list and shared callback. switchIdc then shows the loading dialog and starts the
 * request. The callback closes the dialog and, while the view is reachable, shows a message or
 * moves the selection; detachView cancels every stored call.
 */
package com.lornelia.cloud.app.testserver.fragment;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.IntResultCallback;
import com.lornelia.cloud.api.idc.IdcApi;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.wiget.dialog.LoadingDialog;
import com.fennevia.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TestServerPresenter implements TestServerContract.Presenter {

    private WeakReference<TestServerContract.View2> viewRef;
    private TestServerContract.View2 view;
    private List<Call> calls;
    private IntResultCallback callback;
    private LoadingDialog loadingDialog;
    private IdcApi apiService;

    public TestServerPresenter(TestServerContract.View2 view) {
        this.view = view;
        viewRef = new WeakReference<>(view);
        view.render(this);
    }

    @Override
    public PresenterView getView() {
        return viewRef.get();
    }

    @Override
    public void attachView() {
        apiService = new IdcApi();
        // Uses the view's context, so attachView must run while the view is still alive.
        this.loadingDialog = new LoadingDialog(viewRef.get().getContext());
        this.calls = new ArrayList<>();
        initCallback();
    }

    private void initCallback() {
        callback = new IntResultCallback() {
            @Override
            public void onError(int code, String... e) {
                if (isViewAttached()) {
                    dismissLoading();
                    // Expects e[0] to be a numeric position string and e[1] a message. The view's
                    // selection is set to that position and the message is shown.
                    viewRef.get().selectItem(Integer.valueOf(e[0]));
                    viewRef.get().showMessage(e[1]);
                }
            }

            @Override
            public void onResult(int code, boolean success, String msg) {
                if (isViewAttached()) {
                    dismissLoading();
                    // On failure nothing is shown; only the loading dialog closes.
                    if (success) {
                        viewRef.get().showMessage(msg);
                    }
                }
            }
        };
    }


    @Override
    public void switchIdc(SelectedIdcData data, int selectP) {
        if (!isViewAttached() || data == null) {
            return;
        }
        // The network check runs only when a context is available. With no network, an error
        // message is shown and no request is made.
        if (viewRef.get().getContext()!=null && !NetworkUtils.isNetworkAvailable(viewRef.get().getContext())) {
            viewRef.get().showMessage(viewRef.get().getContext().getString(R.string.net_err));
            return;
        }
        loadingDialog.show();
        Call call = apiService.setSelectedIdc(data, selectP, callback);
        // Stored so that detachView can cancel it.
        calls.add(call);
    }


    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detachView() {
        dismissLoading();
        for (Call call : calls) {
            call.cancel();
        }
    }
}
