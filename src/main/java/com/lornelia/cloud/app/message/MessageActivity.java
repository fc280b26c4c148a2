/*
 * Hosts two message tabs in a ViewPager linked to a SlidingTabLayout. initData creates a
 * MessagePresenter, whose constructor stores itself here through setPresenter. It then attaches
 * the presenter, registers a receiver for new messages, loads cached pushes, wires the pager and
 * tabs, and starts the remote load. A tap on a tab and a swipe to a page take the same path: the
 * badge on tab 1 is hidden and the presenter is told. onDestroy detaches the presenter and
 * unregisters the receiver.
 */
package com.lornelia.cloud.app.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fennevia.util.NetworkUtils;

public class MessageActivity extends BaseAcitivity implements ViewPager.OnPageChangeListener, MessageContract.View2, OnTabSelectListener {

    public static final int REQUEST_CODE = 1000;
    @BindView(R.id.message_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.message_tab)
    SlidingTabLayout mTabLayout;

    /**
     * Loaded from the application context during field initialisation; its length sets how many
     * tabs the adapter creates.
     */
    private String[] titles = AppInfo.getContext().getResources().getStringArray(R.array.message_title);
    private MessageViewPagerAdapter pagerAdapter;
    private MessageContract.Presenter presenter;
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in initData uses the same action, so this branch handles each
            // delivered broadcast.
            if (action.equals("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION")) {
                presenter.showLatestPush();
                // Despite its name, finishWithResult only sets result code 1001; the activity
                // stays open.
                finishWithResult();
            }
        }
    };

    private void finishWithResult() {
        setResult(1001);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The MessagePresenter constructor sets the presenter field, and attachView creates the
        // lists that loadLocalPush fills, so this call must come first.
        new MessagePresenter(this).attachView();
        // Registered before the pager exists; showLatestPush does nothing until the push fragment
        // has been fetched.
        registerReceiver(messageReceiver,new IntentFilter("com.lornelia.cloud.MESSAGE_RECEIVED_ACTION"));
        presenter.loadLocalPush();
        // The adapter must exist before loadRemote, because the presenter's callback reads
        // fragments through getPagerAdapter.
        pagerAdapter = new MessageViewPagerAdapter(getSupportFragmentManager(), titles);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setViewPager(mViewPager, titles);
        mTabLayout.setCurrentTab(0);
        mTabLayout.setOnTabSelectListener(this);
        presenter.loadRemote();
    }

    @Override
    protected View getLoadingView() {
        return mViewPager;
    }

    /**
     * Shows net_err when the network is down and reloads remote messages when it comes back.
     */
    @Override
    public void onNetworkChanged(int targetId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.net_err));
        } else {
            presenter.loadRemote();
        }
    }

    @Override
    public void setPresenter(MessageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTabSelect(int position) {
        // Position 1 is the second tab; opening it hides its badge.
        if (position == 1) {
            mTabLayout.hideMsg(1);
        }
        presenter.onTabSelected(position);
    }

    @Override
    public void onTabReselect(int tabId) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors onTabSelect, so swiping to a page has the same effect as tapping its tab.
        if (position == 1) {
            mTabLayout.hideMsg(1);
        }
        presenter.onTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public MessageViewPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public void setTabCurrent(int position) {
        // Shows a dot badge on the tab rather than changing the selected tab.
        mTabLayout.showDot(position);
    }

    @Override
    public void updateTabOffset(int position, float positionOffset, float positionOffsetPx) {
        // Moves the badge on the given tab by the offsets the presenter computes.
        mTabLayout.setMsgMargin(position, positionOffset, positionOffsetPx);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        // Pairs with registerReceiver in initData, so the receiver is released exactly once, when
        // the activity is destroyed.
        unregisterReceiver(messageReceiver);
    }
}
