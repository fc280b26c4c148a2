package com.lornelia.cloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.UpdateInfo;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.wiget.dialog.UpdateAppDialog;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the open host's api/v2/client/update whether a newer version exists for this version code.
 * A reply with a download url opens {@link UpdateAppDialog}, which downloads and installs it. A
 * check the user asked for (About us) also says when the app is up to date or the check failed;
 * the silent check of the home page says nothing then.
 */
public class UpdateChecker {

    private final Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void check(final boolean manual) {
        Map<String, String> params = new HashMap<>();
        params.put("version", "" + AppInfo.getVersionCode());
        params.put("mark", "1");
        // auth is computed from the map as it is at this call, after version and mark are in.
        params.put("auth", CryptoUtil.encrypt(ParamSigner.sign(params)));
        // On Android, Retrofit runs the callback on the main thread, so the dialog and toast can
        // be shown from it.
        ApiFactory.getOpenApi().checkUpdate(params).enqueue(new Callback<UpdateInfo>() {
            @Override
            public void onResponse(Call<UpdateInfo> call, Response<UpdateInfo> response) {
                UpdateInfo info = response.body();
                // No url means no update; a successful reply without one counts as up to date.
                if (response.isSuccessful() && info != null && info.getData() != null
                        && !TextUtils.isEmpty(info.getData().getUrl())) {
                    UpdateAppDialog dialog = new UpdateAppDialog(context);
                    dialog.setUpdateInfo(info);
                    dialog.show();
                } else if (manual) {
                    // A successful reply with a body but no url is the latest version; an error
                    // status or empty body is a server error.
                    ToastUtil.getInstance().show(context.getString(response.isSuccessful() && info != null
                            ? R.string.update_latest_version : R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<UpdateInfo> call, Throwable t) {
                // Network or conversion failures; the silent check stays quiet.
                if (manual) {
                    ToastUtil.getInstance().show(DLException.getException(context, t).getExceptionMsg());
                }
            }
        });
    }
}
