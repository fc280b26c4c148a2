package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.GuideExitListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.KeyboardUploadPresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SaveKeyboardConfigDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.TipDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.VirtualSettingDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.KeyTransEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.event.MenuHideShowEvent;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom game keyboard shown over the stream. State 5 creates a new layout, state 6 edits a
 * saved one and state 7 uses it. While creating or editing, each key sits in a
 * {@link CustomMoveLayout} that drags it and opens its setting dialog on a tap; keys come from the
 * word keyboard through {@link #addKey(String)}. A layout is saved through
 * {@link KeyboardUploadPresenter} with key positions in pixels of the keyboard area, whose size
 * goes along as the layout's width and height.
 */
public class CustomGameKeyboard extends KeyViewBase implements View.OnClickListener,
        KeyboardContract.KeyboardEditView, SaveKeyboardConfigDialog.OnConfigActionListener {

    /**
     * Callers pass these states as numbers to setTypeAndItem. Anything but 7 behaves as editing:
     * keys are wrapped, addable and not live.
     */
    public static final int STATE_CREATE = 5;
    public static final int STATE_EDIT = 6;
    public static final int STATE_USE = 7;

    /** Size levels of a key: a new key gets the middle one, the setting dialog goes 1..10. */
    private static final int DEFAULT_SIZE_LEVEL = 5;

    private final RelativeLayout root;
    private final FragmentManager fragmentManager;
    private View rootView;
    private FrameLayout keyArea;
    private View editBar;
    private View useBar;
    private View guideLayout;
    private KeyboardEditGuideFragment guideFragment;
    private KeyboardUploadPresenter uploadPresenter;
    private SaveKeyboardConfigDialog saveDialog;
    private CustomKeyboardFunctionListener functionListener;
    private VirtualKeyboardCall keyboardCall;
    private GStreamApp gStreamApp;
    /**
     * Starts in use, so addKey does nothing before setTypeAndItem.
     */
    private int state = STATE_USE;
    /** The saved layout being edited or used; null while creating. */
    private KeyboardConfigNew keyboard;
    /** Keys read from a saved layout wait here until the key area has its size. */
    private List<KeyConfigNew> pendingKeys;
    /**
     * Aspect ratio as width over height; 1920/1080 is about 1.78 until doStretch gives the
     * stream's.
     */
    private float ratio = 1920f / 1080;
    /**
     * Pixels of one size level. A new key's side is five steps, and a key's width divided by it
     * gives back its level.
     */
    private int sizeStep;
    /** Name, category and share flag of the last save, sent again when an overwrite is confirmed. */
    private String savedName;
    private String savedClassify;
    private int savedShare;

    /**
     * Nothing is inflated here; setTypeAndItem, setVirtualKeyboardState and the click handlers
     * need init first, which sets keyArea.
     */
    public CustomGameKeyboard(Context context, RelativeLayout root, FragmentManager fragmentManager) {
        super(context);
        this.root = root;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Inflates the keyboard into its root once; later calls do nothing.
     */
    public void init() {
        if (rootView != null) {
            return;
        }
        // With attachToRoot true, inflate returns root itself, so the ids are looked up in the
        // root layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.dl_custom_game_keyboard, root, true);
        keyArea = (FrameLayout) rootView.findViewById(R.id.dl_custom_keyboard_area);
        editBar = rootView.findViewById(R.id.dl_custom_keyboard_edit_bar);
        useBar = rootView.findViewById(R.id.dl_custom_keyboard_use_bar);
        guideLayout = rootView.findViewById(R.id.dl_custom_keyboard_guide_layout);
        rootView.findViewById(R.id.dl_custom_keyboard_add).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_keyboard_save).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_keyboard_edit_exit).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_keyboard_switch).setOnClickListener(this);
        rootView.findViewById(R.id.dl_custom_keyboard_use_exit).setOnClickListener(this);
        sizeStep = context.getResources().getDimensionPixelSize(R.dimen.px20);
        uploadPresenter = new KeyboardUploadPresenter(context, this);
        uploadPresenter.onCreate();
        // doStretch returned early while keyArea was null, so the ratio it kept is applied now
        // that the area exists.
        doStretch(ratio);
    }

    /**
     * Sets the state (5 create, 6 edit, 7 use) and, for 6 and 7, the saved layout
     * ({@link KeyboardConfigNew}) whose keys are laid out.
     */
    public void setTypeAndItem(int state, Object item) {
        this.state = state;
        // Anything but a KeyboardConfigNew, null included, counts as no saved layout.
        keyboard = item instanceof KeyboardConfigNew ? (KeyboardConfigNew) item : null;
        // The previous layout's keys go before the new ones are read.
        keyArea.removeAllViews();
        pendingKeys = null;
        // A missing or empty key_info leaves the area empty; malformed JSON makes Gson throw here.
        if (keyboard != null && !TextUtils.isEmpty(keyboard.getKey_info())) {
            pendingKeys = new Gson().fromJson(keyboard.getKey_info(), new TypeToken<List<KeyConfigNew>>() {
            }.getType());
        }
        // Lays the keys out now if the area has a size; otherwise doStretch's posted run does it.
        layOutPendingKeys();
    }

    public void setCustomGameVisible(int visibility) {
        root.setVisibility(visibility);
    }

    public void setGstreamApp(GStreamApp gStreamApp) {
        this.gStreamApp = gStreamApp;
    }

    @Override
    public void setVirtualKeyboardCall(VirtualKeyboardCall call) {
        super.setVirtualKeyboardCall(call);
        this.keyboardCall = call;
    }

    /**
     * Applies the state: the edit bar and the editing flag while creating or editing, the use bar
     * and live keys while using.
     */
    public void setVirtualKeyboardState() {
        boolean editing = state != STATE_USE;
        // A global flag; exit clears it again.
        AppConfig.isEditingCustomKeyboard = editing;
        editBar.setVisibility(editing ? View.VISIBLE : View.GONE);
        useBar.setVisibility(editing ? View.GONE : View.VISIBLE);
        for (int i = 0; i < keyArea.getChildCount(); i++) {
            View key = keyOf(keyArea.getChildAt(i));
            if (key instanceof CustomKeyView) {
                ((CustomKeyView) key).setVirtualKeyboardCall(editing ? null : keyboardCall);
            }
        }
        // Defaults to true, so the guide shows on every entry into editing until that preference
        // holds false.
        if (editing && SPController.getInstance().getBooleanValue("key_is_first_edit_gkeyboard", true)) {
            showEditGuide();
        }
    }

    /**
     * The editing guide is shown until its last step has been gone through once.
     */
    private void showEditGuide() {
        guideLayout.setVisibility(View.VISIBLE);
        // A new fragment each time; replace drops any guide still in the container.
        guideFragment = KeyboardEditGuideFragment.newInstance("editGuide");
        guideFragment.setGuideExitListener(new GuideExitListener() {
            @Override
            public void onGuideExit() {
                guideLayout.setVisibility(View.GONE);
                // Removes only a guide that was actually added.
                if (guideFragment != null && guideFragment.isAdded()) {
                    // commitAllowingStateLoss lets the guide close after the activity saved its
                    // state; the change is then lost on restore.
                    fragmentManager.beginTransaction().remove(guideFragment).commitAllowingStateLoss();
                }
            }
        });
        fragmentManager.beginTransaction().replace(R.id.dl_custom_keyboard_guide_layout, guideFragment)
                .commitAllowingStateLoss();
    }

    public void setOnShowFunctionListener(CustomKeyboardFunctionListener listener) {
        this.functionListener = listener;
    }

    /**
     * Adds a key with this label in the middle of the keyboard area. Only while creating or
     * editing; the same label is not added twice.
     */
    public void addKey(String label) {
        if (state == STATE_USE || TextUtils.isEmpty(label) || keyArea == null) {
            return;
        }
        // Labels are compared with each key's text; rockers have no text and never match.
        for (int i = 0; i < keyArea.getChildCount(); i++) {
            View key = keyOf(keyArea.getChildAt(i));
            if (key instanceof CustomKeyView && label.equals(((CustomKeyView) key).getText().toString())) {
                ToastUtil.getInstance().show(context.getString(R.string.dl_custom_keyboard_key_exists));
                return;
            }
        }
        // Centred: an area of 1000x600 and a step of 20 give side 100, left 450 and top 250.
        int side = sizeStep * DEFAULT_SIZE_LEVEL;
        // Arguments run press mode, label, style, rocker type, top, width, left, height.
        KeyConfigNew config = new KeyConfigNew(1, label, 0, 0, (areaHeight() - side) / 2, side,
                (areaWidth() - side) / 2, side);
        addKeyView(config);
    }

    /**
     * Keeps the keyboard area at the stream's aspect ratio, centred in the root, as the stream
     * view is stretched to it.
     */
    public void doStretch(float ratio) {
        this.ratio = ratio;
        if (keyArea == null) {
            return;
        }
        // Posted so the root's size is read after layout. A root still of size 0 is left alone,
        // and saved keys keep waiting.
        root.post(new Runnable() {
            @Override
            public void run() {
                int width = root.getWidth();
                int height = root.getHeight();
                if (width == 0 || height == 0) {
                    return;
                }
                // Fits the ratio inside the root: root 2400x1080 at 16:9 gives 1920x1080, and root
                // 1080x1080 gives 1080x607.
                if (width > height * CustomGameKeyboard.this.ratio) {
                    width = (int) (height * CustomGameKeyboard.this.ratio);
                } else {
                    height = (int) (width / CustomGameKeyboard.this.ratio);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                keyArea.setLayoutParams(params);
                // Saved keys are placed only now that the area's size is known, so they scale to
                // it.
                layOutPendingKeys();
            }
        });
    }

    /**
     * Closes the keyboard: keys are released and removed, the root hidden and the listener told.
     */
    public void exit() {
        if (rootView == null) {
            return;
        }
        for (int i = 0; i < keyArea.getChildCount(); i++) {
            View key = keyOf(keyArea.getChildAt(i));
            // Only keys in use that have a call are released before removal.
            if (key instanceof CustomKeyView && state == STATE_USE && keyboardCall != null) {
                ((CustomKeyView) key).releaseHold();
            }
        }
        keyArea.removeAllViews();
        pendingKeys = null;
        // Read before hiding, so the listener is told only when a shown keyboard closes; a second
        // exit tells it nothing.
        boolean wasShowing = root.getVisibility() == View.VISIBLE;
        root.setVisibility(View.GONE);
        AppConfig.isEditingCustomKeyboard = false;
        if (wasShowing && functionListener != null) {
            functionListener.dismissSoftKeyboard();
            functionListener.customKeyboardExit();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dl_custom_keyboard_add) {
            if (functionListener != null) {
                functionListener.showSoftKeyboard();
            }
        } else if (id == R.id.dl_custom_keyboard_save) {
            // An empty area is never offered for saving.
            if (keyArea.getChildCount() == 0) {
                showToast(context.getString(R.string.dl_custom_keyboard_no_key));
                return;
            }
            // One save dialog is kept and reused; its edit target is set again on each show.
            if (saveDialog == null) {
                saveDialog = new SaveKeyboardConfigDialog(context, this);
            }
            saveDialog.setEditKeyboard(keyboard);
            saveDialog.show();
        } else if (id == R.id.dl_custom_keyboard_edit_exit || id == R.id.dl_custom_keyboard_use_exit) {
            exit();
        } else if (id == R.id.dl_custom_keyboard_switch) {
            if (functionListener != null) {
                functionListener.switchKeyboard();
            }
        }
    }

    /**
     * Builds the layout from the keys on screen and uploads it; "edit" overwrites the selected
     * saved layout, anything else adds a new one.
     */
    @Override
    public void saveConfig(KeyboardConfigNew selected, String configName, String classifyName, int isShare, String action) {
        // An edited layout keeps its author; a new one is credited to the current user.
        String author = keyboard != null && !TextUtils.isEmpty(keyboard.getAuthorname()) ? keyboard.getAuthorname() : AppConfig.userName;
        // Kept for showSaveTipDlg, which sends the same save again as an overwrite.
        savedName = configName;
        savedClassify = classifyName;
        savedShare = isShare;
        // The area's size goes with the layout so layOutPendingKeys can scale the keys to another
        // area later.
        KeyboardConfigNew config = new KeyboardConfigNew(areaHeight(), areaWidth(), configName, classifyName,
                AppConfig.userName, author, AppConfig.realName);
        config.setKey_info(JsonUtil.toJson(collectKeys()));
        // -1 marks a new layout; an "edit" without a selected layout goes out as -1 too.
        int keyId = "edit".equals(action) && selected != null ? selected.getKey_id() : -1;
        uploadPresenter.setScreenSize(areaWidth(), areaHeight());
        uploadPresenter.uploadKeyboard(config, keyId, isShare, action);
    }

    @Override
    public void delConfig(final KeyboardConfigNew config) {
        new TipDialog(context, new TipDialog.TipDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfim() {
                uploadPresenter.delKeyboard(config, "del");
            }
        }).showTipDialog(String.format(context.getString(R.string.dl_custom_keyboard_delete_tip), config.getKey_name()));
    }

    @Override
    public void setKeyTransparency(KeyTransEvent event) {
        // Stored globally; each key's label is then set again.
        AppConfig.bgStyle = event.getTrans();
        for (int i = 0; i < keyArea.getChildCount(); i++) {
            View key = keyOf(keyArea.getChildAt(i));
            if (key instanceof CustomKeyView) {
                CustomKeyView keyView = (CustomKeyView) key;
                keyView.setKeyLabel(keyView.getText().toString());
            }
        }
    }

    /** The upload went through: the save dialog closes and the keyboard goes on in use. */
    @Override
    public void dismissSaveDlg(String msg) {
        if (saveDialog != null) {
            saveDialog.getOnSaveStateListener().onSaveState(true);
        }
        showToast(msg);
        state = STATE_USE;
        // The keys are rebuilt from where they show, so they lose their move layouts and become
        // live. The state must already be 7 here, or addKeyView wraps them again.
        List<KeyConfigNew> keys = collectKeys();
        keyArea.removeAllViews();
        for (KeyConfigNew key : keys) {
            addKeyView(key);
        }
        setVirtualKeyboardState();
        if (functionListener != null) {
            functionListener.dismissSoftKeyboard();
        }
    }

    /**
     * The server already holds a layout of this name (key id keyId): on confirm it is
     * overwritten.
     */
    @Override
    public void showSaveTipDlg(String msg, final int keyId) {
        new TipDialog(context, new TipDialog.TipDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfim() {
                // Only the key id counts: saveConfig reads nothing else from the selected layout
                // and builds size and keys itself.
                KeyboardConfigNew existing = new KeyboardConfigNew(0, 0, savedName, savedClassify, "", "", "");
                existing.setKey_id(keyId);
                // Resends the name, category and share flag of the refused save.
                saveConfig(existing, savedName, savedClassify, savedShare, "edit");
            }
        }).showTipDialog(msg);
    }

    @Override
    public void showDelTipDlg(String keyboardName, boolean deleteAll) {
        // Deletes the open layout after confirmation; while creating, nothing happens.
        if (keyboard != null) {
            delConfig(keyboard);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.getInstance().show(msg);
    }

    /** Hides the edit bar while a menu covers it, and shows it again afterwards. */
    @Override
    public void setMenuHideShow(MenuHideShowEvent event) {
        // Only the edit bar is touched, and only while creating or editing.
        if (state != STATE_USE && editBar != null) {
            editBar.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
        }
    }

    /** The key area's width as set by doStretch, before and after it is laid out. */
    private int areaWidth() {
        // Prefers the size doStretch set, which holds before layout. The measured width covers
        // params of 0, MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        int width = keyArea.getLayoutParams() != null ? keyArea.getLayoutParams().width : 0;
        return width > 0 ? width : keyArea.getWidth();
    }

    private int areaHeight() {
        int height = keyArea.getLayoutParams() != null ? keyArea.getLayoutParams().height : 0;
        return height > 0 ? height : keyArea.getHeight();
    }

    /**
     * Lays out the keys read from a saved layout once the key area has a size, scaling their
     * positions from the layout's saved size.
     */
    private void layOutPendingKeys() {
        // Waits while there is nothing to place or the area has no size; doStretch calls again
        // once it has one.
        if (pendingKeys == null || areaWidth() <= 0 || areaHeight() <= 0) {
            return;
        }
        // Scales from the saved size: a saved width of 1920 on an area of 1280 gives 0.667, so
        // left 960 becomes 640. A saved size of 0, or no saved layout, keeps the pixels as they
        // are.
        float scaleX = keyboard != null && keyboard.getWidth() > 0 ? areaWidth() * 1f / keyboard.getWidth() : 1f;
        float scaleY = keyboard != null && keyboard.getHeight() > 0 ? areaHeight() * 1f / keyboard.getHeight() : 1f;
        List<KeyConfigNew> keys = pendingKeys;
        // Cleared before adding, so each key is placed once even if this runs again.
        pendingKeys = null;
        for (KeyConfigNew key : keys) {
            addKeyView(new KeyConfigNew(key.getKeyPressMode(), key.getKeyName(), key.getKeyStyle(), key.getRockerType(),
                    (int) (key.getKeyTop() * scaleY), (int) (key.getKeyWidth() * scaleX),
                    (int) (key.getKeyLeft() * scaleX), (int) (key.getKeyHeight() * scaleY)));
        }
    }

    /**
     * Puts one key (or rocker, when its rocker type is set) into the area, wrapped in a move
     * layout while creating or editing.
     */
    private void addKeyView(KeyConfigNew config) {
        View key;
        // Rocker type 0 is a plain key.
        if (config.getRockerType() != 0) {
            CustomRockerView rocker = new CustomRockerView(context);
            rocker.setRockerType(config.getRockerType());
            // 100 reports moves as coordinates. Other types report direction changes: up to 102 as
            // keys, above that as arrows.
            if (config.getRockerType() == 100) {
                rocker.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_MOVE).setOnCoordinateListener(this);
            } else {
                rocker.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE);
                rocker.setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        config.getRockerType() <= 102 ? CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE
                                : CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE, this);
            }
            key = rocker;
        } else {
            CustomKeyView keyView = new CustomKeyView(context, null);
            // Any press mode but 2 becomes 1.
            keyView.setRespondMode(config.getKeyPressMode() == 2 ? 2 : 1);
            keyView.setKeyLabel(config.getKeyName());
            key = keyView;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.getKeyWidth(), config.getKeyHeight());
        // In use, keys sit at margins and are live. While editing they are wrapped and placed by
        // setX/setY, which the move layout drags.
        if (state == STATE_USE) {
            params.leftMargin = config.getKeyLeft();
            params.topMargin = config.getKeyTop();
            if (key instanceof CustomKeyView) {
                ((CustomKeyView) key).setVirtualKeyboardCall(keyboardCall);
            }
            keyArea.addView(key, params);
            return;
        }
        final CustomMoveLayout moveLayout = new CustomMoveLayout(context);
        moveLayout.addView(key, new FrameLayout.LayoutParams(config.getKeyWidth(), config.getKeyHeight()));
        moveLayout.setX(config.getKeyLeft());
        moveLayout.setY(config.getKeyTop());
        moveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Width back to a level: 100 px at step 20 is level 5, and anything under one step
                // is level 1.
                int level = Math.max(1, moveLayout.getLayoutParams().width / sizeStep);
                VirtualSettingDialog dialog = new VirtualSettingDialog(context, sizeStep, level);
                dialog.setCustomMoveLayout(moveLayout);
                dialog.show();
            }
        });
        // These params carry no margins, so the move layout's X and Y alone place it.
        keyArea.addView(moveLayout, params);
    }

    /** The key inside a move layout, or the view itself when it is not wrapped. */
    private static View keyOf(View child) {
        if (child instanceof CustomMoveLayout) {
            // The key is the move layout's first child, as addKeyView adds it.
            return ((ViewGroup) child).getChildAt(0);
        }
        return child;
    }

    /** The keys on screen, with positions and sizes in pixels of the key area. */
    private List<KeyConfigNew> collectKeys() {
        List<KeyConfigNew> keys = new ArrayList<>();
        for (int i = 0; i < keyArea.getChildCount(); i++) {
            View child = keyArea.getChildAt(i);
            View key = keyOf(child);
            // getX includes translation, so a dragged move layout is saved where it shows; a key
            // in use gives its margin position.
            int left = (int) (child.getX());
            int top = (int) (child.getY());
            if (key instanceof CustomKeyView) {
                CustomKeyView keyView = (CustomKeyView) key;
                // The outer child's size is saved, which is the move layout's while editing.
                keys.add(new KeyConfigNew(keyView.getRespondMode(), keyView.getText().toString(), 0, 0,
                        top, child.getWidth(), left, child.getHeight()));
            } else if (key instanceof CustomRockerView) {
                // Rockers are saved with mode 1 and no label; their type says what they are. Any
                // other child is not saved.
                keys.add(new KeyConfigNew(1, "", 0, ((CustomRockerView) key).getRockerType(),
                        top, child.getWidth(), left, child.getHeight()));
            }
        }
        return keys;
    }

    /**
     * What the keyboard asks of the stream screen.
     */
    public interface CustomKeyboardFunctionListener {
        /** Opens the word keyboard, whose keys are added while editing. */
        void showSoftKeyboard();

        /** Opens the keyboard menu to pick another keyboard. */
        void switchKeyboard();

        /**
         * Asked when the keyboard closes or a save goes through.
         */
        void dismissSoftKeyboard();

        /** The keyboard was closed. */
        void customKeyboardExit();
    }
}
