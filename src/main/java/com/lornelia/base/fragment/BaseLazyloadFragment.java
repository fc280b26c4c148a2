/*
 * Base Fragment that inflates the layout its subclass names, runs initView and then initData once
 * the view exists, and passes visibility changes to lazyLoad. A visibility hint that arrives while
 * getActivity() is still null is stored in two fields and replayed in onActivityCreated.
 * handleException maps network and JSON parsing exceptions to localized message strings.
 */
package com.lornelia.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.base.components.AppInfo;
import com.lornelia.gamestream.core.R;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 用于完成fragment懒加载
 */
public abstract class BaseLazyloadFragment extends Fragment {
    /**
     * Set when setUserVisibleHint runs before the fragment has an activity; onActivityCreated
     * reads it to decide whether to replay the hint.
     */
    private boolean hasPendingLoad;      //是否有待完成的加载操作
    /**
     * Holds the hint seen while hasPendingLoad was being set, so the replay passes the latest
     * value received before the activity existed.
     */
    private boolean lastUserVisibleHint; //上一次的用户是否可见

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //检测是否有待处理的延迟加载
        if (hasPendingLoad) {
            // Example: a pager calls setUserVisibleHint(true) before attachment, so the value is
            // stored; lazyLoad(true) then runs here once the activity exists.
            lazyLoad(lastUserVisibleHint);
        }
    }

    /**
     * @return 填充UI的layoutId
     */
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                               @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView runs before initData so that data setup can use the views found and wired up
        // there.
        initView(view);
        initData(view);
    }

    /**
     * 初始化view  例如findViewById，设置监听等
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData(View view);

    /**
     * 当前页面可见性变化时调用此方法进行数据加载，完成懒加载（可根据具体需求重写）
     *
     * @param isVisible 可见性
     */
    protected void lazyLoad(boolean isVisible) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //若getActivity返回null,说明还没执行onCreate,标记一下
        if (getActivity() == null) {
            hasPendingLoad = true;
            lastUserVisibleHint = isVisibleToUser;
        }else {
            lazyLoad(isVisibleToUser);
        }
    }

    /**
     * 异常处理
     */
    public void handleException(Throwable throwable) {
        String exceptionMsg = "";

        // Each branch picks a string resource by exception type; unknown-host and connect failures
        // share the network error text.
        if (throwable instanceof UnknownHostException) {
            exceptionMsg = getString(R.string.dl_exception_msg_net_error);
        } else if (throwable instanceof JsonSyntaxException
                || throwable instanceof JsonParseException) {
            exceptionMsg = getString(R.string.dl_exception_msg_data_parsing_error);
        } else if (throwable instanceof SocketTimeoutException) {
            exceptionMsg = getString(R.string.dl_exception_msg_time_out);
        } else if (throwable instanceof ConnectException) {
            exceptionMsg = getString(R.string.dl_exception_msg_net_error);
        } else {
            exceptionMsg = getString(R.string.dl_exception_msg_unknow_error);
            // Extra detail is appended only in develop mode and only when both the throwable and
            // its message are non-null, so a null throwable ends up with just the generic
            // unknown-error text.
            if (AppInfo.isDevelopMode() && throwable != null && throwable.getMessage() != null) {
                exceptionMsg += throwable.getMessage();
            }
        }
    }
}
