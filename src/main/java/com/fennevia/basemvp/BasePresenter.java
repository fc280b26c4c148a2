package com.fennevia.basemvp;

/**
 * Presenter holding its view. BaseFragment creates it, attaches itself as the view and calls
 * onStart and onDestroy along its own lifecycle; view is null before attachView and after
 * detachView.
 */
public class BasePresenter<V extends BaseView> implements IPresenter<V> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        // After this, code that may still run for the presenter must check view for null.
        view = null;
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    /**
     * Reads a string through the view's context, so the view must be attached.
     */
    public String getString(int resId) {
        // Throws NullPointerException before attachView and after detachView, because view is null
        // then.
        return view.getContext().getString(resId);
    }
}
