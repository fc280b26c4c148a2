/*
 * Lists game accounts in a RecyclerView and shows a cancel view on at most one checked row.
 * Callers move the tap selection with setSelectedPosition or restoreSelection, which only flag
 * rows for rebinding. checkedPosition is then updated inside bindItem as those rows are rebound,
 * so it lags a tap until the next bind. allowDeselect decides whether rebinding the already
 * checked row unchecks it.
 */
package com.lornelia.cloud.app.serviceinfo.quicklogin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ImageLoader;
import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

public class GameAccountAdapter extends BaseRecyclerAdapter {

    /**
     * -1 means no row; selectedPosition is the last tapped row and checkedPosition the row whose
     * cancel view is showing.
     */
    private int selectedPosition = -1;
    private int checkedPosition = -1;
    private boolean allowDeselect = false;

    public GameAccountAdapter() {
        super(R.layout.item_pop_game_fast_login);
    }

    /**
     * Rebinds the selected row with deselection allowed, so if it is also the checked row its mark
     * hides and checkedPosition returns to -1.
     */
    public void restoreSelection() {
        setAllowDeselect(true);
        if (selectedPosition >= 0)
            notifyItemChanged(selectedPosition);
    }

    /**
     * Selecting the same row again only rebinds it, while a different row rebinds both the old and
     * the new row. Either way allowDeselect becomes true, so tapping the checked row again
     * unchecks it.
     */
    public void setSelectedPosition(int selectedPosition) {
        setAllowDeselect(true);
        if (selectedPosition == this.selectedPosition && selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition);
        } else {
            if (this.selectedPosition >= 0)
                notifyItemChanged(this.selectedPosition);
            this.selectedPosition = selectedPosition;
            if (this.selectedPosition >= 0)
                notifyItemChanged(this.selectedPosition);
        }
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setAllowDeselect(boolean allowDeselect) {
        this.allowDeselect = allowDeselect;
    }

    /**
     * Clears the indexes without notifying, so rows show the new state only when next bound.
     */
    public void resetState() {
        selectedPosition = -1;
        checkedPosition = -1;
        allowDeselect = false;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (GameAccountInfo) item);
    }

    protected void bindItem(final BaseViewHolder helper, GameAccountInfo item) {
        TextView idView = helper.getView(R.id.item_pop_fast_id_cancel);
        ImageView imgView = helper.getView(R.id.item_pop_fast_id_icon);
        ImageLoader.loadContextImage(imgView.getContext(), imgView, item.getImgicon());
        final int position = helper.getLayoutPosition();
        if (position == checkedPosition) {
            idView.setVisibility(View.GONE);
        }

        // The cancel mark shows on the checked row; selecting the checked row again unchecks it
        if (position == selectedPosition) {
            if (position == checkedPosition) {
                if (allowDeselect) {
                    idView.setVisibility(View.GONE);
                    checkedPosition = -1;
                } else {
                    idView.setVisibility(View.VISIBLE);
                    checkedPosition = selectedPosition;
                }
            } else {
                // Example: nothing is checked and allowDeselect is true; tapping row 2 binds it
                // visible and sets checkedPosition to 2, and a later tap on row 2 takes the branch
                // above and clears it.
                if (allowDeselect || checkedPosition != -1) {
                    idView.setVisibility(View.VISIBLE);
                    checkedPosition = selectedPosition;
                } else {
                    idView.setVisibility(View.GONE);
                    checkedPosition = -1;
                }
            }
        } else {
            idView.setVisibility(View.GONE);
        }
    }
}
