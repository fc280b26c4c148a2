/*
 * Holds a debug view only to return it from getView; attach and detach do nothing. Unlike the
 * activation presenter, the constructor does not call setPresenter on the view.
 */
package com.lornelia.cloud.app.debug;

import com.lornelia.cloud.core.presenter.PresenterView;

public class DebugPresenterImpl implements DebugContract.DebugPresenter {

    private DebugContract.DebugView view;

    public DebugPresenterImpl(DebugContract.DebugView view){
        this.view = view;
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
}
