/*
 * Declares the account-info screen's contract: the view shows user info and a login prompt, and
 * the presenter loads info, logs out, selects a portrait through TakePhoto, and handles permission
 * results.
 */
package com.lornelia.cloud.app.accountinfo;

import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.presenter.PresenterView;
import com.lornelia.cloud.core.presenter.Presenter;
import com.jph.takephoto.app.TakePhoto;

public interface AccountInfoContract {

    interface AccountInfoView extends PresenterView<AccountInfoPresenter> {

        void showUserInfo(UserInfo userInfo);

        void showLoginPrompt(String content);
    }

    interface AccountInfoPresenter extends Presenter {

        void loadUserInfo(boolean shouldShowDialog);

        void logout();

        void selectPortrait();

        TakePhoto getTakePhoto();

        void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults);

    }
}
