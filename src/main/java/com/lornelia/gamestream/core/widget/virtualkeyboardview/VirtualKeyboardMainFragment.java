/*
 * Hosts the virtual keyboard picker. It has three tabs in a view pager (config list, collection,
 * mine), a frame that swaps in a child fragment for the official keyboards or for search results,
 * and an info panel for the chosen custom keyboard. Selections arrive through doSelectedTask,
 * which stores type, index and data in shared fields; the edit, use, like and collect buttons then
 * read those fields. The presenter does like, collect, buy and use recording, and reports back
 * through collectSuccess and likeSuccess. Actions that leave the page go to PositionClickListener.
 * On a first run, a chain of guide dialogs starts after the first layout pass has measured the
 * pager and the use button.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.ui.dialog.GameKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideGameKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.OfficeKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.OfficeKeyboardGuideDialog;
import com.lornelia.gamestream.core.ui.dialog.TextKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.TextKeyboardGuideDialog;
import com.lornelia.gamestream.core.ui.dialog.ZswkKeyboardDialog;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyboardTypeEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomeKeyboardFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.OfficalKeyboardFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainVPAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.KeyboardPresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CommonViewPager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.KeyboardTextPopup;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.BitmapDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟键盘主Fragment
 */
public class VirtualKeyboardMainFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, KeyboardContract.KeyboardActionView {
    // Global
    private View rootView;
    /**
     * Child fragment now shown in fragmentContainer; switchFragment hides it before showing the
     * next one and then replaces it.
     */
    private Fragment currentFragment;
    /**
     * Object that came with the last selection: ClassifyData, KeyboardConfigNew or null. Like and
     * collect act only when it is a KeyboardConfigNew.
     */
    private Object selectedData;
    private List<String> tabTitles;
    /**
     * Selection category as this class sets it: 0 for the config list tab and its entries, 2 for
     * the collect tab, 1 for the mine tab, 3 for the default keyboard and -1 for nothing. Edit
     * refuses 0 and 3, and use refuses 0.
     */
    private int selectedType;
    /**
     * -1 means no keyboard is chosen; edit and use both show the "select first" toast in that
     * case.
     */
    private int selectedIndex = -1;
    private KeyboardPresenter presenter;
    /**
     * Screen offset for the text popup, recomputed on every touch-down from the touched view.
     */
    private int[] popupPosition;
    /**
     * Decode options derived from the display size when the views are built.
     */
    private BitmapFactory.Options bitmapOptions;
    // View
    private TextView configListTab;
    private TextView collectListTab;
    private TextView myConfigTab;
    private View configListIndicator;
    private View collectListIndicator;
    private View myConfigIndicator;
    private CommonViewPager viewPager;
    private FrameLayout fragmentContainer;
    private View backButton;
    private ViewGroup keyboardInfoLayout;
    private TextView shopButton;
    private TextView keyboardNameText;
    private TextView useCountText;
    private TextView authorText;
    private TextView classifyText;
    private ImageView loveIcon;
    private TextView loveText;
    private ImageView collectIcon;
    private TextView collectText;
    private LinearLayout useLayout;
    private EditText searchEdit;
    // Fragment
    private VirtualKeyboardMainVPAdapter pagerAdapter;
    private CustomeKeyboardFragment customKeyboardFragment;
    private OfficalKeyboardFragment officalKeyboardFragment;
    // Popup
    private KeyboardTextPopup tipPopup;
    // Dialog
    private SettingDialog settingDialog;
    private TextKeyboardDialog textKeyboardDialog;
    private ZswkKeyboardDialog zswkKeyboardDialog;
    private TextKeyboardGuideDialog textKeyboardGuideDialog;
    private GameKeyboardDialog gameKeyboardDialog;
    private OfficeKeyboardDialog officeKeyboardDialog;
    private OfficeKeyboardGuideDialog officeKeyboardGuideDialog;
    private GuideGameKeyboardDialog dialog;
    /**
     * Read once from preferences in initViews; false starts the guide chain, and
     * showKeyboardDialog checks it again.
     */
    private boolean guideTextKeyboardViewed;
    /**
     * Width and window position of the pager, plus window position and size of the use button. All
     * are filled by the first global layout pass and stay null or zero until then. The office,
     * guide and final use dialogs read them.
     */
    private int viewPagerWidth;
    private int[] viewPagerLocation;
    private int[] useLayoutLocation;
    private int[] useLayoutSize;
    /**
     * Receiver of create, edit, use and exit. While it is null, create, edit and use do nothing
     * and exitPage only resets the view mode.
     */
    private PositionClickListener positionClickListener;


