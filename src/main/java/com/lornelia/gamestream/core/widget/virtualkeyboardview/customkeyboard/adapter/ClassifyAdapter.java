/*
 * Shows each ClassifyData as a row with its cate_name text and the delete icon hidden, reporting
 * taps on the name to an optional listener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;

public class ClassifyAdapter extends BaseListAdapter<ClassifyData> {
    private OnClassifyClickListener listener;

    public ClassifyAdapter(Context context, OnClassifyClickListener listener) {
        super(context, R.layout.dl_gkeyboard_saveconfig_classify_item);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, ClassifyData data, int position) {
        final TextView nameView = holder.getTextView(R.id.dl_gkeyboard_savenconfig_clissify_name);
        holder.getImageView(R.id.dl_gkeyboard_saveconfig_delete).setVisibility(View.GONE);

        nameView.setText(data.getCate_name());
        // The item is attached as the name view's tag, so a listener given only the view can read
        // the ClassifyData back with getTag.
        nameView.setTag(data);

        // A new listener is set on each bind, replacing the one from the row's previous item; a
        // null listener makes taps do nothing.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClassifyClicked(nameView);
                }
            }
        });
    }

    public interface OnClassifyClickListener {
        void onClassifyClicked(View view);
    }
}
