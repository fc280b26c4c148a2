package com.lornelia.cloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fennevia.basemvp.BasePresenter;
import com.fennevia.basemvp.BaseView;
import com.fennevia.util.NetworkUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Activity that is its own view, as com.fennevia.basemvp.BaseFragment is for fragments: the
 * presenter class named by the subclass's type arguments is created in onCreate and attached to
 * this activity, started in onStart, and destroyed and detached in onDestroy.
 * <p>
 * setContentView also binds the ButterKnife fields. While the activity exists, every change of
 * the network reaches onNetworkStatusChanged.
 */
public abstract class BActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity
        implements BaseView {

    protected P presenter;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkStatusChanged(NetworkUtils.getNetworkType(context));
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is null when no type argument of the subclass chain is a presenter class;
        // every use below checks for that.
        presenter = createPresenter();
        if (presenter != null) {
            // The cast is unchecked, so a subclass must itself implement V for the presenter's
            // calls on its view to work.
            presenter.attachView((V) this);
        }
        // The receiver is registered in onCreate and unregistered in onDestroy, so it is never
        // registered twice and never outlives the activity.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after the layout is set means the ButterKnife fields are only usable once
        // setContentView has run.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver goes first, so no network change reaches a subclass whose presenter is
        // already detached.
        unregisterReceiver(networkReceiver);
        if (presenter != null) {
            // The presenter's onDestroy runs while the view is still attached, then the view is
            // detached, then the activity is destroyed.
            presenter.onDestroy();
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Called on each network change, with the type of the connected network
     * (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE ...) or -1 when none is connected.
     */
    public void onNetworkStatusChanged(int curStatus) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Walks up from the runtime class to the first declared type argument that is a
     * BasePresenter class, and instantiates it through its no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // The walk stops at BActivity itself, so type arguments bound by an intermediate subclass
        // are still found.
        for (Class<?> c = getClass(); c != null && c != BActivity.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                if (arg instanceof ParameterizedType) {
                    // A generic presenter such as P<X> is reduced to its raw class, so it still
                    // matches.
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // The presenter class needs an accessible no-argument constructor;
                        // otherwise onCreate fails with this RuntimeException.
                        return (P) ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException("Cannot create presenter " + arg, e);
                    }
                }
            }
        }
        return null;
    }
}
