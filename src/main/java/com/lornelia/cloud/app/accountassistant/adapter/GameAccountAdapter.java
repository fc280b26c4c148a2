package com.lornelia.cloud.app.accountassistant.adapter;

import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

/**
 * The saved game accounts of the assistant: game name and account, with edit and delete buttons
 * reported through the item-child click listener.
 */
public class GameAccountAdapter extends BaseQuickAdapter<GameAccountInfo, BaseViewHolder> {

    public GameAccountAdapter() {
        super(R.layout.item_account_assistant);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameAccountInfo item) {
        helper.setText(R.id.item_account_assistant_id_name, item.getGamename());
        helper.setText(R.id.item_account_assistant_id_account, item.getGaccount());
        // Edit and delete both go to the adapter's item-child click listener, so the screen tells
        // them apart by view id.
        helper.addOnClickListener(R.id.item_account_assistant_id_setting);
        helper.addOnClickListener(R.id.item_account_assistant_id_delete);
    }
}
