/*
 * Binds a list of items to rows inflated from one layout resource for AdapterView widgets. The
 * adapter owns the item list, and each mutator changes it and then calls notifyDataSetChanged.
 * getView reuses a recycled row by reading the ViewHolder kept in its tag, stamps the holder with
 * the current position, and hands holder, item and position to the subclass's convert. ViewHolder
 * caches child lookups and routes clicks through tags that carry the bound position, so convert
 * must set listeners again on each bind.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private ArrayList<T> datas;
    private LayoutInflater inflater;
    private int layoutResId;
    private Context context;

    private ViewGroup parent;

    public BaseListAdapter(Context context, int layoutResId) {
        inflater = LayoutInflater.from(context);
        datas = new ArrayList<T>();
        this.layoutResId = layoutResId;
        this.context = context;
    }

    /**
     * Converts dp to pixels, adding 0.5 so the cast rounds instead of truncating; for example, 3
     * dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public int dp(int value) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * Same resource lookup as px: the dimension converted to whole pixels.
     */
    public int dimen(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public int px(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public int color(int id) {
        return ContextCompat.getColor(context, id);
    }

    public String getString(int id) {
        return context.getResources().getString(id);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Bounds are set to the intrinsic size so the drawable shows at its natural size where the
     * caller does not set bounds itself, as setCompoundDrawables requires.
     */
    public Drawable drawable(int id) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public Drawable drawable(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Copies into the adapter's own list rather than keeping the argument; a null list makes
     * addAll throw NullPointerException.
     */
    public void setDatas(List<T> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addDatas(List<T> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list; changes made through it are not shown until a notify call.
     */
    public ArrayList<T> getDatas() {
        return datas;
    }

    public void addData(T data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return datas.get(position);
    }

    /**
     * Removes by index; an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public void removeData(int i) {
        datas.remove(i);
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Called on every bind, including recycled rows, so it must reset every view it touches; item
     * is null when position is past the end of the list.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Ids equal positions, so they shift when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated; attachToRoot is false because the AdapterView adds the row
        // itself.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item;
        if (position < datas.size()) {
            item = datas.get(position);
        } else {
            item = null;
        }
        // Refreshed on every bind because a recycled holder may last have shown another position;
        // setOnClickListener reads this value inside convert.
        holder.position = position;
        // Keeps the most recent parent for getParent.
        this.parent = parent;
        convert(holder, item, position);
        return convertView;
    }

    public ViewGroup getParent() {
        return parent;
    }

    public static class ViewHolder implements View.OnClickListener {
        int position;

        private SparseArray<View> views;
        private View convertView;

        public ViewHolder(View convertView) {
            views = new SparseArray<View>();
            this.convertView = convertView;
        }

        public View getConvertView() {
            return convertView;
        }

        /**
         * Looks up a child once per id and caches it; the cast is unchecked, so asking for the
         * wrong view type fails with ClassCastException at the caller.
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }

        public TextView getTextView(int id) {
            return getView(id);
        }

        public ImageView getImageView(int id) {
            return getView(id);
        }

        public Button getButton(int id) {
            return getView(id);
        }

        public CompoundButton getCheckBox(int id) {
            return getView(id);
        }

        /**
         * Stores a tag holding the current position and listener on the child and makes the holder
         * its click handler; the next bind replaces the tag, so clicks report the newest position.
         */
        public void setOnClickListener(int id, OnItemClickListener2 listener) {
            getView(id).setTag(R.id.dl_tag_first, new ClickTag(position, listener));
            getView(id).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Views without this tag, or with a null listener, are ignored.
            ClickTag tag = (ClickTag) v.getTag(R.id.dl_tag_first);
            if (tag != null && tag.listener != null) {
                tag.listener.onClick(v, tag.position);
            }
        }
    }

    public interface OnItemClickListener2 {
        void onClick(View view, int position);
    }

    /**
     * Snapshot of the position at bind time, paired with the listener to call.
     */
    private static class ClickTag {
        int position;
        OnItemClickListener2 listener;

        public ClickTag(int position, OnItemClickListener2 listener) {
            super();
            this.position = position;
            this.listener = listener;
        }
    }
}