    /**
     * Keeps one root view across calls. On a repeat call the cached view is detached from its old
     * parent, because Android lets a view have only one parent and adding it again would throw.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_dialog_virtual_keyboard_main, container, false);
            initViews(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * View初始化
     *
     * @param view
     */
    private void initViews(View view) {
        // The presenter is created before the views so its callbacks into this class have a target
        // from the start.
        presenter = new KeyboardPresenter(getContext(), this);
        presenter.onCreate();
        // Bitmap options are sized to the screen's pixel width and height; without metrics the
        // single-argument overload is used with 1.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            bitmapOptions = BitmapDecoder.getInstence().getOptions(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else {
            bitmapOptions = BitmapDecoder.getInstence().getOptions(1);
        }

        // TAB
        configListTab = (TextView) view.findViewById(R.id.dl_dialog_virtual_main_configlist);
        collectListTab = (TextView) view.findViewById(R.id.dl_dialog_virtual_main_collectlist);
        myConfigTab = (TextView) view.findViewById(R.id.dl_dialog_virtual_main_myconfig);

        configListIndicator = view.findViewById(R.id.dl_dialog_virtual_main_configlist_indicator);
        collectListIndicator = view.findViewById(R.id.dl_dialog_virtual_main_collectlist_indicator);
        myConfigIndicator = view.findViewById(R.id.dl_dialog_virtual_main_myconfig_indicator);

        viewPager = (CommonViewPager) view.findViewById(R.id.dl_dialog_virtual_main_viewpager);
        fragmentContainer = (FrameLayout) view.findViewById(R.id.dl_dialog_virtual_main_fragmentlayout);

        // 右侧按键信息
        keyboardInfoLayout = (ViewGroup) view.findViewById(R.id.dl_virtual_main_keyboard_info);
        shopButton = (TextView) view.findViewById(R.id.dl_dialog_virtual_main_shop);
        keyboardNameText = (TextView) view.findViewById(R.id.dl_virtual_main_keyboard_name);
        useCountText = (TextView) view.findViewById(R.id.dl_virtual_main_use_count);
        authorText = (TextView) view.findViewById(R.id.dl_virtual_main_author);
        classifyText = (TextView) view.findViewById(R.id.dl_virtual_main_classify);
        loveIcon = (ImageView) view.findViewById(R.id.dl_virtual_main_love_icon);
        loveText = (TextView) view.findViewById(R.id.dl_virtual_main_love);
        collectIcon = (ImageView) view.findViewById(R.id.dl_virtual_main_collect_icon);
        collectText = (TextView) view.findViewById(R.id.dl_virtual_collect);
        searchEdit = (EditText) view.findViewById(R.id.dl_keyboard_search_text);
        backButton = view.findViewById(R.id.dl_virtual_main_back);
        useLayout = (LinearLayout) view.findViewById(R.id.dl_dialog_virtual_main_use);

        myConfigTab.setOnClickListener(this);
        configListTab.setOnClickListener(this);
        collectListTab.setOnClickListener(this);
        authorText.setOnTouchListener(this);
        keyboardNameText.setOnTouchListener(this);
        useCountText.setOnTouchListener(this);
        classifyText.setOnTouchListener(this);
        shopButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        useLayout.setOnClickListener(this);

        // 搜索
        view.findViewById(R.id.dl_virtual_main_search).setOnClickListener(this);
        // 退出
        view.findViewById(R.id.dl_dialog_virtual_main_exit).setOnClickListener(this);
        // 设置
        view.findViewById(R.id.dl_dialog_virtual_main_setting).setOnClickListener(this);
        // 创建
        view.findViewById(R.id.dl_dialog_virtual_main_create).setOnClickListener(this);
        // 编辑
        view.findViewById(R.id.dl_dialog_virtual_main_edit).setOnClickListener(this);
        // 点赞
        view.findViewById(R.id.dl_virtual_main_love_layout).setOnClickListener(this);
        // 收藏
        view.findViewById(R.id.dl_virtual_collect_layout).setOnClickListener(this);

