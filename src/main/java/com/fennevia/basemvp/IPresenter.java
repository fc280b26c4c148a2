package com.fennevia.basemvp;

/**
 * Marks a contract's presenter interface and names the view it drives.
 */
public interface IPresenter<V extends BaseView> {
}
