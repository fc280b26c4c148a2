package com.lornelia.cloud.app.accountassistant.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;

/**
 * One row per game the assistant can log in to, in the account pick dialog.
 */
public class GameConfigAccountAdapter extends BaseRecyclerAdapter<GameConfigAccount, BaseViewHolder> {

    public GameConfigAccountAdapter() {
        super(R.layout.item_account_add_choice);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameConfigAccount item) {
        // Each row shows the game code inside the account_add_game_code string, not a name. The
        // context comes from the row's own view.
        helper.setText(R.id.item_account_add_id_text,
                helper.itemView.getContext().getString(R.string.account_add_game_code, item.getGame_code()));
    }
}
