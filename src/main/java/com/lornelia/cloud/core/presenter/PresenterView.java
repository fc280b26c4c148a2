package com.lornelia.cloud.core.presenter;

import com.lornelia.cloud.core.prompt.MessageView;

/**
 * 表述层View:MVP中的V
 */
public interface PresenterView<T> extends MessageView {
    //get data ,show data
    /**
     * Hands the presenter to the view. Presenters call it as render or as setPresenter; render
     * passes the call on to setPresenter, which each view overrides.
     */
    default void render(T data) { setPresenter(data); }

    /**
     * T is both render's data and the presenter, so presenters may call either method and deliver
     * the same object.
     */
    void setPresenter(T presenter);
}
