/*
 * Lists KeyboardConfigNew entries by key_name with a clickable delete icon and alternating row
 * backgrounds, and tracks one selection that a repeat call for the same row clears.
 * setSelectedPosition stores the position, raises lastSelectedChanged and asks for the affected
 * rows to be rebound. bindItem then decides each row's selected state from selectedPosition,
 * lastPosition and that flag, updating lastPosition as it goes. getIsSelected reports whether the
 * bound selection is still in place.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.dlbaselib.adapter.BaseRecyclerViewHolder;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

public class SaveConfigMyAdapter extends BaseRecyclerAdapter {
    /**
     * Position last bound as selected, or -1 for none; bindItem uses it to tell a repeat selection
     * from a new one.
     */
    private int lastPosition = -1;
    private int selectedPosition = -1;
    private boolean lastSelectedChanged = false;

    @Override
    protected void convert(BaseRecyclerViewHolder holder, Object item) {
        // Items are cast to KeyboardConfigNew; any other type throws ClassCastException.
        bindItem(holder, (KeyboardConfigNew) item);
    }

    public SaveConfigMyAdapter() {
        super(R.layout.dl_gkeyboard_saveconfig_classify_item);
    }

    protected void bindItem(BaseRecyclerViewHolder holder, KeyboardConfigNew data) {

        holder.setText(R.id.dl_gkeyboard_savenconfig_clissify_name, data.getKey_name())
                .addOnClickListener(R.id.dl_gkeyboard_saveconfig_delete);

        final int position = holder.getLayoutPosition();
        // Toggle trace: selecting 2 with lastPosition -1 takes the inner else, so row 2 is
        // selected and 2 is recorded. Selecting 2 again finds position == lastPosition with the
        // flag set, so the row is cleared and lastPosition returns to -1.
        if (position == selectedPosition) {
            if (position == lastPosition) {
                if (lastSelectedChanged) {
                    holder.itemView.setSelected(false);
                    lastPosition = -1;
                } else {
                    holder.itemView.setSelected(true);
                    lastPosition = selectedPosition;
                }
            } else {
                if (!lastSelectedChanged && lastPosition == -1) {
                    holder.itemView.setSelected(false);
                    lastPosition = -1;
                } else {
                    holder.itemView.setSelected(true);
                    lastPosition = selectedPosition;
                }
            }
        } else {
            holder.itemView.setSelected(false);
        }

        // Alternates two backgrounds by layout position: 0, 2, 4 use
        // dl_keyboard_saveconfig_odd_bg, and 1, 3, 5 use the other.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundResource(R.drawable.dl_keyboard_saveconfig_odd_bg);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.dl_keyboard_saveconfig_even_bg);
        }
    }

    public void setLastSelectedChanged(boolean lastSelectedChanged) {
        this.lastSelectedChanged = lastSelectedChanged;
    }

    /**
     * True only when a row was last bound as selected and it is still the selected position.
     */
    public boolean getIsSelected() {
        return lastPosition == this.selectedPosition && lastPosition != -1;
    }

    /**
     * Always raises the flag. A repeat call for the current selection rebinds that row, which
     * toggles it, while a new position rebinds both the old and the new row; -1 rebinds no row for
     * itself.
     */
    public void setSelectedPosition(int currentPosition) {
        this.setLastSelectedChanged(true);
        if (currentPosition == this.selectedPosition) {
            if (currentPosition != -1) {
                notifyItemChanged(this.selectedPosition);
            }
        } else {
            if (this.selectedPosition != -1) {
                notifyItemChanged(this.selectedPosition);
            }
            this.selectedPosition = currentPosition;
            if (this.selectedPosition != -1) {
                notifyItemChanged(this.selectedPosition);
            }
        }
    }
}
