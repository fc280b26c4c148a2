/*
 * Lets the user add or edit one game account through a chain of pickers driven by the presenter,
 * then writes the result into the stored account list. initData reads the intent and wires the
 * clicks. The presenter answers through showAccounts and the on…Picked callbacks. These fill the
 * shared fields account, region, largeArea and smallArea, each pick clearing the levels below it
 * and opening the next list. save reads those fields together with the edited account to build the
 * new entry.
 */
package com.lornelia.cloud.app.accountassistant.GameAccountAdd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.helper.AccountStorage;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

/**
 * Adds (key_type 1) or edits (key_type 2, the account in key_game_account) a game account of the
 * account assistant: the game and its region, large and small area are picked from lists, the
 * account and password are typed. Saving stores it in AccountStorage and answers
 * RESULT_ACCOUNT_CHANGED.
 */
public class GameAccountAddActivity extends BaseAcitivity implements AccountAddContract.AccountAddView {

    /**
     * Value of key_type that means editing; any other value, including a missing extra (default
     * 1), means adding.
     */
    private static final int TYPE_EDIT = 2;

    private AccountAddContract.AccountAddPresenter presenter;
    private TextView gameText;
    private TextView regionText;
    private EditText accountEdit;
    private EditText passwordEdit;

    /**
     * When editing but key_game_account is absent, editedInfo stays null and the screen behaves as
     * adding.
     */
    private boolean editing;
    /** The account being edited, or null when adding. */
    private GameAccountInfo editedInfo;
    /**
     * Null until showAccounts matches the edited game or the user picks one; the region click
     * needs it, and so does save when nothing is being edited.
     */
    private GameConfigAccount account;
    /**
     * Each level is cleared whenever a level above it is picked, so a smaller area never belongs
     * to a previously chosen larger one.
     */
    private GameConfigAccount.RegionBean region;
    private GameConfigAccount.RegionBean.LargeAreaBean largeArea;
    private GameConfigAccount.RegionBean.LargeAreaBean.SmallAreaBean smallArea;

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_account_add;
    }

    public void onStatusChanged(int state) {
    }

    @Override
    public void setPresenter(AccountAddContract.AccountAddPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // The presenter field is set only through setPresenter, and the calls below rely on it.
        new AccountAddPresenterImpl(this).attachView();
        gameText = (TextView) findViewById(R.id.screens1b_account_add_game);
        regionText = (TextView) findViewById(R.id.screens1b_account_add_region);
        accountEdit = (EditText) findViewById(R.id.screens1b_account_add_account);
        passwordEdit = (EditText) findViewById(R.id.screens1b_account_add_password);
        editing = getIntent().getIntExtra("key_type", 1) == TYPE_EDIT;
        if (editing) {
            editedInfo = getIntent().getParcelableExtra("key_game_account");
        }
        if (editedInfo != null) {
            gameText.setText(editedInfo.getGamename());
            accountEdit.setText(editedInfo.getGaccount());
            passwordEdit.setText(editedInfo.getGpasswd());
            GameAccountInfo.Extra extra = editedInfo.getExtra();
            if (extra != null) {
                regionText.setText(joinAreas(extra.getOperator(), extra.getDistrictname(), extra.getSubname()));
            }
            // The game's region lists are needed to change the area.
            presenter.loadAccounts(this, false);
        } else {
            // The game can only be picked when adding; when editing, the game text has no click
            // listener and stays fixed.
            gameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadAccounts(GameAccountAddActivity.this, true);
                }
            });
        }
        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no game there are no regions to list, so the game hint is shown instead.
                if (account == null) {
                    showMessage(getAccountTitle());
                } else {
                    presenter.showRegions(GameAccountAddActivity.this, account.getRegion());
                }
            }
        });
        findViewById(R.id.screens1b_account_add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    public void showAccounts(List<GameConfigAccount> accounts) {
        // findAccount matches the edited account against the loaded list; if it yields null,
        // region clicks keep showing the game hint.
        account = presenter.findAccount(editedInfo, accounts);
    }

    @Override
    public void onAccountPicked(GameConfigAccount picked) {
        // The probe carries only the game code, so a game that already has a stored account cannot
        // be added again.
        GameAccountInfo probe = new GameAccountInfo();
        probe.setGcode(picked.getGame_code());
        if (presenter.isAccountAdded(probe)) {
            showMessage(getString(R.string.screens1b_account_add_exists));
            return;
        }
        account = picked;
        region = null;
        largeArea = null;
        smallArea = null;
        gameText.setText(getString(R.string.account_add_game_code, picked.getGame_code()));
        regionText.setText("");
    }

    @Override
    public void onRegionPicked(GameConfigAccount.RegionBaseBean picked) {
        // showAreas runs before the next list opens, so the text shows the region alone (for
        // example "East" rather than the old "East / A / B").
        region = presenter.findRegion(picked, account);
        largeArea = null;
        smallArea = null;
        showAreas();
        if (region != null) {
            presenter.showLargeAreas(this, region.getLarge_area());
        }
    }

    @Override
    public void onLargeAreaPicked(GameConfigAccount.RegionBaseBean area) {
        largeArea = presenter.findLargeArea(area, region);
        smallArea = null;
        showAreas();
        if (largeArea != null) {
            presenter.showSmallAreas(this, largeArea.getSmall_area());
        }
    }

    @Override
    public void onSmallAreaPicked(GameConfigAccount.RegionBaseBean area) {
        smallArea = presenter.findSmallArea(area, largeArea);
        showAreas();
    }

    @Override
    public String getRegionTitle() {
        return getString(R.string.screens1b_account_add_region_hint);
    }

    @Override
    public String getAccountTitle() {
        return getString(R.string.screens1b_account_add_game_hint);
    }

    private void showAreas() {
        regionText.setText(joinAreas(region == null ? null : region.getName(),
                largeArea == null ? null : largeArea.getName(), smallArea == null ? null : smallArea.getName()));
    }

    /**
     * Skips null or empty names and separates the rest with " / ", e.g. ("North", "", "Zone 3")
     * gives "North / Zone 3"; all empty gives "".
     */
    private static String joinAreas(String... names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                text.append(text.length() == 0 ? "" : " / ").append(name);
            }
        }
        return text.toString();
    }

    /**
     * Stores the account in place of the one of the same game (or the edited one), else appends
     * it.
     */
    private void save() {
        String name = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // At least a picked game or an edited account is needed; past this check, editedInfo is
        // non-null whenever account is null.
        if (account == null && editedInfo == null) {
            showMessage(getAccountTitle());
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            showMessage(getString(R.string.screens1b_account_add_empty));
            return;
        }
        // When editing, the existing Extra is reused, so its area fields stay as they were unless
        // a region was picked; a region without a large or small area stores "" and 0 for those
        // levels.
        GameAccountInfo.Extra extra = editedInfo != null && editedInfo.getExtra() != null
                ? editedInfo.getExtra() : new GameAccountInfo.Extra();
        if (region != null) {
            extra.setOperator(region.getName());
            extra.setOperator_idx(region.getId());
            extra.setDistrictname(largeArea == null ? "" : largeArea.getName());
            extra.setDistrict_idx(largeArea == null ? 0 : largeArea.getId());
            extra.setSubname(smallArea == null ? "" : smallArea.getName());
            extra.setSub_idx(smallArea == null ? 0 : smallArea.getId());
        }
        // A picked or matched game takes priority over the edited account's code.
        int gcode = account != null ? account.getGame_code() : editedInfo.getGcode();
        // Keeps the stored game name while the game code is unchanged; otherwise it takes the
        // label shown, which onAccountPicked set from the account_add_game_code string.
        String gameName = editedInfo != null && (account == null || editedInfo.getGcode() == gcode)
                ? editedInfo.getGamename() : gameText.getText().toString();
        GameAccountInfo info = new GameAccountInfo(gcode, gameName,
                editedInfo == null ? "" : editedInfo.getGexec(), name, password,
                editedInfo == null ? "" : editedInfo.getKeyboard(), extra);
        List<GameAccountInfo> accounts = AccountStorage.getGameAccountInfos(this);
        int replaced = -1;
        // The first entry whose code equals the new code or the edited account's old code is
        // replaced. For example, editing code 5 in a list with codes [3, 5] gives replaced = 1, so
        // no duplicate is added.
        for (int i = 0; i < accounts.size(); i++) {
            int code = accounts.get(i).getGcode();
            if (code == gcode || (editedInfo != null && code == editedInfo.getGcode())) {
                replaced = i;
                break;
            }
        }
        if (replaced >= 0) {
            accounts.set(replaced, info);
        } else {
            // No entry has either code, so the account is appended at the end.
            accounts.add(info);
        }
        AccountStorage.saveGameAccountInfos(this, accounts);
        // Sets the result only after saving, so the caller reloads only once the list is stored.
        setResult(AccountAssistantActivity.RESULT_ACCOUNT_CHANGED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the presenter may not have been set.
        if (presenter != null) presenter.detachView();
    }
}
