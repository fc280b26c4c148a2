package com.lornelia.gamestream.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.io.selecthunguptime.SelectHungUpTimeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the hang-up time list: the time, its tip and a check mark on the selected row. A click
 * reports the row's position.
 */
public class SelectHungUpTimeAdapter extends RecyclerView.Adapter<SelectHungUpTimeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final OnItemClickListener listener;
    /**
     * Starts empty so the list can be drawn before setData.
     */
    private List<SelectHungUpTimeBean> data = new ArrayList<>();

    /**
     * @param recyclerView the list that shows the rows; the caller sets the adapter on it
     */
    public SelectHungUpTimeAdapter(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shows the rows of the list; the adapter keeps the list itself, not a copy.
     */
    public void setData(List<SelectHungUpTimeBean> data) {
        // The list is shared, so changes the caller makes later show only after a notify call. A
        // null list makes getItemCount throw.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Puts bean at position and redraws that row.
     */
    public void notifyItem(int position, SelectHungUpTimeBean bean) {
        // Also writes into the caller's list. position must be in range, and the list must allow
        // set.
        data.set(position, bean);
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, but parent still supplies the
        // layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.dl_item_select_hung_up_time, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SelectHungUpTimeBean bean = data.get(position);
        holder.content.setText(bean.getContent());
        holder.tip.setText(bean.getTip());
        // INVISIBLE keeps the mark's space, so the text lines up on checked and unchecked rows.
        holder.check.setVisibility(bean.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at click time, so it follows moves since binding. It can be
                    // RecyclerView.NO_POSITION (-1), which is passed on as is.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView tip;
        final ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_hung_up_time_content);
            tip = itemView.findViewById(R.id.tv_hung_up_time_tip);
            check = itemView.findViewById(R.id.iv_hung_up_time_check);
        }
    }
}
