/*
 * Contract for the presenter side of MVP: it attaches to, detaches from and returns a typed
 * PresenterView.
 */
package com.lornelia.cloud.core.presenter;

/**
 * 表述层接口: MVP中的P
 */
public interface Presenter<T extends PresenterView> {
    void attachView();

    void detachView();

    T getView();
}
