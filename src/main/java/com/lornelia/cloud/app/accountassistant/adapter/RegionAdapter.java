package com.lornelia.cloud.app.accountassistant.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;

/**
 * One row per region, large area or small area in the region pick dialog.
 */
public class RegionAdapter extends BaseRecyclerAdapter<GameConfigAccount.RegionBaseBean, BaseViewHolder> {

    public RegionAdapter() {
        super(R.layout.item_account_add_choice);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameConfigAccount.RegionBaseBean item) {
        // Region, large area and small area share this adapter because each level is shown only by
        // its name.
        helper.setText(R.id.item_account_add_id_text, item.getName());
    }
}
