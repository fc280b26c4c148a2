/*
 * Shows a pop-up list of the game accounts read from AccountStorage, with an add-account view that
 * opens AccountAssistantActivity. refreshAccounts must run before the popup's height is read. It
 * reloads the list, reapplies a selection passed in through setSelectedAccount, and sizes the list
 * to at most four rows, which getPopupHeight then reports. A tap on a row moves the adapter's
 * selection and reports the tapped account to the listener, or null when that row was already
 * checked.
 */
package com.lornelia.cloud.app.serviceinfo.quicklogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity;
import com.lornelia.cloud.app.accountassistant.helper.AccountStorage;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

public class GameAccountPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private LayoutInflater inflater;

    private GameAccountAdapter adapter;
    private OnAccountSelectListener selectListener;
    private List<GameAccountInfo> accountList;
    private TextView addAccountView;
    /**
     * List height in pixels from the last refreshAccounts; it is 0 before the first call.
     */
    private int selectedHeight = 0;
    /**
     * Pending account to preselect; the next refreshAccounts that gets a non-null list uses it and
     * clears it.
     */
    private GameAccountInfo selectedAccount;

    public GameAccountPopup(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }

    public void setSelectedAccount(GameAccountInfo selectedAccount) {
        this.selectedAccount = selectedAccount;
    }

    private void initView() {
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView = inflater.inflate(R.layout.pop_serviceinfo_game_config, null);
        setContentView(contentView);
        addAccountView = contentView.findViewById(R.id.pop_serviceinfo_id_add);
        recyclerView = contentView.findViewById(R.id.pop_serviceinfo_id_recyclerview);
        addAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AccountAssistantActivity.class);
                context.startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GameAccountAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // setSelectedPosition only schedules a rebind, so getCheckedPosition below still
                // holds the row that was checked before this tap.
                GameAccountPopup.this.adapter.setSelectedPosition(position);
                if (selectListener != null) {
                    // Tapping the already checked account deselects it
                    if (GameAccountPopup.this.adapter.getCheckedPosition() == position) {
                        selectListener.onAccountSelected(null);
                    } else
                        selectListener.onAccountSelected((GameAccountInfo) adapter.getItem(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void refreshAccounts() {
        if (context == null) return;
        accountList = AccountStorage.getGameAccountInfos(context);
        if (adapter != null) {
            // An empty or missing list drops any leftover indexes so they cannot point past the
            // new data.
            if (accountList == null || accountList.size() == 0)
                adapter.resetState();

            adapter.setNewData(accountList);
            adapter.setAllowDeselect(false);
            // The loop below runs only when storage returned an account list.
            if (selectedAccount != null && accountList != null) {
                for (int i = 0; i < accountList.size(); i++) {
                    // If several stored accounts share the gcode, each match calls
                    // setSelectedPosition and the last one stays selected.
                    if (selectedAccount.getGcode() == accountList.get(i).getGcode()) {
                        adapter.setSelectedPosition(i);
                    }
                }
                selectedAccount = null;
            }
        }
        // The list shows at most four rows before it scrolls
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Each row takes one px110 dimension: two accounts give 2 × px110, six accounts are capped
        // at 4 × px110, and a null list gives 0.
        if (accountList == null)
            params.height = 0;
        else if (accountList.size() < 4) {
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.px110) * accountList.size();
        } else
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.px110) * 4;
        selectedHeight = params.height;
        recyclerView.setLayoutParams(params);
    }

    /**
     * Adds one more px110 unit to the list height, so three accounts give 4 units and an empty
     * list gives 1 unit.
     */
    public int getPopupHeight() {
        return selectedHeight + context.getResources().getDimensionPixelOffset(R.dimen.px110);
    }

    /**
     * Rebinds the selected row with deselection allowed, which unchecks it when it is the checked
     * row; the listener is not called.
     */
    public void clearSelection() {
        if (adapter != null) adapter.restoreSelection();
    }

    public void setOnAccountSelectListener(OnAccountSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * onAccountSelected receives null when the tap unchecks the row.
     */
    public interface OnAccountSelectListener {
        void onAccountSelected(GameAccountInfo item);
    }
}
