package com.fennevia.basemvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Fragment that is its own view. The presenter class named by the subclass's type arguments is
 * created in onCreate and attached to this fragment, started in onStart and destroyed and
 * detached in onDestroy. While the subclass leaves P open, presenter stays null.
 */
public class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment implements BaseView {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            // The cast is unchecked, so a subclass that does not implement V fails only later,
            // where the presenter uses its view as V.
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter's onDestroy runs before detachView, so it can still reach its view.
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Walks up from the runtime class to the first declared type argument that is a
     * BasePresenter class, and instantiates it through its no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Class<?> c = getClass();
        // The walk stops at BaseFragment, whose superclass is the framework Fragment. A type
        // variable left open by an intermediate class is neither a Class nor a ParameterizedType,
        // so it is skipped and the search moves up.
        while (c != null && c != BaseFragment.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                    if (arg instanceof ParameterizedType) {
                        // A generic presenter such as SomePresenter<X> arrives as a
                        // ParameterizedType, and its raw class is instantiated.
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                        try {
                            // The presenter needs an accessible no-argument constructor and must
                            // not be abstract; otherwise onCreate fails with this
                            // RuntimeException.
                            return (P) ((Class<?>) arg).newInstance();
                        } catch (Exception e) {
                            throw new RuntimeException("Cannot create presenter " + arg, e);
                        }
                    }
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    public int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative dp: 10 dp at
        // density 2.625 is 26.25, giving 26.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }
}
