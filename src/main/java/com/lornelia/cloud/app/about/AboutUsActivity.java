/*
 * Shows the About page. initData creates its presenter, which shows the version and fills the
 * recommendation list, and wires the update, debug and fixed-IP entries alongside the service and
 * privacy links. Tapping the hidden image DEBUG_TAP_COUNT times within DEBUG_TAP_WINDOW reveals a
 * diagnostic section with the channel and, while log debugging is off, a link to enable it. A
 * recommended app opens as a web page, launches when installed, or is downloaded through the
 * presenter. Destroying the page calls detachView.
 */
package com.lornelia.cloud.app.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.debug.OpenDebugActivity;
import com.lornelia.cloud.app.debug.UseFixedIpActivity;
import com.lornelia.cloud.bean.AppInfo;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.ApkInstaller;
import com.lornelia.cloud.util.ChannelUtil;
import com.lornelia.cloud.util.ClickThrottle;
import com.lornelia.cloud.wiget.adapter.AppRecommendAdapter;
import com.meituan.android.walle.WalleChannelReader;
import com.fennevia.view.adapter.ItemAdapter;

import java.util.List;

/**
 * desc   : 关于我们页，版本信息、检查更新、推荐应用
 */
public class AboutUsActivity extends BaseAcitivity implements View.OnClickListener, AboutContract.AboutView,
        ItemAdapter.ItemClickListener {

    /**
     * Milliseconds within which all DEBUG_TAP_COUNT taps must fall to open the diagnostic section.
     */
    private final static long DEBUG_TAP_WINDOW = 1500;
    private static final int DEBUG_TAP_COUNT = 5;

    /**
     * The click_type value that makes a recommended app open as a web page instead of being
     * launched or downloaded.
     */
    private static final String CLICK_TYPE_WEB = "2";

    /**
     * Assigned through setPresenter by the AboutPresenterImpl constructor, not by an assignment in
     * initData.
     */
    private AboutContract.AboutPresenter presenter;


    @BindView(R.id.ll_debug_mode)
    LinearLayout mLlDebugMode;
    @BindView(R.id.aboutusAct_id_tiplayout)
    ViewGroup mTipLayout;
    @BindView(R.id.tv_open_debug_mode)
    TextView mTvOpenBebugMode;
    @BindView(R.id.tv_cloud_computer_samll_clinic)
    TextView mTvCloudComputerSmallClinic;
    @BindView(R.id.ll_loading_target)
    LinearLayout mLlTargetView;
    @BindView(R.id.tv_version_name)
    TextView mTvVersionName;
    @BindView(R.id.tv_debug_channel)
    TextView mTvChannel;
    @BindView(R.id.tv_check_update)
    TextView mTvCheckUpate;
    @BindView(R.id.lv_about_recommend)
    ListView mLVRecommed;
    @BindView(R.id.iv_open_debug_mode)
    ImageView mIvOpenDebugMode;


    private AppRecommendAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation pair is set before super.onCreate, and finish sets the matching exit
        // pair after super.finish.
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_vertical_pop_exit);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_vertical_pop_enter, R.anim.anim_vertical_exit);
    }

    @Override
    protected View getLoadingView() {
        return mLlTargetView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mTvCheckUpate.setVisibility(View.VISIBLE);
        // The adapter must exist before attachView, because the presenter later delivers
        // recommended apps into it through showRecommendApps.
        adapter = new AppRecommendAdapter(this, this);
        mLVRecommed.setAdapter(adapter);
        // The new presenter is not stored here: its constructor passes it to setPresenter, so
        // presenter is non-null on the next line.
        new AboutPresenterImpl(this);
        presenter.attachView();
        mTvCheckUpate.setOnClickListener(this);
        mTvOpenBebugMode.setOnClickListener(this);
        mTvCloudComputerSmallClinic.setOnClickListener(this);

        // 短时间内连续点击多次后打开诊断入口
        mIvOpenDebugMode.setOnClickListener(new View.OnClickListener() {
            // Uptimes of the last DEBUG_TAP_COUNT taps, oldest first; unused slots stay 0.
            long[] mHits = new long[DEBUG_TAP_COUNT];
            @Override
            public void onClick(View view) {
                // Each tap shifts the history left, dropping the oldest, and appends the current
                // time. Taps at 1000, 1200, 1400, 1600 and 1800 ms leave 1000 as the oldest. Since
                // 1000 is not below 1800 − 1500 = 300, the section opens. A fifth tap at 2600
                // instead gives 1000 < 1100 and returns.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] < (SystemClock.uptimeMillis() - DEBUG_TAP_WINDOW)){
                    return ;
                }
                if (mLlDebugMode == null) return;
                // Once visible, the section stays open and further rapid taps change nothing.
                if (mLlDebugMode.getVisibility() != View.VISIBLE) {
                    mLlDebugMode.setVisibility(View.VISIBLE);
                    mTipLayout.setVisibility(View.GONE);
                    // The Walle channel is used first; ChannelUtil supplies it only when Walle
                    // returns null.
                    String channelId = WalleChannelReader.getChannel(getApplicationContext());
                    if(null == channelId) {
                        channelId = ChannelUtil.getChannel(getApplicationContext());
                    }
                    mTvChannel.setText(channelId);
                    // The enable-debug link shows only while the key_log_debug preference is
                    // false, which is also its default.
                    boolean logDebugMode = PreferenceManager.getDefaultSharedPreferences(AboutUsActivity.this).getBoolean("key_log_debug", false);
                    if(!logDebugMode) {
                        mTvOpenBebugMode.setVisibility(View.VISIBLE);
                    }else {
                        mTvOpenBebugMode.setVisibility(View.GONE);
                    }
                    Toast toast = Toast.makeText(view.getContext(), view.getResources().getString(R.string.diagnostic_entry_is_turned_on), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });


    }

    @Override
    public void onNetworkChanged(int state) {

    }

    @Override
    public void setPresenter(AboutContract.AboutPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVersionName(String name) {
        mTvVersionName.setText(name);
    }

    @Override
    public void showRecommendApps(List<AppInfo> apps) {
        adapter.setItems(apps);
    }

    public static void setupContent(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.aboutusAct_id_service_item)
    public void serviceItemClicked(){
        WebViewActivity.start(AboutUsActivity.this,
                getString(R.string.aboutus_service_item), "http://wap.cloudgame.example/member.php?mod=serviceClause");
    }
    @OnClick(R.id.aboutus_id_privacy_statement)
    public void privacyStatementClicked(){
        WebViewActivity.start(AboutUsActivity.this,
                getString(R.string.aboutus_privacy_statement), "http://wap.cloudgame.example/member.php?mod=privacyPolicy");
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickThrottle reports as rapid are ignored for all three entries.
        if (ClickThrottle.isRapidTap()) return;
        if (v.equals(mTvCheckUpate)) {
            presenter.checkUpdate();
        } else if (v.equals(mTvOpenBebugMode)) {
            OpenDebugActivity.setupContent(this);
        } else if (v.equals(mTvCloudComputerSmallClinic)) {
            UseFixedIpActivity.setupContent(this);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (ClickThrottle.isRapidTap()) return;

        // Relies on each item view carrying its AppInfo as its tag.
        final AppInfo appInfo = (AppInfo) view.getTag();
        if (CLICK_TYPE_WEB.equals(appInfo.getClick_type())) {

            WebViewActivity.start(this, appInfo.getTitle(), appInfo.getUrl());
        } else {
            // A non-zero install state for the package opens the installed app; 0 starts a
            // download through the presenter.
            if (ApkInstaller.getInstallState(this, appInfo.getPackage_name()) != 0){
                ApkInstaller.openApp(this, appInfo.getPackage_name());
            } else {
                presenter.downloadApp(appInfo);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // detachView cancels any recommendation request still in flight.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
