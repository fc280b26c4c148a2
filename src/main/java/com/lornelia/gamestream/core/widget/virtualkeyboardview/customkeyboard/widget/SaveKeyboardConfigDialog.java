/*
 * Dialog for saving the current virtual keyboard layout under a name and a category, either
 * privately or as an upload for sharing. A KeyboardMenuPresenter fetches the category list and the
 * user's own layouts in pages of eight, then calls back through setClassifyData, setMyConfigData,
 * loadMoreFail and the loading methods. Picking a saved layout fills in the name and category and
 * can turn the save into an edit. The dialog only decides between add and edit and hands the
 * request to OnConfigActionListener. The owner reports the result through onSaveState, and only a
 * successful save closes the dialog.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.config.AppConfig;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.OnSaveStateListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.ClassifyAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SaveConfigMyAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.contract.KeyboardContract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.KeyboardMenuPresenter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.helpers.FastClickChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Description:保存键盘布局弹窗
 */

public class SaveKeyboardConfigDialog extends Dialog implements
        View.OnClickListener,
        KeyboardContract.MainView,
        ClassifyAdapter.OnClassifyClickListener,
        OnSaveStateListener {


    private TextView classifyText;
    private EditText configNameInput;
    private View loadingView;
    /**
     * True until the first show(). That first call takes categories from GSCache, or from the
     * presenter when the cache is empty.
     */
    private boolean firstShow = true;
    private ListView classifyList;
    private RecyclerView myConfigList;
    private View listBackground;
    private ClassifyAdapter classifyAdapter;
    private SaveConfigMyAdapter myConfigAdapter;
    /**
     * Layout picked in the list. Null means a save creates a new entry; non-null makes it a
     * candidate for editing.
     */
    private KeyboardConfigNew selectedConfig;
    /**
     * Layout whose child view was clicked in the list; it is passed to delConfig.
     */
    private KeyboardConfigNew clickedConfig;
    private OnConfigActionListener listener;
    /**
     * Layout open in the editor, set by setEditKeyboard. Its author decides whether an overwrite
     * or an upload is allowed.
     */
    private KeyboardConfigNew editingConfig;
    private String filteredConfigName;

    private KeyboardMenuPresenter presenter;

    /**
     * Page size for loading more. A later page with fewer items than this ends loading.
     */
    private final int pageSize = 8;
    private List<ClassifyData> classifyDataList = new ArrayList<>();
    /**
     * Next page to request. getData(true) resets it to 1, and it advances after every page is
     * delivered.
     */
    private int currentPage = 1;


    public SaveKeyboardConfigDialog(@NonNull Context context, OnConfigActionListener listener) {
        super(context, R.style.dl_style_base_dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_save_gkeyboard_config);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.dl_style_base_dialog);
        }
        initView();
    }

    private void initView() {
        presenter = new KeyboardMenuPresenter(getContext(), this);
        presenter.onCreate();

        classifyText = findViewById(R.id.dl_gkeyboard_save_classify_text);
        configNameInput = findViewById(R.id.dl_gkeyboard_save_configname);
        loadingView = findViewById(R.id.dl_virtual_keyboard_loading);
        classifyList = findViewById(R.id.dl_gkeyboard_save_classify_list);
        listBackground = findViewById(R.id.dl_gkeyboard_list_bg);

        findViewById(R.id.dl_gkeyboard_save_cancel).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_classify_layout).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_save).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_upload).setOnClickListener(this);
        listBackground.setOnClickListener(this);
        // 监听内容变化
        configNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole text, trims it and drops one trailing character if the rest
                // breaks the allowed set. setText re-enters this callback, so pasting "a!b"
                // becomes "a!" and then "a", stopping once the text is unchanged. Leading and
                // trailing spaces vanish at once, and the cursor moves to the end.
                String change = configNameInput.getText().toString();
                filteredConfigName = stringFilter(change.trim());
                if (!change.equals(filteredConfigName)) {
                    configNameInput.setText(filteredConfigName);
                    configNameInput.setSelection(filteredConfigName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        classifyAdapter = new ClassifyAdapter(getContext(), this);
        classifyList.setAdapter(classifyAdapter);

        initMyConfigList();
        setClassifyData(GSCache.getClassifyData());
        presenter.getClassifyList();
    }

    private void initMyConfigList() {
        myConfigList = findViewById(R.id.dl_gkeyboard_save_myconfig_list);
        myConfigList.setLayoutManager(new LinearLayoutManager(getContext()));
        myConfigAdapter = new SaveConfigMyAdapter();
        myConfigAdapter.setLoadMoreView(new ConfigLoadMoreView(), pageSize);
        // Scrolling to the footer asks for the next page without the loading overlay.
        myConfigAdapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, myConfigList);
        myConfigAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapterM, View view, int position) {
                // Toggles the row's selection. If the adapter then reports it as not selected, the
                // row becomes selectedConfig and fills the name and category. Otherwise the
                // selection and name are cleared and the category is left as is.
                myConfigAdapter.setSelectedPosition(position);
                if (!myConfigAdapter.getIsSelected()) {
                    selectedConfig = (KeyboardConfigNew) adapterM.getItem(position);
                    configNameInput.setText(selectedConfig.getKey_name());
                    classifyText.setText(selectedConfig.getCate_name());
                } else {
                    selectedConfig = null;
                    configNameInput.setText("");
                }
            }
        });
        myConfigAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapterM, View view, int position) {
                // Clicking a child view deletes the row's layout. The selection and name are
                // cleared first, then the owner performs the deletion.
                clickedConfig = (KeyboardConfigNew) adapterM.getItem(position);
                selectedConfig = null;
                myConfigAdapter.setSelectedPosition(-1);
                configNameInput.setText("");
                listener.delConfig(clickedConfig);
            }
        });
        myConfigList.setAdapter(myConfigAdapter);
    }

    public void loadMore() {
        // Continues from currentPage without the loading overlay.
        getData(false);
    }

    public void getData(boolean isShowLoading) {
        // A visible refresh restarts at page 1, so setMyConfigData replaces the list instead of
        // appending to it.
        if (isShowLoading) {
            currentPage = 1;
            showLoading();
        }
        presenter.getMyKeyboardList(currentPage);
    }

    public void setEditKeyboard(Object editedKeyboard) {
        // Anything that is not a KeyboardConfigNew, null included, clears editingConfig, which
        // skips the author checks in onClick.
        if (editedKeyboard != null && editedKeyboard instanceof KeyboardConfigNew) {
            this.editingConfig = (KeyboardConfigNew) editedKeyboard;
        } else {
            editingConfig = null;
        }
    }

    /**
     * 过滤名字特殊字符
     *
     * @param str 要过滤的字符串
     * @return 过滤后的字符串
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Checks the whole string against digits, ASCII letters, CJK ideographs U+4E00 to U+9FA5
        // and space. On failure only the last character is removed, so one call may still return
        // invalid text. Null, empty or a single bad character give an empty string.
        if (str != null) {
            if (!str.matches("[0-9a-zA-Z\\u4E00-\\u9FA5 ]+")) {
                if (str.length() > 1) {
                    str = str.substring(0, str.length() - 1);
                } else {
                    str = "";
                }
            }
        } else {
            str = "";
        }
        return str;
    }

    @Override
    public void setClassifyData(List<ClassifyData> classifyData) {
        // The local list is emptied even when the new data is null or empty, while the adapter
        // keeps its previous items in that case.
        classifyDataList.clear();
        if (classifyData != null && classifyData.size() > 0) {
            // Only an empty category label takes the first category, so a choice already made or
            // loaded from a layout survives a refresh.
            if ("".equals(classifyText.getText().toString())) {
                classifyText.setText(classifyData.get(0).getCate_name());
            }
            classifyDataList.addAll(classifyData);
            classifyAdapter.setDatas(classifyData);


        }
    }

    @Override
    public void loadMoreFail() {
        if (myConfigAdapter != null) {
            myConfigAdapter.loadMoreFail();
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void setMyConfigData(List<KeyboardConfigNew> data) {
        // Page 1 replaces the list and clears the adapter's last-selected-changed flag. Later
        // pages append, and a page shorter than pageSize ends loading; for example, 5 items on
        // page 2 call loadMoreEnd.
        if (currentPage == 1) {
            myConfigAdapter.setLastSelectedChanged(false);
            myConfigAdapter.setNewData(data);
            myConfigAdapter.disableLoadMoreIfNotFullPage();
        } else {
            myConfigAdapter.addData(data);
            if (data != null && data.size() >= pageSize) {
                myConfigAdapter.loadMoreComplete();
            } else {
                myConfigAdapter.loadMoreEnd();
            }
        }
        // Advances after every delivery, page 1 and empty pages included, so the next loadMore
        // asks for the page after the one just shown.
        currentPage++;
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate on the first call, so the presenter and views exist before
        // getData uses them.
        super.show();
        getData(true);
        // The first show prefers cached categories and fetches only when the cache is empty. Later
        // shows fetch only when no categories are held locally.
        if (firstShow) {
            firstShow = false;
            List<ClassifyData> cacheList = GSCache.getClassifyData();
            if (cacheList == null || cacheList.size() == 0) {
                presenter.getClassifyList();
            } else {
                setClassifyData(GSCache.getClassifyData());
            }
        } else if (classifyDataList.size() == 0) {
            presenter.getClassifyList();
        }
        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Sizes the window to 78% of each screen dimension; 1920x1080 gives 1497x842 after
            // truncation.
            attributes.width = (int) (0.78 * getContext().getResources().getDisplayMetrics().widthPixels);
            attributes.height = (int) (0.78 * getContext().getResources().getDisplayMetrics().heightPixels);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the presenter when the dialog's window is detached.
        presenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // 防止快速连续点击
        if (FastClickChecker.isFastClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.dl_gkeyboard_save_cancel) {
            dismiss();

        } else if (i == R.id.dl_gkeyboard_save_classify_layout) {
            listBackground.setVisibility(View.VISIBLE);
            classifyList.setVisibility(View.VISIBLE);
        } else if (i == R.id.dl_gkeyboard_save_save) {
            // checkInput returns true for invalid input, after it has already shown the toast.
            if (checkInput()) {
                return;
            }
            String action;
            // Without a selected layout the save adds a new entry; with one, the author checks
            // below decide.
            if (selectedConfig == null) {
                action = "add";
            } else {
                action = "edit";
            }
            if ("edit".equals(action)) {
                // Blocked when the selected layout belongs to another user and also differs in
                // author from the edited layout. The selection and name are cleared, so the next
                // save starts from scratch.
                if (!AppConfig.userName.equals(selectedConfig.getAuthorname())
                        && editingConfig != null
                        && !editingConfig.getAuthorname().equals(selectedConfig.getAuthorname())) {
                    ToastUtil.getInstance().show(getContext().getString(R.string.dl_keyboard_cover_tips));
                    myConfigAdapter.setSelectedPosition(-1);
                    selectedConfig = null;
                    configNameInput.setText("");
                    return;
                }

                // Edit only when the current user or the edited layout's author owns the selected
                // layout. Otherwise, for example another user's layout with no editingConfig, it
                // is added as a new entry while still passing selectedConfig.
                action = AppConfig.userName.equals(selectedConfig.getAuthorname())
                        || (editingConfig != null && editingConfig.getAuthorname().equals(selectedConfig.getAuthorname())) ? "edit" : "add";

            }
            if (listener != null) {
                // isShare 0 marks a private save.
                listener.saveConfig(selectedConfig, configNameInput.getText().toString().trim(), classifyText.getText().toString().trim(), 0, action);
            }
        } else if (i == R.id.dl_gkeyboard_save_upload) {
            if (!checkInput()) {
                // Upload is refused when the layout being edited was written by another user.
                if (editingConfig != null && !editingConfig.getAuthorname().equals(AppConfig.userName)) {
                    ToastUtil.getInstance().show(getContext().getString(R.string.dl_keyboard_not_allow_upload));
                    return;
                }
                if (listener != null) {
                    String action;
                    // An already shared layout is updated; anything else, including no selection,
                    // is uploaded as new.
                    if (selectedConfig != null && selectedConfig.getIs_share() == 1) {
                        action = "edit";
                    } else {
                        action = "add";
                    }
                    listener.saveConfig(
                            selectedConfig, configNameInput.getText().toString().trim(), classifyText.getText().toString().trim(), 1, action);
                }
            }
        } else if (i == R.id.dl_gkeyboard_list_bg) {
            // Tapping the backdrop closes the category dropdown without changing the choice.
            listBackground.setVisibility(View.GONE);
            classifyList.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when input is missing, after showing a toast. The name is checked before the
     * category.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(configNameInput.getText())) {
            ToastUtil.getInstance().show(getContext().getString(R.string.dl_keyboard_configname_not_null));
            return true;
        } else if (TextUtils.isEmpty(classifyText.getText())) {
            ToastUtil.getInstance().show(getContext().getString(R.string.dl_keyboard_classifyname_not_null));
            return true;
        }
        return false;
    }

    @Override
    public void onSaveState(boolean success) {
        // A failed save leaves the dialog open with its input for another try.
        if (success) {
            dismiss();
        }
    }

    /**
     * Lets the owner pass this dialog to the save code so that code can report the outcome back.
     */
    public OnSaveStateListener getOnSaveStateListener() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.getInstance().show(msg);
    }

    @Override
    public void onClassifyClicked(View v) {
        // The dropdown closes on any click; only an item tagged with a ClassifyData changes the
        // category label.
        listBackground.setVisibility(View.GONE);
        classifyList.setVisibility(View.GONE);
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        ClassifyData classifyItem = (ClassifyData) tag;
        classifyText.setText(classifyItem.getCate_name());
    }

    /**
     * saveConfig receives the selected layout or null, the trimmed name and category, isShare 1
     * for upload or 0 otherwise, and action "add" or "edit". delConfig receives the layout to
     * delete.
     */
    public interface OnConfigActionListener {
        void saveConfig(KeyboardConfigNew configId, String configName, String classifyName, int isShare, String action);

        void delConfig(KeyboardConfigNew configId);
    }

}
