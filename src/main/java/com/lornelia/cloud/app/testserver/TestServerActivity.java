/*
 * Shows the server regions as pager tabs, each listing its nodes with delays, and lets the user
 * start or cancel a delay test over them. The presenter created in initData fetches data and calls
 * back into showDelayData, which keeps the thresholds, has the presenter sort the nodes, and fills
 * both the tab titles and the pages. The button hands the last received data to the shared
 * NetDelayManager, whose state callbacks drive the button label, the progress bar and per-node
 * page updates. A state-3 callback uploads the usable nodes and releases the manager.
 */
package com.lornelia.cloud.app.testserver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.analysys.AnalysysAgent;
import com.dalong.tablayoutindicator.MagicIndicator;
import com.dalong.tablayoutindicator.ViewPagerHelper;
import com.dalong.tablayoutindicator.buildins.commonnavigator.CommonNavigator;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.app.testserver.delay.DelayTestBase;
import com.lornelia.cloud.app.testserver.delay.NetDelayManager;
import com.lornelia.cloud.app.testserver.widget.TestServerTitleAdapter;
import com.lornelia.cloud.app.testserver.widget.TestServerVPAdapter;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.gamestream.core.widget.DLTitleBar;
import com.lornelia.cloud.util.AppCache;
import com.lornelia.cloud.wiget.dialog.TitleOneButtonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TestServerActivity extends BaseAcitivity implements TestServerContract.View2, TestServerTitleAdapter.TitleClickListener {
    private static final String RESID_EXTRA = "resid";
    @BindView(R.id.title_bar)
    DLTitleBar mTitleBar;
    @BindView(R.id.tesetServer_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.testServer_progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.testServer_testbtn)
    TextView mTestServerBtn;

    @BindView(R.id.testServer_MagicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.testServer_progress_layout)
    View mTestProgressLayout;


    private TestServerContract.Presenter presenter;
    /**
     * Flipped on every state-3 callback and passed as needCompareRetry, while each start resets it
     * to false; so the first completion after a start goes false to true and triggers a server
     * refetch, and a second one goes back to false and does not.
     */
    private boolean retried = false;
    /**
     * Last data passed to showDelayData; this is what a new test measures, and it stays null until
     * the first successful fetch.
     */
    private TestServerDelayData delayData;

    private TestServerTitleAdapter navigatorAdapter;
    private TestServerVPAdapter pagerAdapter;
    /**
     * Filtered list that the presenter reads back through getServers and edits in place when it
     * marks defaults and merges cached delays.
     */
    private List<TestServerInfo> serverList;
    private NetDelayManager speedTester;
    private TitleOneButtonDialog helpDialog;
    private DelayTestBase.OnStateChangeListener speedListener;
    private String explainContent;
    /**
     * Limits taken from the server's extra block; they stay 0 until one arrives, and a 0 makes
     * filterServers return the nodes unsorted.
     */
    private int excellentThreshold;
    private int mediumThreshold;
    /**
     * Resid handed to start(); on the first data load the pager jumps to the tab of the server
     * with this resid.
     */
    private String selectedResid;
    /**
     * Limits that jump to the first load, so later refreshes such as the refetch after an upload
     * leave the chosen tab alone.
     */
    private boolean firstLoad = true;


    /**
     * Opens the screen; with a null or empty resid the first tab stays selected.
     */
    public static void start(Context context, String resid) {
        Intent starter = new Intent(context, TestServerActivity.class);
        starter.putExtra(RESID_EXTRA, resid);
        context.startActivity(starter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_server;
    }

    @Override
    protected View getLoadingView() {
        return mViewPager;
    }

    @Override
    protected void initData(@NonNull Bundle savedInstanceState) {
        // The constructor registers itself through setPresenter, so presenter is set before
        // attachView starts the first fetch, whose reply reaches showDelayData and uses presenter.
        new TestServerPresenter(this).attachView();
        selectedResid = getIntent().getStringExtra(RESID_EXTRA);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        navigatorAdapter = new TestServerTitleAdapter(this, null, this);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        pagerAdapter = new TestServerVPAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        // The listener has to exist before the branch below may hand it to an existing manager.
        createSpeedListener();
        // If a NetDelayManager instance still exists, the button, progress bar and listener are
        // restored from it instead of showing the start label.
        if (NetDelayManager.isNull()) {
            mTestServerBtn.setSelected(false);
            mTestServerBtn.setText(getString(R.string.test_server_start));
        } else {
            mTestServerBtn.setSelected(true);
            speedTester = NetDelayManager.getInstance();
            mProgressBar.setProgress(speedTester.getProgress());
            mTestServerBtn.setText(getString(R.string.test_server_cancel) + "  " + speedTester.getProgress() + "%");
            speedTester.setListener(speedListener);
        }
    }

    private void createSpeedListener() {
        // States are handled by what they trigger: 2 updates the progress and, when a tested node
        // comes with it, that node's page entry; 3 uploads and releases; 4 resets the label and
        // shows the netQuestion_needTestNet message; 1 only resets the button. The usableIdcs
        // argument is not read here.
        speedListener = new DelayTestBase.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state, int progress, TestServerInfo.IdcListBean testDes, List<UseableIdc> usableIdcs) {
                if (state == 2) {
                    if (testDes != null) {
                        pagerAdapter.updateIdcNode(testDes);
                    }
                    mTestServerBtn.setSelected(true);
                    mTestServerBtn.setText(getString(R.string.test_server_cancel) + "  " + progress + "%");
                    mProgressBar.setProgress(progress);
                } else if (state == 3) {
                    retried = !retried;
                    presenter.uploadSelection(false, retried);
                    mTestServerBtn.setText(getString(R.string.test_server_start));
                    mTestServerBtn.setSelected(false);
                    // Release comes after the upload call, which reads the usable nodes from
                    // AppCache rather than from the manager.
                    NetDelayManager.release();
                } else if (state == 4) {
                    mTestServerBtn.setText(getString(R.string.test_server_start));
                    showMessage(getString(R.string.netQuestion_needTestNet));
                    mTestServerBtn.setSelected(false);
                } else if (state == 1) {
                    mTestServerBtn.setText(getString(R.string.test_server_start));
                    mTestServerBtn.setSelected(false);
                }
            }
        };
    }

    @Override
    public void initTitleBar() {
        // Click types 1 and 2 close the screen and type 3 opens the help dialog.
        getTitleBar().setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClicked(View v, int type, String message) {
                if (type == 1 || type == 2) {
                    TestServerActivity.this.finish();
                } else if (type == 3) {
                    // The dialog is created once and reused, and its texts are set on every open,
                    // so an explanation from a later refresh is shown.
                    if (helpDialog == null) {
                        helpDialog = new TitleOneButtonDialog(TestServerActivity.this);
                    }
                    helpDialog.setTitleText(getString(R.string.test_server_help_title));
                    if (!TextUtils.isEmpty(explainContent)) {
                        helpDialog.setContentText(explainContent);
                    } else {
                        // Falls back to the bundled hint when the server sent no explanation.
                        helpDialog.setContentText(getString(R.string.test_server_help_hint));
                    }
                    helpDialog.setButtonText(getString(R.string.i_know));
                    helpDialog.show();
                }
            }
        });
    }

    @OnClick(R.id.testServer_testbtn)
    public void testServerBtnClicked() {
        // Null only if this screen neither restored a manager in initData nor started a test yet.
        if (speedTester != null) {
            // The label holds a '%' only while it shows the cancel text set during a test, so a
            // click then cancels even when getState() is not 2.
            if (speedTester.getState() == 2
                    || mTestServerBtn.getText().toString().contains("%")) {
                // Cancels the run: the tester is reset and the shared manager released before the
                // button goes back to its start label.
                speedTester.reset();
                NetDelayManager.release();
                mTestServerBtn.setSelected(false);
                mTestServerBtn.setText(getString(R.string.test_server_start));
            } else {
                retried = false;
                speedTester = NetDelayManager.getInstance();
                speedTester.setListener(speedListener);
                // Tests the last delayData and stores that same data through
                // saveTestServerDelayDataAlt, apart from the cache that mergeDelayData writes.
                speedTester.handleDelayData(delayData, false);
                AppCache.saveTestServerDelayDataAlt(delayData);
                mTestServerBtn.setSelected(true);
                mProgressBar.setProgress(0);
                mTestServerBtn.setText(getString(R.string.test_server_cancel) + "  0%");
                MobclickAgent.onEvent(this, "CS_AN");
            }
        } else {
            // First start from this screen; the same steps as a restart, plus a second analytics
            // event.
            retried = false;
            speedTester = NetDelayManager.getInstance();
            speedTester.setListener(speedListener);
            speedTester.handleDelayData(delayData, false);
            AppCache.saveTestServerDelayDataAlt(delayData);
            mTestServerBtn.setSelected(true);
            mTestServerBtn.setText(getString(R.string.test_server_cancel) + "  0%");
            MobclickAgent.onEvent(this, "CS_AN");
            AnalysysAgent.track(this, "setting_global_speed_measurement");
        }
    }


    @Override
    public void showServers(List<TestServerInfo> servers) {
        pagerAdapter.setServerList(servers);
    }

    /**
     * Returns the list this screen holds, so the presenter's in-place edits appear on the pages
     * after it calls showServers.
     */
    @Override
    public List<TestServerInfo> getServers() {
        return serverList;
    }

    @Override
    public void showDelayData(TestServerDelayData data) {
        // Null data hides the test button area, so no test can be started.
        if (data == null) {
            mTestProgressLayout.setVisibility(View.GONE);
            return;
        }
        // Without an extra block, the thresholds and explanation from the previous load remain.
        if (data.getExtra() != null) {
            explainContent = data.getExtra().getExplainCon();
            excellentThreshold = data.getExtra().getExcellent();
            mediumThreshold = data.getExtra().getMedium();
        }
        mTestProgressLayout.setVisibility(View.VISIBLE);
        delayData = data;
        // filterServers reorders each server's nodes in place and returns the same list, so
        // delayData shares these objects.
        serverList = presenter.filterServers(data.getData(), excellentThreshold, mediumThreshold);
        if (firstLoad) {
            firstLoad = false;
            if (!TextUtils.isEmpty(selectedResid)) {
                // Counts the servers before the first one whose resid matches; for [A, B, C] with
                // B's resid the loop stops at B with position 1, and with no match it ends at 3,
                // the list size.
                int position = 0;
                Iterator<TestServerInfo> iterator = serverList.iterator();
                while (iterator.hasNext() && !iterator.next().getResid().equals(selectedResid)) {
                    position++;
                }
                if (mViewPager != null) {
                    final int fPosition = position;
                    // Posted so the jump runs after the adapters below have received the list and
                    // the pager has pages to move to.
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(fPosition, false);
                            Map<String, String> map = new HashMap<String, String>(1);
                            map.put("configuration", fPosition + "");
                            AnalysysAgent.track(getContext(), "setting_constituency", map);
                        }
                    });
                }
            }
        }
        // Titles and pages come from the same list, so tab index and page index match.
        navigatorAdapter.setServers(serverList);
        showServers(serverList);
    }

    @Override
    public void setPresenter(TestServerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A tab title tap moves the pager to that page and logs the index.
     */
    @Override
    public void onTitleClick(int index) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
            Map<String, String> map = new HashMap<String, String>(1);
            map.put("configuration", index + "");
            AnalysysAgent.track(getContext(), "setting_constituency", map);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching cancels pending list requests, so their replies see no attached view.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public void onTabSelected(int index) {
    }
}
