/*
 * Renders one row layout for three kinds of lists: ClassifyData categories, KeyboardConfigNew
 * configurations with a like icon and count, and OfficalKeyboard entries. setNewData maps the
 * caller's dataType to contentType, which decides how convert casts and fills each item. dataType
 * 0 also adds a count line under categories. One selected row is highlighted outside category
 * lists, and setSelectedPosition rebinds only the rows whose state changes.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.dlbaselib.adapter.BaseRecyclerAdapter;
import com.lornelia.dlbaselib.adapter.BaseRecyclerViewHolder;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard;

import java.util.List;

public class VirtualKeyboardMainAdapter extends BaseRecyclerAdapter<Object, BaseRecyclerViewHolder> {

    /**
     * Layout position of the highlighted row, or -1 for none.
     */
    private int selectedPosition = -1;

    private Drawable lovedDrawable;
    private Drawable unlovedDrawable;

    // 数据类型：0分类列表，1、2、4键盘配置，3官方键盘
    private int dataType = -1;

    /**
     * Set only by setNewData: 1 for categories, 2 for configurations, 3 for official keyboards,
     * and -1 until a mapped dataType arrives.
     */
    private int contentType = -1;

    public VirtualKeyboardMainAdapter() {
        super(R.layout.dl_select_virtualkeyboard_item);
    }

    public void setLovedDrawable(Drawable drawable) {
        this.lovedDrawable = drawable;
    }

    public void setUnlovedDrawable(Drawable drawable) {
        this.unlovedDrawable = drawable;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, Object item) {
        int position = holder.getLayoutPosition();

        TextView itemName = (TextView) holder.getView(R.id.dl_select_keyboard_item_text);
        TextView itemNum = (TextView) holder.getView(R.id.dl_select_keyboard_item_num);
        ImageView itemLoveIcon = (ImageView) holder.getView(R.id.dl_select_keyboard_item_like);

        // 分类列表不显示选中状态
        if (contentType != 1) {
            holder.itemView.setSelected(position == selectedPosition);
        }
        // Count and like icon are hidden first because rows are recycled; only the configuration
        // and category branches show them again.
        itemNum.setVisibility(View.GONE);
        itemLoveIcon.setVisibility(View.GONE);
        if (contentType == 1) {
            itemName.setText(((ClassifyData) item).getCate_name());
        } else if (contentType == 3) {
            itemName.setText(((OfficalKeyboard) item).getOfficalName());
        } else if (contentType == 2) {
            itemName.setText(((KeyboardConfigNew) item).getKey_name());
            itemNum.setVisibility(View.VISIBLE);
            itemLoveIcon.setVisibility(View.VISIBLE);
            // Any positive like count shows the loved drawable, and zero or a negative count shows
            // the unloved one.
            if (((KeyboardConfigNew) item).getZan_num() > 0) {
                itemLoveIcon.setImageDrawable(lovedDrawable);
            } else {
                itemLoveIcon.setImageDrawable(unlovedDrawable);
            }
            // Counts above 99999 are capped in the text, e.g. 123456 shows as 99999+, while 99999
            // shows as is.
            if (((KeyboardConfigNew) item).getZan_num() > 99999) {
                itemNum.setText("99999+");
            } else {
                itemNum.setText("" + ((KeyboardConfigNew) item).getZan_num() + "");
            }
        }
        // Keyed on dataType rather than contentType; in a category list, row 0 shows a hint string
        // and every other row shows its key_num formatted into dl_keyboard_num.
        if (dataType == 0) {
            itemNum.setVisibility(View.VISIBLE);
            if (position == 0) {
                itemNum.setText(itemNum.getContext().getString(R.string.dl_keyboard_selectdialog_softboard_hint));
            } else {
                itemNum.setText(String.format(itemNum.getContext().getString(R.string.dl_keyboard_num), ((ClassifyData) item).getKey_num()));
            }
        }
    }

    /**
     * dataType 3 maps to official keyboards, 1 and 2 to configurations, 0 to categories, and 4 to
     * configurations with a null list allowed. Any other value records dataType but keeps the
     * previous list and contentType.
     */
    public void setNewData(int dataType, Object data) {
        this.dataType = dataType;
        if (dataType == 3) {
            contentType = 3;
            super.setNewData(cast((List) data));
        } else if (dataType == 1 || dataType == 2) {
            contentType = 2;
            super.setNewData(cast((List) data));
        } else if (dataType == 0) {
            contentType = 1;
            super.setNewData(cast((List) data));
        } else if (dataType == 4) {
            contentType = 2;
            if (data == null) {
                super.setNewData(null);
            } else {
                super.setNewData(cast((List) data));
            }
        }
    }

    /**
     * Returns early when nothing changes, otherwise rebinds the old row and the new one; -1 on
     * either side skips that rebind.
     */
    public void setSelectedPosition(int currentPosition) {
        if (currentPosition == selectedPosition) return;
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = currentPosition;
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }
}
