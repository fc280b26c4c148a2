/*
 * Drives the About screen. attachView shows the version name and starts loading recommended apps,
 * whose reply is pushed back to the view. checkUpdate and downloadApp run on request, and
 * detachView cancels the pending recommendation call. The constructor registers the presenter with
 * the view through setPresenter, so creating it is enough for the view to hold it. Two AppInfo
 * types are in play: the imported one supplies the context and version, the bean one describes a
 * recommended app.
 */
package com.lornelia.cloud.app.about;

import android.support.annotation.NonNull;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.RecommendApp;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.DownloadManager;
import com.lornelia.cloud.util.UpdateChecker;
import com.fennevia.util.FileUtils;
import com.fennevia.util.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutPresenterImpl implements AboutContract.AboutPresenter {

    protected final AboutContract.AboutView view;
    /**
     * Created on the first update check and reused by later checks.
     */
    private UpdateChecker updater;
    /**
     * Kept so detachView can cancel a request still in flight.
     */
    private Call<RecommendApp> recommendCall;

    public AboutPresenterImpl(@NonNull AboutContract.AboutView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void checkUpdate() {
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.showMessage(AppInfo.getContext().getResources().getString(R.string.no_net));
            return;
        }

        if (updater == null) {
            updater = new UpdateChecker(view.getContext());
        }
        updater.check(true);
    }

    @Override
    public void loadRecommendApps() {
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            view.showMessage(AppInfo.getContext().getResources().getString(R.string.no_net));
            return;
        }
        // The empty info message stays up while the request runs and is cleared on both reply and
        // failure.
        view.showInfo("");
        recommendCall = ApiFactory.getYunApi().getCommendApps("list", "0", "1");
        recommendCall.enqueue(new Callback<RecommendApp>() {
            @Override
            public void onResponse(Call<RecommendApp> call, Response<RecommendApp> response) {
                if (response.isSuccessful()) {
                    handleRecommendApps(response.body());
                }
                view.clearMessages();
            }

            @Override
            public void onFailure(Call<RecommendApp> call, Throwable t) {
                view.clearMessages();
            }
        });
    }

    private void handleRecommendApps(RecommendApp body) {
        // Apps are shown only when success is "success" and status is 100; any other reply leaves
        // the list unchanged.
        if ("success".equals(body.getSuccess())) {
            if (body.getStatus()==100){
                view.showRecommendApps(body.getData());
            }
        }
    }

    @Override
    public void downloadApp(com.lornelia.cloud.bean.AppInfo app) {
        DownloadManager.getInstance().downloadWithListener(app, new DownloadManager.DownloadListener() {

            @Override
            public void onDownloadUpdate(com.lornelia.cloud.bean.AppInfo appInfo, int byteRead, byte status) {
                // Status 1 only shows the download_app message, -3 checks and installs the file,
                // -1 shows download_err, and any other status is ignored.
                if (status == 1) {
                    view.showMessage(AppInfo.getContext().getResources().getString(R.string.download_app));
                } else if (status == -3){
                    String fileName = DownloadManager.getLocalPath( appInfo.getUrl());
                    // The file path comes from the app URL through DownloadManager.getLocalPath.
                    // When checkApkFile returns "0", an install_err message is shown and the file
                    // is deleted; any other value installs it.
                    if (!"0".equals(ApkInstaller.checkApkFile(view.getContext(), fileName))) {
                        ApkInstaller.installApk(view.getContext(), fileName);
                    } else {
                        view.showMessage(AppInfo.getContext().getResources().getString(R.string.install_err));
                        FileUtils.deleteFile(fileName);
                    }
                } else if (status == -1) {
                    view.showMessage(AppInfo.getContext().getResources().getString(R.string.download_err));
                }
            }
        });
    }

    @Override
    public PresenterView getView() {
        return view;
    }

    @Override
    public void attachView() {
        view.showVersionName(AppInfo.getVersionName());
        loadRecommendApps();
    }

    @Override
    public void detachView() {
        if (null != recommendCall) {
            recommendCall.cancel();
        }
    }
}
