/*
 * Builds the in-game settings panel. initView inflates the layout and wires the fixed icons to
 * onClick. It also fills a RecyclerView adapter with the menu rows and routes the timed-shutdown
 * panel's loading and custom-time events to the shared loading overlay and the custom-time layer.
 * User actions leave through one SettingMenuListener, which this view and the adapter share.
 * openMenu must run before the timed-shutdown row is used, because the adapter callback installed
 * by setOnSettingMenuListener reads the stored GStreamApp for its cid and cType.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置菜单栏
 */
public class SettingMenuLayout extends RelativeLayout implements View.OnClickListener
        , TimedShutdownCustomSelectLayer.TimedShutdownCustomListener
        , UseInformationLayer.OnUserInformationListener {
    //游戏app
    private GStreamApp gameApp;
    // 设置菜单监听
    private SettingMenuListener listener;
    //设置menu根布局
    private RelativeLayout rootLayout;
    //游戏使用信息浮层
    private UseInformationLayer useInformationLayer;
    //定时关机浮层
    private TimedShutdownMenu timedShutdownMenu;
    //自定义时间浮层
    private TimedShutdownCustomSelectLayer timedShutdownCustomLayer;
    //屏幕宽高
    private DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    // 统一的 Loading
    private FrameLayout loadingLayout;

    private ImageView virtualKeyboardIcon;
    private TextView virtualKeyboardText;
    private ImageView exitUseIcon;
    private TextView exitUseText;
    private ImageView helpIcon;
    private ImageView arrowUpIcon;
    private ImageView arrowDownIcon;
    private SettingMenuAdapter adapter;

    /**
     * All three constructors end in initView, so every child view, the adapter and the
     * timed-shutdown callbacks exist as soon as the view is built.
     */
    public SettingMenuLayout(Context context) {
        super(context);
        initView(context);
    }

    public SettingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The aspect test is an exact float comparison. 1920x1080 gives 1.7777778f, which hides the
     * full-screen row. 2340x1080 gives about 2.1666667 and adds the row. Any size whose float
     * ratio differs even slightly from 1.7777778f counts as not 16:9.
     */
    private void initView(Context context) {
        //获取当前屏幕宽高
        Rect frame = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        //当前宽高比(W / H)
        float minusHW = frame.width() * 1.0f / frame.height();
        //当前宽高比是不是16：9
        boolean is169 = minusHW == 1.7777778f;
        //满屏显示项，只有比例不是16：9时才显示
        boolean showFullScreenItem = !is169;

        // Inflating with this as parent makes the layout's children searchable by the findViewById
        // calls below. Each cast assumes the layout declares that id with that view type; a
        // mismatch throws ClassCastException while the view is being constructed.
        LayoutInflater.from(context).inflate(R.layout.dl_setting_menu_layout, this);
        loadingLayout = (FrameLayout) findViewById(R.id.frame_setting_loading);
        useInformationLayer = (UseInformationLayer) findViewById(R.id.use_information_layer);
        // Recharge and promotion taps from the usage-info layer arrive here and are forwarded in
        // onClickedRecharge and onClickedPromotionPeriod.
        useInformationLayer.setOnUserInformationListener(this);
        timedShutdownMenu = (TimedShutdownMenu) findViewById(R.id.timed_shutdown_menu);
        timedShutdownCustomLayer = (TimedShutdownCustomSelectLayer) findViewById(R.id.timed_shutdown_menu_custom);
        // Minutes picked in the custom layer come back to onSelect, which hands them to the
        // timed-shutdown panel for saving.
        timedShutdownCustomLayer.setOnTimedShutdownCustomListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_setting_menu_root);
        // Tapping the root area closes the menu, but only after a SettingMenuListener has been
        // set, because onClick ignores every click until then.
        rootLayout.setOnClickListener(this);

        virtualKeyboardIcon = (ImageView) findViewById(R.id.iv_virutal_keyboard);
        virtualKeyboardText = (TextView) findViewById(R.id.tv_virtual_keyboard);
        exitUseIcon = (ImageView) findViewById(R.id.iv_exit_use);
        exitUseText = (TextView) findViewById(R.id.tv_exit_use);
        helpIcon = (ImageView) findViewById(R.id.iv_help);
        arrowUpIcon = (ImageView) findViewById(R.id.iv_setting_arrow_up);
        arrowDownIcon = (ImageView) findViewById(R.id.iv_setting_arrow_down);
        RecyclerView menuList = (RecyclerView) findViewById(R.id.rv_setting_menu);
        menuList.setLayoutManager(new LinearLayoutManager(menuList.getContext()));

        // All seven icons share onClick, which tells them apart by comparing the clicked view.
        virtualKeyboardIcon.setOnClickListener(this);
        virtualKeyboardText.setOnClickListener(this);
        exitUseIcon.setOnClickListener(this);
        exitUseText.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        arrowUpIcon.setOnClickListener(this);
        arrowDownIcon.setOnClickListener(this);

        // Rows go into the adapter in this order, and each ItemInfo gets a distinct click type
        // from 1 to 10 (10 the screenshot row). Type 9 exists only when the full-screen row was
        // added, so it is always last.
        adapter = new SettingMenuAdapter();
        //创建列表
        List<SettingMenuItem> data = new ArrayList<>();
        //进程切换
        SettingMenuItem processItem = new SettingMenuItem();
        processItem.type = "setting_menu_type_normal";
        SettingMenuItem.ItemInfo currenInfo = new SettingMenuItem.ItemInfo();
        currenInfo.setItemName(context.getString(R.string.dl_process_switching));
        currenInfo.setItemTip(context.getString(R.string.dl_process_switching_tip));
        currenInfo.setClickType(1);
        processItem.itemInfo = currenInfo;
        data.add(processItem);
        //任务管理
        SettingMenuItem taskItem = new SettingMenuItem();
        taskItem.type = "setting_menu_type_normal";
        currenInfo = new SettingMenuItem.ItemInfo();
        currenInfo.setItemName(context.getString(R.string.dl_task_manager));
        currenInfo.setItemTip(context.getString(R.string.dl_task_manager_tip));
        currenInfo.setClickType(2);
        taskItem.itemInfo = currenInfo;
        data.add(taskItem);
        //账号助手
        SettingMenuItem accountHelperItem = new SettingMenuItem();
        accountHelperItem.type = "setting_menu_type_normal";
        currenInfo = new SettingMenuItem.ItemInfo();
        currenInfo.setItemName(context.getString(R.string.dl_account_assistant));
        currenInfo.setItemTip(context.getString(R.string.dl_account_assistant_tip));
        currenInfo.setClickType(3);
        accountHelperItem.itemInfo = currenInfo;
        data.add(accountHelperItem);
        //定时关机
        SettingMenuItem timedItem = new SettingMenuItem();
        timedItem.type = "setting_menu_type_timed_shutdown";
        currenInfo = new SettingMenuItem.ItemInfo();
        currenInfo.setItemName(context.getString(R.string.dl_timed_shutdown));
        currenInfo.setItemTip(context.getString(R.string.dl_timed_shutdown_tip));
        currenInfo.setClickType(4);
        timedItem.itemInfo = currenInfo;
        data.add(timedItem);
        //鼠标速度
        SettingMenuItem mouseSpeedItem = new SettingMenuItem();
        mouseSpeedItem.type = "setting_menu_type_mouse_speed";
        currenInfo = new SettingMenuItem.ItemInfo();
        currenInfo.setItemName(context.getString(R.string.dl_mouse_speed));
        currenInfo.setItemTip(context.getString(R.string.dl_mouse_speed_tip_new));
        currenInfo.setClickType(5);
        mouseSpeedItem.itemInfo = currenInfo;
        data.add(mouseSpeedItem);
        // 画质选择
        SettingMenuItem imageQualityItem = new SettingMenuItem();
        imageQualityItem.type = "setting_menu_type_picture_quality";
        currenInfo = new SettingMenuItem.ItemInfo();
        currenInfo.setItemName(context.getString(R.string.dl_picture_quality_selection));
        currenInfo.setItemTip(context.getString(R.string.dl_picture_quality_selection_tip));
        currenInfo.setClickType(6);
        imageQualityItem.itemInfo = currenInfo;
        data.add(imageQualityItem);
        //模式
        SettingMenuItem operateModeItem = new SettingMenuItem();
        operateModeItem.type = "setting_menu_type_operate_type";
        currenInfo = new SettingMenuItem.ItemInfo();
        currenInfo.setItemName(context.getString(R.string.dl_operate_mode));
        currenInfo.setItemTip(context.getString(R.string.dl_operate_mode_tip));
        currenInfo.setClickType(7);
        operateModeItem.itemInfo = currenInfo;
        data.add(operateModeItem);
        //实时监控开关
        SettingMenuItem realTimeMonitorItem = new SettingMenuItem();
        realTimeMonitorItem.type = "setting_menu_type_switch";
        currenInfo = new SettingMenuItem.ItemInfo();
        currenInfo.setItemName(context.getString(R.string.dl_real_timemonitoring));
        currenInfo.setItemTip(context.getString(R.string.dl_real_monitor_tip));
        currenInfo.setClickType(8);
        realTimeMonitorItem.itemInfo = currenInfo;
        data.add(realTimeMonitorItem);
        //截图
        SettingMenuItem screenshotItem = new SettingMenuItem();
        screenshotItem.type = "setting_menu_type_normal";
        currenInfo = new SettingMenuItem.ItemInfo();
        currenInfo.setItemName(context.getString(R.string.dl_screenshot));
        currenInfo.setItemTip(context.getString(R.string.dl_screenshot_tip));
        currenInfo.setClickType(10);
        screenshotItem.itemInfo = currenInfo;
        data.add(screenshotItem);
        //满屏显示
        if (showFullScreenItem) {
            SettingMenuItem showFullScreenItem2 = new SettingMenuItem();
            showFullScreenItem2.type = "setting_menu_type_switch";
            currenInfo = new SettingMenuItem.ItemInfo();
            currenInfo.setItemName(context.getString(R.string.dl_full_screen_display));
            currenInfo.setItemTip(context.getString(R.string.dl_full_screen_display_tip));
            currenInfo.setClickType(9);
            showFullScreenItem2.itemInfo = currenInfo;
            data.add(showFullScreenItem2);
        }

        // The list is complete before setNewData, so the adapter receives the final row set in one
        // call, including the optional full-screen row.
        adapter.setNewData(data);

        menuList.setAdapter(adapter);

        // The timed-shutdown panel has no loading view of its own. Through these callbacks it
        // drives the shared loadingLayout overlay and shows or hides the custom-time layer.
        timedShutdownMenu.setOnTimedShutdownMenuListener(new TimedShutdownMenu.TimedShutdownMenuListener() {
            @Override
            public void onShowLoading() {
                loadingLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onHideLoading() {
                loadingLayout.setVisibility(GONE);
            }

            @Override
            public void onClickedCustom() {
                // Opens the custom picker whenever the panel reports that its custom option was
                // checked or tapped.
                timedShutdownCustomLayer.setVisibility(VISIBLE);
            }

            @Override
            public void onHideCustom() {
                // The panel calls this after a custom time has been saved successfully, which
                // closes the picker.
                timedShutdownCustomLayer.setVisibility(GONE);
            }
        });
    }

    /**
     * Stores the app so later timed-shutdown requests can read its cid and cType. It then shows
     * the menu, asks the usage-info layer to load data for that app and resets the adapter's rows.
     */
    public void openMenu(GStreamApp gameApp) {
        this.gameApp = gameApp;
        setVisibility(VISIBLE);
        useInformationLayer.getUseInfo(gameApp);
        adapter.resetData();
    }

    /**
     * Only hides the view; the stored app and the timed-shutdown panel keep their current state.
     */
    public void closeMenu() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Views do not override equals, so each comparison checks identity and every branch
            // maps to one specific child.
            if (v.equals(rootLayout)) {
                closeMenu();
            } else if (v.equals(virtualKeyboardIcon) || v.equals(virtualKeyboardText)) {
                listener.onClickedGameKeyboard();
            } else if (v.equals(exitUseIcon) || v.equals(exitUseText)) {
                listener.onCLickedExitUse();
            } else if (v.equals(helpIcon)) {
                // The help icon changes adapter state only and does not reach the listener.
                adapter.clickedHelpMode();
            } else if (v.equals(arrowUpIcon)) {

            } else if (v.equals(arrowDownIcon)) {

            }
        }
    }

    /**
     * The adapter already exists from initView. The same listener is given to it, so row taps
     * reach the caller directly without passing through this view.
     */
    public void setOnSettingMenuListener(SettingMenuListener listener) {
        this.listener = listener;
        adapter.setOnSettingMenuListener(this.listener);
        adapter.setOnClickedTimedShutdownListener(new SettingMenuAdapter.TimedShutdownListener() {
            @Override
            public void onClickedTimedShutdown(float y, boolean isShow) {
                // A true isShow positions the panel around the y passed by the adapter, clamped to
                // displayMetrics.heightPixels. This relies on gameApp having been stored by
                // openMenu.
                if (isShow) {
                    timedShutdownMenu.showTimedShutdown(displayMetrics.heightPixels, y
                            , gameApp.getCid(), gameApp.getcType());
                } else {
                    timedShutdownMenu.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void onClickedRecharge() {
        if (listener != null) {
            listener.onClickedReCharge();
        }
    }

    @Override
    public void onClickedPromotionPeriod(String couponId) {
        if (listener != null) {
            listener.onClickedDiscountPeriodTip(couponId);
        }
    }

    @Override
    public void onSelect(int minute) {
        timedShutdownMenu.setCustom(minute);
    }

    public interface SettingMenuListener {
        void onClickedMouseMode(boolean isTouchScreen);

        void onClickedMouseSpeed();

        void onClickedProcessSwitch();

        void onClickedTaskManager();

        void onClickedGaccountAssistant();

        void onClickedGameKeyboard();

        void onCLickedExitUse();

        void onClickedReCharge();

        void onClickedDiscountPeriodTip(String coupon);

        void onClickedPictureQuality(int quality);

        void onClickedRealTimeMonitor(boolean isRealTimeMonitor);

        void onClickedStretchVideo(boolean isStretch);

        void onClickedLeaveDesktop();

        void onClickedScreenshot();
    }
}
