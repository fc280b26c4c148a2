package com.lornelia.cloud.core.presenter;

import com.lornelia.cloud.core.prompt.MessageView;

/**
 * 表述层View:MVP中的V
 */
public interface PresenterView<T> extends MessageView {
    //get data ,show data
    /**
     * Hands the presenter to the view. Presenters call it as render or as setPresenter, and each
     * view overrides one of the two; the other passes the call on to it.
     */
    default void render(T data) { setPresenter(data); }

    default void setPresenter(T presenter) { render(presenter); }
}