        // The background view consumes every touch so taps do not fall through to whatever lies
        // below this page.
        view.findViewById(R.id.dl_dialog_virtual_main_bgview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 防止点透事件传递到下一层
                return true;
            }
        });

        // Starts on the config list tab, matching what updateTabStyle(0) would set, since
        // onPageSelected is not called for the initial page.
        configListTab.setTextColor(getResources().getColor(R.color.dl_virtual_keyboard_yellow_color));
        selectedType = 0;

        // The pager adapter gets the activity-level fragment manager, the same one switchFragment
        // uses for the child frame.
        pagerAdapter = new VirtualKeyboardMainVPAdapter(getContext(), getFragmentManager());
        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.dl_virtual_keyboard_configlist));
        tabTitles.add(getResources().getString(R.string.dl_virtual_keyboard_collectlist));
        tabTitles.add(getResources().getString(R.string.dl_virtual_keyboard_mine));
        pagerAdapter.setData(tabTitles);
        // Page changes reach onPageSelected, which restyles the tabs and resets selectedType. An
        // offscreen limit of 3 keeps all three tab pages alive.
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        // Reads the shared AppConfig.transNum from preferences, defaulting to 128 when unset.
        AppConfig.transNum = SPController.getInstance().getIntValue("key_trans_num", 128);
        // In SDK mode the shop button is hidden with INVISIBLE, so it still keeps its space in the
        // layout.
        if (SPController.getInstance().getBooleanValue("key_is_sdk", false)) {
            shopButton.setVisibility(View.INVISIBLE);
        } else {
            shopButton.setVisibility(View.VISIBLE);
        }

        guideTextKeyboardViewed = SPController.getInstance().getBooleanValue("key_guide_text_keyboard_view", false);
        if (!guideTextKeyboardViewed) {
            // Sizes and positions exist only after layout, so the guide is started from a global
            // layout callback rather than directly here.
            viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewPagerWidth = viewPager.getMeasuredWidth();

                    viewPagerLocation = new int[2];
                    viewPager.getLocationInWindow(viewPagerLocation);

                    useLayoutLocation = new int[2];
                    useLayout.getLocationInWindow(useLayoutLocation);

                    useLayoutSize = new int[2];
                    useLayoutSize[0] = useLayout.getWidth();
                    useLayoutSize[1] = useLayout.getHeight();

                    // removeOnGlobalLayoutListener exists from API 16. There the listener removes
                    // itself, so measuring and starting the guide happen once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Passes the freshly measured pager geometry to the first guide dialog.
                    showKeyboardDialog(viewPagerLocation, viewPagerWidth);
                }
            });
        }
    }


    /**
     * 键盘引导弹窗逻辑
     */
    private void showKeyboardDialog(int[] viewPagerLocation, int viewPagerWidth) {
        // The key_is_zswk preference picks between the two guide chains. The text chain runs: text
        // dialog, text guide, official list, office dialog, exit. The zswk chain runs: zswk
        // dialog, soft keyboard guide, game dialog, official list, office guide, use guide, exit.
        if (!guideTextKeyboardViewed) {
            if (SPController.getInstance().getBooleanValue("key_is_zswk", false)) {
                showZswkKeyboardDialog(viewPagerLocation, viewPagerWidth);
            } else {
                showTextKeyboardDialog(viewPagerLocation, viewPagerWidth);
            }
        }
    }

    /**
     * Builds the dialog lazily and shows it only when it is not already visible. Clicking it moves
     * to the next guide step and clears the field, so a later call builds a fresh dialog.
     */
    private void showTextKeyboardDialog(final int[] viewPagerLocation, final int viewPagerWidth) {
        if (textKeyboardDialog == null) {
            textKeyboardDialog = new TextKeyboardDialog(getActivity(), viewPagerLocation, viewPagerWidth, new TextKeyboardDialog.TextKeyboardListener() {
                @Override
                public void onClickedTextKeyboardClicked() {
                    showGuideDialog(false);
                    textKeyboardDialog = null;
                }
            });
        }
        if (!textKeyboardDialog.isShowing()) {
            textKeyboardDialog.show();
        }
    }

    /**
     * Same lazy pattern as the text dialog; its click leads into the soft keyboard branch of
     * showGuideDialog.
     */
    private void showZswkKeyboardDialog(final int[] viewPagerLocation, final int viewPagerWidth) {
        if (zswkKeyboardDialog == null) {
            zswkKeyboardDialog = new ZswkKeyboardDialog(getActivity(), viewPagerLocation, viewPagerWidth, new ZswkKeyboardDialog.ZswkKeyboardListener() {
                @Override
                public void onClicked(View view) {
                    showGuideDialog(true);
                    zswkKeyboardDialog = null;
                }
            });
        }
        if (!zswkKeyboardDialog.isShowing()) {
            zswkKeyboardDialog.show();
        }
    }

    /**
     * A second preference flag gates this step. When it is set, the chain stops here and no later
     * guide dialog is shown.
     */
    private void showGuideDialog(boolean zswkFlag) {
        boolean textKeyboardViewed = SPController.getInstance().getBooleanValue("key_guide_show_text_keyboard_view", false);
        if (!textKeyboardViewed) {
            if (zswkFlag) {
                showSoftKeyboardGuide();
            } else {
                showTextKeyboardGuide();
            }
        }
    }

    private void showTextKeyboardGuide() {
        if (textKeyboardGuideDialog == null) {
            textKeyboardGuideDialog = new TextKeyboardGuideDialog(getActivity(), new TextKeyboardGuideDialog.TextKeyboardGuideListener() {
                @Override
                public void onClickedShowTextKeyboardClicked() {
                    showOfficeKeyboardGuide(false);
                    textKeyboardGuideDialog = null;
                }
            });
        }
        if (!textKeyboardGuideDialog.isShowing()) {
            textKeyboardGuideDialog.show();
        }
    }

    /**
     * Posts the soft keyboard event and exits the page before the game keyboard dialog appears.
     * Clicking that dialog switches back by posting the game keyboard event, then continues to the
     * office guide step.
     */
    private void showSoftKeyboardGuide() {
        EventBus.getDefault().post(new KeyboardTypeEvent("softKeyboard"));
        exitPage();
        if (gameKeyboardDialog == null) {
            gameKeyboardDialog = new GameKeyboardDialog(getActivity(), new GameKeyboardDialog.GameKeyboardListener() {
                @Override
                public void onClicked(View view) {
                    EventBus.getDefault().post(new KeyboardTypeEvent("gameKeyboard"));
                    showOfficeKeyboardGuide(true);
                    gameKeyboardDialog = null;
                }
            });
        }
        if (!gameKeyboardDialog.isShowing()) {
            gameKeyboardDialog.show();
        }
    }

    /**
     * The official keyboard list is opened by simulating a selection of type 0, index 1. This
     * happens whether or not the office guide preference is already set.
     */
    private void showOfficeKeyboardGuide(boolean zswkFlag) {
        boolean officialKeyboardViewed = SPController.getInstance().getBooleanValue("key_guide_office_keyboard_view", false);
        // 切换到官方键盘界面
        doSelectedTask(0, 1, null);
        if (!officialKeyboardViewed) {
            if (zswkFlag) {
                showGameKeyboardGuide();
            } else {
                showOfficeKeyboardDialog();
            }
        }
    }

    /**
     * Reuses the geometry captured in the first layout pass; clicking ends the text chain by
     * exiting the page.
     */
    private void showOfficeKeyboardDialog() {
        if (officeKeyboardDialog == null) {
            officeKeyboardDialog = new OfficeKeyboardDialog(getActivity(), viewPagerLocation, viewPagerWidth, new OfficeKeyboardDialog.OfficeKeyboardListener() {
                @Override
                public void onClickedOfficeKeyboardClicked() {
                    exitPage();
                    officeKeyboardDialog = null;
                }
            });
        }
        if (!officeKeyboardDialog.isShowing()) {
            officeKeyboardDialog.show();
        }
    }

    /**
     * Next step of the zswk chain, placed with the stored pager geometry; clicking leads to the
     * final use-button guide.
     */
    private void showGameKeyboardGuide() {
        if (officeKeyboardGuideDialog == null) {
            officeKeyboardGuideDialog = new OfficeKeyboardGuideDialog(getActivity(), viewPagerLocation, viewPagerWidth, new OfficeKeyboardGuideDialog.OfficeKeyboardGuideListener() {
                @Override
                public void onClicked(View view) {
                    showUseKeyboardGuide();
                    officeKeyboardGuideDialog = null;
                }
            });
        }
        if (!officeKeyboardGuideDialog.isShowing()) {
            officeKeyboardGuideDialog.show();
        }
    }

    /**
     * Last step: a keyboard of the official list, then its "use" button, placed where the first
     * layout pass measured them.
     */
    private void showUseKeyboardGuide() {
        // Besides the pager geometry, this step also receives the stored use-button position and
        // size.
        if (dialog == null) {
            dialog = new GuideGameKeyboardDialog(getActivity(), viewPagerLocation, viewPagerWidth, useLayoutLocation, useLayoutSize, new GuideGameKeyboardDialog.OnKeyboardClickListener() {
                @Override
                public void onClickedCustomKeyboardClicked() {
                    exitPage();
                    dialog = null;
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Dispatches clicks from all the buttons registered in initViews by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dl_dialog_virtual_main_exit) {
            exitPage();
        } else if (id == R.id.dl_dialog_virtual_main_setting) {
            // The settings dialog is created once and reused on later clicks.
            if (settingDialog == null) {
                settingDialog = new SettingDialog(getContext());
            }
            settingDialog.show();
        } else if (id == R.id.dl_dialog_virtual_main_configlist) {
            // Each tab click selects the page, which also resets selectedType, and leaves child
            // fragment mode.
            switchTab(0);
            setFragmentMode(false);
        } else if (id == R.id.dl_dialog_virtual_main_collectlist) {
            switchTab(1);
            setFragmentMode(false);
        } else if (id == R.id.dl_dialog_virtual_main_myconfig) {
            switchTab(2);
            setFragmentMode(false);
        } else if (id == R.id.dl_dialog_virtual_main_create) {
            // 创建自定义键盘
            if (positionClickListener != null) {
                positionClickListener.onCreateCustom();
                exitPage();
            }
        } else if (id == R.id.dl_dialog_virtual_main_edit) {
            editKeyboard();
        } else if (id == R.id.dl_dialog_virtual_main_use) {
            useKeyboard();
        } else if (id == R.id.dl_dialog_virtual_main_shop) {
            presenter.buyKeyboard();
        } else if (id == R.id.dl_virtual_main_back) {
            // Back works only while a child fragment is visible, and it returns to the first tab
            // whatever tab was open before.
            if (isFragmentVisible()) {
                setFragmentMode(false);
                switchTab(0);
            }
        } else if (id == R.id.dl_virtual_main_search) {
            // A typed search uses an empty category and the trimmed keyword, the reverse of a
            // category search from doSelectedTask.
            searchKeyboards("", searchEdit.getText().toString().trim());
        } else if (id == R.id.dl_virtual_main_love_layout) {
            // 点赞
            if (selectedData instanceof KeyboardConfigNew) {
                presenter.likeKeyboard((KeyboardConfigNew) selectedData);
            }
        } else if (id == R.id.dl_virtual_collect_layout) {
            // 收藏
            if (selectedData instanceof KeyboardConfigNew) {
                presenter.collectKeyboard((KeyboardConfigNew) selectedData);
            }
        }
    }

    /**
     * Checks run in order: type 0 or 3 is refused with its own message; then a missing listener
     * silently ignores the click; then index -1 asks for a selection. Otherwise the listener gets
     * action 2 and the page closes.
     */
    private void editKeyboard() {
        if (selectedType == 0) {
            showToast(getString(R.string.dl_keyboard_configlist_not_edit));
        } else if (selectedType == 3) {
            showToast(getString(R.string.dl_keyboard_default_configlist_not_edit));
        } else {
            if (positionClickListener != null) {
                if (selectedIndex == -1) {
                    showToast(getString(R.string.dl_gkeyboard_select_keyboard_first));
                } else {
                    // 编辑键盘
                    positionClickListener.onClicked(selectedData, selectedIndex, selectedType, 2);
                    DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_edit");
                    exitPage();
                }
            }
        }
    }

    /**
     * Rejects index -1 and type 0 with the same toast. Otherwise the listener is told first (which
     * closes the page), then analytics, then the presenter records the use of a KeyboardConfigNew.
     * selectedData is still intact at that point because exitPage does not clear it.
     */
    private void useKeyboard() {
        // 应用
        if (selectedIndex == -1 || selectedType == 0) {
            showToast(getString(R.string.dl_gkeyboard_select_keyboard_first));
        } else {
            confirmUseKeyboard();
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_use");
            if (selectedData instanceof KeyboardConfigNew) {
                presenter.recordUse((KeyboardConfigNew) selectedData);
            }
        }
    }

    /**
     * Action code 3 marks use; with no listener neither the call nor the page exit happens.
     */
    private void confirmUseKeyboard() {
        if (positionClickListener != null) {
            positionClickListener.onClicked(selectedData, selectedIndex, selectedType, 3);
            exitPage();
        }
    }

    /**
     * 设置当前页面
     *
     * @param currentItem
     */
    public void setCurrentPage(int currentItem) {
        if (viewPager != null) {
            viewPager.setCurrentItem(currentItem);
        }
        if (currentItem == 0) {
            setFragmentMode(false);
        }
    }

    /**
     * updateTabStyle is called directly because ViewPager does not fire onPageSelected when the
     * item is already current, which would leave the tab styling and selectedType stale.
     */
    private void switchTab(int idx) {
        viewPager.setCurrentItem(idx);
        pagerAdapter.notifyDataSetChanged();
        updateTabStyle(idx);
    }

    /**
     * Maps the page to styling and selectedType: page 0 gives type 0, page 1 gives type 2, page 2
     * gives type 1. Only the type changes; selectedIndex and selectedData keep their last values.
     */
    private void updateTabStyle(int position) {
        if (position == 0) {
            // 指示器
            configListIndicator.setVisibility(View.VISIBLE);
            collectListIndicator.setVisibility(View.INVISIBLE);
            myConfigIndicator.setVisibility(View.INVISIBLE);
            // 标题颜色
            configListTab.setTextColor(getResources().getColor(R.color.dl_virtual_keyboard_yellow_color));
            collectListTab.setTextColor(getResources().getColor(R.color.dl_white));
            myConfigTab.setTextColor(getResources().getColor(R.color.dl_white));
            selectedType = 0;
        } else if (position == 1) {
            configListIndicator.setVisibility(View.INVISIBLE);
            collectListIndicator.setVisibility(View.VISIBLE);
            myConfigIndicator.setVisibility(View.INVISIBLE);
            configListTab.setTextColor(getResources().getColor(R.color.dl_white));
            collectListTab.setTextColor(getResources().getColor(R.color.dl_virtual_keyboard_yellow_color));
            myConfigTab.setTextColor(getResources().getColor(R.color.dl_white));
            selectedType = 2;
        } else if (position == 2) {
            configListIndicator.setVisibility(View.INVISIBLE);
            collectListIndicator.setVisibility(View.INVISIBLE);
            myConfigIndicator.setVisibility(View.VISIBLE);
            selectedType = 1;
            configListTab.setTextColor(getResources().getColor(R.color.dl_white));
            collectListTab.setTextColor(getResources().getColor(R.color.dl_white));
            myConfigTab.setTextColor(getResources().getColor(R.color.dl_virtual_keyboard_yellow_color));
        }
    }

    /**
     * The type passed to onClicked uses the codes stored in selectedType; exit is called from
     * exitPage whenever the page closes.
     */
    public interface PositionClickListener {

        /**
         * 创建自定义键盘
         */
        void onCreateCustom();


        /**
         * @param data   所选类型对应的数据对象
         * @param pos    索引（-1：未选中）
         * @param type   类别
         * @param action 操作（2：编辑，3：应用）
         */
        void onClicked(Object data, int pos, int type, int action);


        /**
         * 关闭页面
         */
        void exit();

    }

    /**
     * Must be set for create, edit, use and closing callbacks to reach the host.
     */
    public void setOnPositionClickedListener(PositionClickListener listener) {
        this.positionClickListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping between tabs restyles them the same way a tab click does.
     */
    @Override
    public void onPageSelected(int position) {
        updateTabStyle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Touching the name, author, use count or category shows their full text in one shared popup
     * on ACTION_DOWN and dismisses it on ACTION_UP or ACTION_CANCEL. Returning true consumes the
     * down event, which Android requires for the later up and cancel events to arrive here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (getContext() == null) {
            return false;// 页面已脱离时不处理触摸
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (id == R.id.dl_virtual_main_author) {
                    if (tipPopup == null) {
                        tipPopup = new KeyboardTextPopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    tipPopup.setText(authorText.getText().toString());
                    popupPosition = tipPopup.calculatePopWindowPos(authorText);
                    tipPopup.showAtLoacation(authorText, Gravity.START | Gravity.TOP, popupPosition[0], popupPosition[1]);
                } else if (id == R.id.dl_virtual_main_keyboard_name) {
                    if (tipPopup == null) {
                        tipPopup = new KeyboardTextPopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    tipPopup.setText(keyboardNameText.getText().toString());
                    popupPosition = tipPopup.calculatePopWindowPos(keyboardNameText);
                    tipPopup.showAtLoacation(authorText, Gravity.START | Gravity.TOP, popupPosition[0], popupPosition[1]);
                } else if (id == R.id.dl_virtual_main_use_count) {
                    if (tipPopup == null) {
                        tipPopup = new KeyboardTextPopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    tipPopup.setText(useCountText.getText().toString());
                    popupPosition = tipPopup.calculatePopWindowPos(useCountText);
                    tipPopup.showAtLoacation(useCountText, Gravity.START | Gravity.TOP, popupPosition[0], popupPosition[1]);
                } else if (id == R.id.dl_virtual_main_classify) {
                    if (tipPopup == null) {
                        tipPopup = new KeyboardTextPopup(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    tipPopup.setText(classifyText.getText().toString());
                    popupPosition = tipPopup.calculatePopWindowPos(classifyText);
                    tipPopup.showAtLoacation(classifyText, Gravity.START | Gravity.TOP, popupPosition[0], popupPosition[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (id == R.id.dl_virtual_main_author) {
                    if (tipPopup != null) {
                        tipPopup.getPopupWindow().dismiss();
                    }
                } else if (id == R.id.dl_virtual_main_keyboard_name) {
                    if (tipPopup != null) {
                        tipPopup.getPopupWindow().dismiss();
                    }
                } else if (id == R.id.dl_virtual_main_use_count) {
                    if (tipPopup != null) {
                        tipPopup.getPopupWindow().dismiss();
                    }
                } else if (id == R.id.dl_virtual_main_classify) {
                    if (tipPopup != null) {
                        tipPopup.getPopupWindow().dismiss();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Called by list pages and the presenter with a new selection. All three fields are stored
     * before branching, so buttons see the new selection even when the info panel stays hidden.
     * For type 0, index 0 switches to the soft keyboard and closes the page, index 1 opens the
     * official list, and any other index runs a category search.
     */
    @Override
    public void doSelectedTask(int selectedType, int selectedIndex, Object selectedData) {
        this.selectedType = selectedType;
        this.selectedIndex = selectedIndex;
        this.selectedData = selectedData;
        if (this.selectedType == -1) {
            // 未选中
            keyboardInfoLayout.setVisibility(View.INVISIBLE);
        } else if (this.selectedType == 0) {
            keyboardInfoLayout.setVisibility(View.INVISIBLE);
            if (this.selectedIndex == 0) {
                // 软键盘
                EventBus.getDefault().post(new KeyboardTypeEvent("softKeyboard"));
                exitPage();
            } else if (this.selectedIndex == 1) {
                // 官方键盘
                setFragmentMode(true);
                if (officalKeyboardFragment == null) {
                    officalKeyboardFragment = new OfficalKeyboardFragment();
                }
                switchFragment(officalKeyboardFragment).commit();
            } else {
                // 分类
                if (this.selectedData instanceof ClassifyData) {
                    // A category entry searches by its category name with an empty keyword.
                    searchKeyboards(((ClassifyData) selectedData).getCate_name(), "");
                }
            }
        } else if (this.selectedType == 3) {
            // 默认键盘
            keyboardInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            // 自定义键盘信息
            keyboardInfoLayout.setVisibility(View.VISIBLE);
            // 更新按钮状态和数据
            if (this.selectedData != null && this.selectedData instanceof KeyboardConfigNew) {
                // Fills the panel from the keyboard data. For example, a use count of 12 becomes
                // the string "12" and is formatted into the use-count template. The like and
                // collect icons follow flags equal to 1; any other value shows the off state.
                KeyboardConfigNew data = (KeyboardConfigNew) this.selectedData;
                keyboardNameText.setText(data.getKey_name());
                useCountText.setText(String.format(getString(R.string.dl_keyboard_use_num), (data.getUse_num() + "")));
                authorText.setText(String.format(getString(R.string.dl_keyboard_author), data.getRealname()));
                classifyText.setText(String.format(getString(R.string.dl_keyboard_classify), data.getCate_name()));
                if (data.getIs_like() == 1) {
                    loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_love));
                    loveText.setText(getString(R.string.dl_keyboard_loved));
                } else {
                    loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unlove));
                    loveText.setText(getString(R.string.dl_keyboard_unlove));
                }
                if (data.getIs_collect() == 1) {
                    collectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_collect));
                    collectText.setText(getString(R.string.dl_keyboard_collected));
                } else {
                    collectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_uncollect));
                    collectText.setText(getString(R.string.dl_keyboard_uncollect));
                }
            }
        }
    }

    /**
     * Skips the toast when the fragment is detached or its activity is finishing.
     */
    @Override
    public void showToast(String message) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            ToastUtil.getInstance().show(message);
        }
    }

    /**
     * Flips is_collect on the selected object in place: 0 becomes 1 and 1 becomes 0, while any
     * other value is left unchanged. The object is then posted on the EventBus either way.
     */
    @Override
    public void collectSuccess() {
        KeyboardConfigNew data = (KeyboardConfigNew) selectedData;
        if (data.getIs_collect() == 0) {
            // 未收藏->已收藏
            data.setIs_collect(1);
            collectText.setText(getString(R.string.dl_keyboard_collected));
            collectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_collect));
        } else if (data.getIs_collect() == 1) {
            // 取消收藏->未收藏
            data.setIs_collect(0);
            collectText.setText(getString(R.string.dl_keyboard_uncollect));
            collectIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_uncollect));
        }
        EventBus.getDefault().post(data);
    }

    /**
     * Flips is_like and moves zan_num with it; for example, is_like 0 with zan_num 5 becomes
     * is_like 1 with zan_num 6, and the reverse subtracts one. The changed object is then posted
     * on the EventBus.
     */
    @Override
    public void likeSuccess() {
        KeyboardConfigNew data = (KeyboardConfigNew) selectedData;
        if (data.getIs_like() == 0) {
            data.setIs_like(1);
            data.setZan_num(data.getZan_num() + 1);
            loveText.setText(getString(R.string.dl_keyboard_loved));
            loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_love));
        } else if (data.getIs_like() == 1) {
            data.setIs_like(0);
            data.setZan_num(data.getZan_num() - 1);
            loveText.setText(getString(R.string.dl_keyboard_unlove));
            loveIcon.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unlove));
        }
        EventBus.getDefault().post(data);
    }

    /**
     * Shows the search fragment in the child frame. executePendingTransactions runs the add at
     * once rather than on a later main-loop pass, so the fragment is attached before getData is
     * called on it.
     */
    private void searchKeyboards(String cateName, String keyword) {
        setFragmentMode(true);
        if (customKeyboardFragment == null) {
            customKeyboardFragment = CustomeKeyboardFragment.newInstance();
        }
        switchFragment(customKeyboardFragment).commit();
        getFragmentManager().executePendingTransactions();
        customKeyboardFragment.getData(cateName, keyword, true);
        DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_search");
    }

    /**
     * 切换FragementContainer内的子Fragment
     *
     * @param fragment
     * @return
     */
    private FragmentTransaction switchFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.add(R.id.dl_dialog_virtual_main_fragmentlayout, fragment);
        } else {
            ft.hide(currentFragment).show(fragment);
        }
        currentFragment = fragment;
        return ft;
    }

    /**
     * True shows the child frame and back button and removes the pager from layout with GONE.
     * False does the reverse and also hides the keyboard info panel.
     */
    private void setFragmentMode(boolean flag) {
        if (flag) {
            fragmentContainer.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            fragmentContainer.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            keyboardInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides whether back has anything to undo; a null container counts as not visible.
     */
    private boolean isFragmentVisible() {
        return fragmentContainer != null && fragmentContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets to pager mode before telling the host to close, so a reused root view reopens on the
     * tab list.
     */
    private void exitPage() {
        setFragmentMode(false);

        if (positionClickListener != null) {
            positionClickListener.exit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the presenter, then dismisses any shown guide dialogs and clears their fields so
     * they are not kept past the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        dismissDialogs();
    }

    /**
     * Each dialog is dismissed only if showing, then its field is cleared.
     */
    private void dismissDialogs() {
        if (textKeyboardDialog != null) {
            if (textKeyboardDialog.isShowing()) {
                textKeyboardDialog.dismiss();
            }
            textKeyboardDialog = null;
        }
        if (textKeyboardGuideDialog != null) {
            if (textKeyboardGuideDialog.isShowing()) {
                textKeyboardGuideDialog.dismiss();
            }
            textKeyboardGuideDialog = null;
        }
        if (gameKeyboardDialog != null) {
            if (gameKeyboardDialog.isShowing()) {
                gameKeyboardDialog.dismiss();
            }
            gameKeyboardDialog = null;
        }
        if (officeKeyboardDialog != null) {
            if (officeKeyboardDialog.isShowing()) {
                officeKeyboardDialog.dismiss();
            }
            officeKeyboardDialog = null;
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
