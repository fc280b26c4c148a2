/*
 * Shows the saved game accounts in a list with an add row at its end, and lets add, edit or delete
 * proceed only when the privacy flag is set, the safety code state is not 1, and the safety code
 * dialog has been passed. initData loads both flags from shared preferences into static fields
 * that every click handler reads. Add and edit open GameAccountAddActivity with key_type 1 or 2,
 * and the list is reloaded from AccountStorage when RESULT_ACCOUNT_CHANGED comes back. Delete
 * removes the row, saves the adapter's remaining list and broadcasts the deleted account's game
 * code.
 */
package com.lornelia.cloud.app.accountassistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.activity.WebViewActivity;
import com.lornelia.cloud.app.accountassistant.GameAccountAdd.GameAccountAddActivity;
import com.lornelia.cloud.app.accountassistant.adapter.GameAccountAdapter;
import com.lornelia.cloud.app.accountassistant.adapter.SpacingItemDecoration;
import com.lornelia.cloud.app.accountassistant.helper.AccountStorage;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeActivity;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeVerifyDialog;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.gamestream.core.widget.DLTitleBar;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's saved game accounts; adding, editing or deleting one is allowed only after the
 * privacy agreement is checked and the safety code state is not 1, and once the safety code is
 * entered.
 */
public class AccountAssistantActivity extends BaseAcitivity implements AccountAssistantContract.View2 {

    @Override
    public void onNetworkChanged(int code) {

    }

    @Override
    public void setPresenter(AccountAssistantContract.Presenter presenter) {
        // Stores the presenter given through the contract; onDestroy detaches it only if this
        // field has been set.
        this.presenter = presenter;
    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_assistant;
    }

    @BindView(R.id.account_assitant_selection_checkBox)
    CheckBox mPrivacyCheck;
    @BindView(R.id.account_assistant_id_nodata)
    View mNodata;
    @BindView(R.id.account_assistant_id_recycler)
    RecyclerView mRecyclerView;

    /**
     * One request code serves both add and edit, so onActivityResult treats their results alike.
     */
    private static final int REQUEST_CODE_ACCOUNT_EDIT = 16;
    /**
     * Result code expected from the add/edit screen when storage changed; any other result leaves
     * the list as it is.
     */
    public static final int RESULT_ACCOUNT_CHANGED = 256;
    private AccountAssistantContract.Presenter presenter;
    private GameAccountAdapter adapter;
    private View headerView;
    private List<GameAccountInfo> accountList;
    /**
     * Created on the first delete and reused; its listener is replaced on every delete so it acts
     * on the row just clicked.
     */
    private HintDialog hintDialog;

