/*
 * Adapts a list of items of type T for ListView-style widgets: subclasses give a row layout id and
 * implement bindItem, while the adapter keeps the list, inflates and recycles rows, and holds a
 * ViewHolder in each row's tag. Every method that changes the list calls notifyDataSetChanged. The
 * ViewHolder caches findViewById results per id and sends clicks to an ItemClickListener with the
 * row position stored in a ClickTag on the clicked view. It also offers resource helpers for
 * dimensions, colours, strings and drawables.
 */
package com.fennevia.view.adapter;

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

import com.fennevia.util.PxDimenIds;
import com.fennevia.basemvp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的简单封装
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

    private ArrayList<T> items;
    private LayoutInflater inflater;
    private int layoutRes;
    private Context context;
    /**
     * The parent passed to the latest getView call; null until a row is built.
     */
    private ViewGroup parent;

    public ItemAdapter(Context c, int layoutRes) {
        inflater = LayoutInflater.from(c);
        items = new ArrayList<T>();
        this.layoutRes = layoutRes;
        this.context = c;
    }

    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, so 10dp at density 1.5 gives 15.5, which becomes 15.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 在adater中取到一个固定的像素值
     *
     * @param id
     * @return
     */
    public int getDimensionPixel(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * 取得points
     *
     * @param id
     * @return
     */
    public int getDimenFromTable(int id) {

        // The id is a 1-based position in PxDimenIds.pxIds, so 1 reads pxIds[0]; 0 or a value
        // above the table length throws ArrayIndexOutOfBoundsException.
        return getDimensionPixel(PxDimenIds.pxIds[id - 1]);
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(context,resId);
    }

    public String getString(int id) {
        return context.getResources().getString(id);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 加载资源内的图片并且设置bounds
     *
     * @param id
     * @return
     */
    public Drawable getDrawable(int id) {

        Drawable drawable = ContextCompat.getDrawable(context,id);
        // Bounds are set to the intrinsic size so the drawable can be passed to methods such as
        // TextView.setCompoundDrawables that need bounds already set.
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * 将Bitmap转换为Drawable并且设置bounds
     *
     * @param bitmap
     * @return
     */
    public Drawable bitmapToDrawable(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        return drawable;
    }

    /**
     * 设置列表中的全部item，原有的item会被清除
     *
     * @param items
     */
    public void setItems(List<T> items) {
        // The given list's elements are copied into the adapter's own list, so later changes to
        // the argument are not seen.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 多项添加
     *
     * @param items
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        // Returns the list the adapter uses itself; changing it does not call
        // notifyDataSetChanged.
        return items;
    }

    /**
     * 单项添加
     *
     * @param item
     */
    public void addItem(T item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public T getItemAt(int position) {
        return this.items.get(position);
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row gets a new ViewHolder in its tag, and a recycled row reuses its holder
            // along with that holder's cached views.
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = null;
        // Positions beyond the list give a null item to bindItem instead of throwing.
        if (position < items.size()) {
            item = items.get(position);
        }
        // Set before bindItem so setItemClickListener calls made during binding store this row's
        // current position.
        holder.position = position;
        this.parent = parent;
        bindItem(holder, item, position);
        return convertView;
    }

    public ViewGroup getParentView() {
        return parent;
    }

    /**
     * 抽象方法，用于对view的填充
     *
     * @param holder
     * @param item
     * @param position
     */
    public abstract void bindItem(ViewHolder holder, T item, int position);

    public static class ViewHolder implements View.OnClickListener {

        private SparseArray<View> views;
        int position;
        private View itemView;

        public ViewHolder(View contentView) {
            views = new SparseArray<View>();
            this.itemView = contentView;
        }

        public View getItemView() {
            return itemView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                // The lookup runs only on a cache miss, and the result is stored under the view
                // id.
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // The cast is unchecked, so asking for the wrong view type fails with
            // ClassCastException where the result is used.
            return (T) view;
        }

        public TextView findTextView(int viewId) {
            return findView(viewId);
        }

        public ImageView findImageView(int viewId) {
            return findView(viewId);
        }

        public Button findButton(int viewId) {
            return findView(viewId);
        }

        public CompoundButton findCompoundButton(int viewId) {
            return findView(viewId);
        }

        public void setItemClickListener(int viewId,
                                         ItemClickListener listener) {
            findView(viewId).setTag(R.id.tag_first,
                    new ClickTag(position, listener));
            findView(viewId).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ClickTag tag = (ClickTag) v.getTag(R.id.tag_first);
            // Views without a ClickTag or with a null listener ignore the click.
            if (tag != null && tag.listener != null) {
                tag.listener.onItemClick(v, tag.position);
            }
        }
    }

    private static class ClickTag {

        int position;
        ItemClickListener listener;

        public ClickTag(int position, ItemClickListener listener) {
            this.position = position;
            this.listener = listener;
        }
    }

    public interface ItemClickListener {

        void onItemClick(View view, int position);
    }
}
