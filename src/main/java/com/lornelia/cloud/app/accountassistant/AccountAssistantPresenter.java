/*
 * Holds the account assistant view and reports it attached while its weak reference still points
 * to it; attachView and detachView do nothing.
 */
package com.lornelia.cloud.app.accountassistant;

import com.lornelia.cloud.core.presenter.PresenterView;

import java.lang.ref.WeakReference;

public class AccountAssistantPresenter implements AccountAssistantContract.Presenter {

    private WeakReference<AccountAssistantContract.View2> viewRef;
    private AccountAssistantContract.View2 view;

    public AccountAssistantPresenter(AccountAssistantContract.View2 view) {
        this.view = view;
        viewRef = new WeakReference<>(this.view);
        // The presenter hands itself to the view during construction.
        view.render(this);
    }

    @Override
    public PresenterView getView() {
        return view;
    }


    @Override
    public void attachView() {

    }

    @Override
    public void detachView() {

    }

    @Override
    public boolean isViewAttached() {
        // True while the weakly held view has not been collected.
        return viewRef != null && viewRef.get() != null;
    }
}