    @Override
    protected void initData(@Nullable Bundle bundle) {
        // The presenter's constructor passes itself to this view through render.
        AccountAssistantContract.Presenter presenter = new AccountAssistantPresenter(this);
        presenter.attachView();
        // 初始化安全码状态
        SafetyCodeActivity.currentState = (int) SpUtils.get(this, "key_safety_code_state", 1);
        // 初始化隐私协议
        AccountStorage.privacyAgreed = (boolean) SpUtils.get(this, "key_account_assitant_agree_privacy", false);
        // With nothing saved, the safety code state defaults to 1, which checkPrerequisites treats
        // as not set, and the privacy flag defaults to false.
        mPrivacyCheck.setChecked(AccountStorage.privacyAgreed);

        initList();

        // When the sample placeholder was added the list has one item, so a first-time user sees
        // the list rather than the empty view.
        if (accountList != null && accountList.size() > 0) {
            mNodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void initList() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The gap between rows is the px10 dimension, converted to whole pixels.
        int spacing = getResources().getDimensionPixelOffset(R.dimen.px10);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        adapter = new GameAccountAdapter();
        // Inflated with no parent because the adapter attaches it; it holds the add button.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_account_assistant_head, null);
        headerView.findViewById(R.id.account_assistant_id_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prerequisites are checked first, so a refused click shows its message and never
                // opens the code dialog.
                if (checkPrerequisites() && isSafetyCodeVerified(v)) {
                    Intent intentAdd = new Intent(AccountAssistantActivity.this, GameAccountAddActivity.class);
                    intentAdd.putExtra("key_type", 1);
                    startActivityForResult(intentAdd, REQUEST_CODE_ACCOUNT_EDIT);
                }
            }
        });
        // Attached as a footer, so the add row follows the last account.
        adapter.addFooterView(headerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter quickAdapter, View view, final int position) {
                int id = view.getId();
                if (id == R.id.item_account_assistant_id_setting) { // 修改账号
                    if (checkPrerequisites() && isSafetyCodeVerified(view)) {
                        Intent intentEdit = new Intent(AccountAssistantActivity.this, GameAccountAddActivity.class);
                        intentEdit.putExtra("key_type", 2);
                        Bundle args = new Bundle();
                        // The chosen account is passed to the edit screen as a Parcelable under
                        // key_game_account.
                        args.putParcelable("key_game_account", (GameAccountInfo) quickAdapter.getItem(position));
                        intentEdit.putExtras(args);
                        startActivityForResult(intentEdit, REQUEST_CODE_ACCOUNT_EDIT);
                    }
                } else if (id == R.id.item_account_assistant_id_delete) { // 删除
                    if (checkPrerequisites() && isSafetyCodeVerified(view)) {
                        final GameAccountInfo item = (GameAccountInfo) quickAdapter.getItem(position);
                        // A position with no data item does nothing.
                        if (item == null) return;
                        if (hintDialog == null) {
                            hintDialog = new HintDialog(AccountAssistantActivity.this);
                        }
                        hintDialog.setListener(new HintDialog.HintDialogListener() {
                            @Override
                            public void onButtonClick(int which) {
                                // Only button 2 confirms; any other button leaves the list
                                // untouched.
                                if (which == 2) {
                                    // Read before the removal so the broadcast still has the
                                    // deleted account's game code.
                                    GameAccountInfo accountInfo = adapter.getItem(position);
                                    adapter.remove(position);
                                    // The adapter's remaining list is written back as the whole
                                    // saved set.
                                    AccountStorage.saveGameAccountInfos(getContext(), quickAdapter.getData());
                                    // 广播账号已删除
                                    Intent broadcastIntent = new Intent("com.lornelia.cloud.ACCOUNT_ASSISTANT_DELETE_ACTION");
                                    broadcastIntent.putExtra("key_intent_select_game_id", accountInfo.getGcode());
                                    sendBroadcast(broadcastIntent);
                                }
                            }
                        });
                        // The game name fills the confirmation text; a row for STEAM puts STEAM
                        // into the message.
                        hintDialog.setContent(String.format(getString(R.string.account_assistant_confirm_delete), item.getGamename()));
                        hintDialog.show();
                    }
                }
            }
        });

        // If storage holds no accounts, a sample STEAM entry with account 12345678 is shown
        // instead and marked for removal in onResume.
        accountList = AccountStorage.getGameAccountInfos(this);
        if (accountList == null || accountList.size() == 0) {
            // 无账号时先放入示例占位项
            showingPlaceholder = true;
            accountList = new ArrayList<>();
            accountList.add(new GameAccountInfo(0, "STEAM", "", "12345678", "", "", null));
        }
        if (accountList != null) {
            adapter.setNewData(accountList);
        }
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * True only while the sample entry from initList is the adapter's first item.
     */
    private boolean showingPlaceholder = false;

    @Override
    protected void onResume() {
        super.onResume();
        // 移除示例占位项
        if (showingPlaceholder && adapter != null) {
            // Clearing the flag first makes the removal happen once; the sample sits at index 0
            // because it was the only item set.
            showingPlaceholder = false;
            adapter.remove(0);
            adapter.notifyItemChanged(0);
        }
    }

    @OnClick(R.id.account_assistant_id_privacy)
    public void privacyClicked() {
        // Opens the support page in a web view, titled with the privacy string.
        WebViewActivity.openPage(this, getString(R.string.account_assistant_privacy), AppConstants.supportUrl);
    }

    @OnClick(R.id.account_assitant_selection_checkBox)
    public void selectionCheckClicked() {
        // Toggles the stored flag instead of reading the checkbox, forces the checkbox to match,
        // and saves it under the key initData reads.
        AccountStorage.privacyAgreed = !AccountStorage.privacyAgreed;
        mPrivacyCheck.setChecked(AccountStorage.privacyAgreed);
        SpUtils.put(this, "key_account_assitant_agree_privacy", AccountStorage.privacyAgreed);
    }

    @Override
    public void initTitleBar() {
        getTitleBar().setOnTitleBarClickListener(new DLTitleBar.OnTitleBarClickListener() {
            @Override
            public void onClicked(View v, int buttonType, String title) {
                // Title bar buttons 1 and 2 close the screen, 4 opens the safety code settings,
                // and any other does nothing.
                if (buttonType == 1 || buttonType == 2) {
                    finish();
                } else if (buttonType == 4) {
                    startActivity(new Intent(AccountAssistantActivity.this, SafetyCodeActivity.class));
                }
            }
        });
    }

    private boolean checkPrerequisites() {
        // Checks run in order and report only the first failure: the privacy agreement, then a
        // safety code state of 1.
        if (!AccountStorage.privacyAgreed) {
            showMessage(getString(R.string.account_assistant_read_tips));
        } else if (SafetyCodeActivity.currentState == 1) {
            showMessage(getString(R.string.account_assistant_set_safetycode_tips));
        } else {
            return true;
        }
        return false;
    }

    /** Set by a right code, for the one click that the safety code dialog repeats. */
    private boolean safetyCodeEntered;

    /**
     * True when the safety code need not be asked ("don't ask again" within the hour) or was just
     * entered; otherwise asks for it and repeats the click once it is right.
     */
    private boolean isSafetyCodeVerified(final View clicked) {
        // Trace: a click that needs the code shows the dialog and returns false; on a right code
        // the flag is set and performClick re-runs the same handler, which passes the
        // prerequisites again, reaches here, clears the flag and returns true, so one code entry
        // admits exactly one repeated click.
        if (safetyCodeEntered || !SafetyCodeVerifyDialog.isVerifyRequired(this)) {
            safetyCodeEntered = false;
            return true;
        }
        SafetyCodeVerifyDialog dialog = new SafetyCodeVerifyDialog(this);
        dialog.setVerifyListener(new SafetyCodeVerifyDialog.VerifyListener() {
            @Override
            public void onVerified() {
                safetyCodeEntered = true;
                clicked.performClick();
            }
        });
        dialog.show();
        return false;
    }

    @Override
    public void showMessage(String message) {
        // Only forwards to the base implementation.
        super.showMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add and edit return here; the list is reloaded whole from storage rather than
        // patched.
        if (requestCode == REQUEST_CODE_ACCOUNT_EDIT && resultCode == RESULT_ACCOUNT_CHANGED) {
            if (adapter != null) {
                accountList = AccountStorage.getGameAccountInfos(this);
                // A null read keeps the rows already shown.
                if (accountList != null) {
                    adapter.setNewData(accountList);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches only the presenter stored by setPresenter.
        if (presenter != null) presenter.detachView();
    }
}
