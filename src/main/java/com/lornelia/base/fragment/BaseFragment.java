/*
 * Gives fragments built on BaseLazyloadFragment empty versions of the BaseView callbacks shown
 * here, so subclasses override only the toasts, loading indicators and error views they actually
 * show; the rest do nothing.
 */
package com.lornelia.base.fragment;

import android.view.View;

import com.lornelia.base.BaseView;

/**
 * 用于view层实现的类
 */
public abstract class BaseFragment extends BaseLazyloadFragment implements BaseView {


    @Override
    public void showToast(String message) {

    }

    @Override
    public void showLoadingDialog(String message) {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void showNetError(String errMsg, View.OnClickListener listener) {

    }

    @Override
    public void showError(String errMsg, View.OnClickListener listener) {

    }

    @Override
    public void showloading(String message) {

    }

    @Override
    public void hideloading() {

    }
}
