package com.lornelia.cloud.core.presenter;

import com.lornelia.cloud.core.prompt.MessageView;

/**
 * 表述层View:MVP中的V
 */
public interface PresenterView<T> extends MessageView {
    //get data ,show data
    void render(T data);
}
