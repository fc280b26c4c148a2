package com.lornelia.dlbaselib.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, each drawn from one row layout by
 * {@link #convert}. Around the data it can show a header row, a footer row and, while more pages
 * can be loaded, a load-more row (see {@link #setOnLoadMoreListener}).
 * <p>
 * Positions given to the listeners and to {@link #getItem} are data positions: a header row does
 * not count.
 *
 * @param <T> the item type
 * @param <K> the row holder type
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Data view types must differ from these three values (273, 546 and 819 in decimal).
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;

    private static final int LOAD_MORE_DEFAULT = 1;
    private static final int LOAD_MORE_LOADING = 2;
    private static final int LOAD_MORE_FAIL = 3;
    private static final int LOAD_MORE_END = 4;

    protected List<T> mData;
    protected int mLayoutResId;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private OnLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private LoadMoreView mLoadMoreView;
    private int mPageSize;
    private boolean mLoadMoreEnable;
    /**
     * DEFAULT becomes LOADING when the row is bound. complete sets DEFAULT again, end sets END,
     * fail sets FAIL, and a tap on the failed row sets DEFAULT.
     */
    private int mLoadMoreStatus = LOAD_MORE_DEFAULT;

    /** Called when a row is clicked. */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Called when a view of a row registered with {@link BaseViewHolder#addOnClickListener} is clicked. */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Called when the load-more row comes into view and the next page should be loaded. */
    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        // The caller's list is kept as is, so later changes to it must be notified to the adapter.
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Draws one item into its row. */
    protected abstract void convert(BaseViewHolder helper, T item);

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /**
     * @return the item at that data position, or null when there is none
     */
    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Shows a new list (null for none); load more starts again. */
    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Load more restarts only when a listener is set.
        if (mLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoadMoreStatus = LOAD_MORE_DEFAULT;
        }
        notifyDataSetChanged();
    }

    /** Appends items (a loaded page) to the list. */
    public void addData(@Nullable Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        // An empty list shows no load-more row. Filling it can add the row, which then needs its
        // own insert notice.
        int loadMoreBefore = getLoadMoreViewCount();
        // The first new item lands after the header and the old data, before the footer.
        int start = getHeaderLayoutCount() + mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
        if (getLoadMoreViewCount() > loadMoreBefore) {
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /** Removes the item at that data position. */
    public void remove(int position) {
        // Removing the last item hides the load-more row, which is detected by comparing the count
        // before and after.
        int loadMoreBefore = getLoadMoreViewCount();
        mData.remove(position);
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        if (loadMoreBefore > getLoadMoreViewCount()) {
            notifyItemRemoved(getLoadMoreViewPosition());
        }
        // This rebinds every row from the removed position to the end of the data.
        notifyItemRangeChanged(adapterPosition, mData.size() - position);
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    /**
     * Shows the view as the header row, replacing any view shown there before. The row holds the
     * one header layout, so a replacement changes it in place and is not notified.
     */
    public void setHeaderView(View header) {
        // Checked before adding, so only the first header is an insert. A replacement only swaps
        // the child.
        boolean inserted = getHeaderLayoutCount() == 0;
        if (mHeaderLayout == null) {
            mHeaderLayout = newRowLayout(header.getContext());
        }
        // The header layout holds at most one child.
        if (mHeaderLayout.getChildCount() > 0) {
            mHeaderLayout.removeViewAt(0);
        }
        // A view can have only one parent, so it leaves any earlier one first.
        detach(header);
        mHeaderLayout.addView(header, 0);
        if (inserted) {
            notifyItemInserted(0);
        }
    }

    /** Adds the view to the footer row, below the data. */
    public void addFooterView(View footer) {
        boolean inserted = getFooterLayoutCount() == 0;
        if (mFooterLayout == null) {
            mFooterLayout = newRowLayout(footer.getContext());
        }
        detach(footer);
        mFooterLayout.addView(footer);
        // The footer row sits right after the header and the data.
        int position = getHeaderLayoutCount() + mData.size();
        if (inserted) {
            notifyItemInserted(position);
        } else {
            // The footer row already exists and only gains a view, so it is a change.
            notifyItemChanged(position);
        }
    }

    /** 1 while a header row is shown, else 0. */
    public int getHeaderLayoutCount() {
        // An empty header layout counts as no row.
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.mOnItemChildClickListener = listener;
    }

    /**
     * The row shown while more pages can be loaded; a first page with fewer than {@code pageSize}
     * items is the only one (see {@link #disableLoadMoreIfNotFullPage}).
     */
    public void setLoadMoreView(LoadMoreView loadMoreView, int pageSize) {
        this.mLoadMoreView = loadMoreView;
        this.mPageSize = pageSize;
    }

    /**
     * Turns load more on: when the load-more row is drawn, the listener is asked (posted to the
     * RecyclerView) for the next page, which the caller ends with {@link #loadMoreComplete},
     * {@link #loadMoreEnd} or {@link #loadMoreFail}.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener, RecyclerView recyclerView) {
        this.mLoadMoreListener = listener;
        this.mRecyclerView = recyclerView;
        this.mLoadMoreEnable = true;
        this.mLoadMoreStatus = LOAD_MORE_DEFAULT;
    }

    /** Hides the load-more row when the list holds less than one page. */
    public void disableLoadMoreIfNotFullPage() {
        // With a page size of 20, a first page of 12 items is the only page, and its row goes
        // away.
        if (mData.size() < mPageSize) {
            // The count is taken before disabling, since it reads 0 afterwards.
            int before = getLoadMoreViewCount();
            mLoadMoreEnable = false;
            if (before > 0) {
                notifyItemRemoved(getLoadMoreViewPosition());
            }
        }
    }

    /** The requested page has arrived and another one may follow. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_MORE_DEFAULT);
    }

    /** There are no more pages: the row shows its end view. */
    public void loadMoreEnd() {
        setLoadMoreStatus(LOAD_MORE_END);
    }

    /** The requested page failed: the row shows its fail view, and a tap on it asks again. */
    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_MORE_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        mLoadMoreStatus = status;
        // The row may not be shown, for example with empty data, so it is notified only when
        // present.
        if (getLoadMoreViewCount() > 0) {
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    private int getLoadMoreViewCount() {
        // The row needs a listener, a view, load more on and at least one item, so an empty list
        // never asks for more.
        return mLoadMoreListener != null && mLoadMoreView != null && mLoadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    private int getLoadMoreViewPosition() {
        // The load-more row comes last, after the footer.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemCount() {
        // Row order is header, data, footer, load-more, each of the other three being 0 or 1 rows.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headers;
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        // The first row past the data is the footer, if there is one. Anything after it is the
        // load-more row.
        if (dataPosition - mData.size() < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /** The view type of the item at that data position. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** The row layout of a data view type. */
    @LayoutRes
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        K holder;
        if (viewType == HEADER_VIEW) {
            // The one header layout becomes the row of every header holder, so it leaves a parent
            // it may still have.
            detach(mHeaderLayout);
            holder = createBaseViewHolder(mHeaderLayout);
        } else if (viewType == FOOTER_VIEW) {
            detach(mFooterLayout);
            holder = createBaseViewHolder(mFooterLayout);
        } else if (viewType == LOADING_VIEW) {
            holder = createBaseViewHolder(inflate(parent, mLoadMoreView.getLayoutId()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a failed row reacts. Going back to DEFAULT rebinds the row, which asks
                    // the listener again.
                    if (mLoadMoreStatus == LOAD_MORE_FAIL) {
                        setLoadMoreStatus(LOAD_MORE_DEFAULT);
                    }
                }
            });
        } else {
            holder = createBaseViewHolder(inflate(parent, getLayoutId(viewType)));
            final K row = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adapter positions count the header row, which is subtracted before the
                    // listener sees them.
                    int position = row.getAdapterPosition();
                    // NO_POSITION comes while the row is being removed or before layout, and such
                    // clicks are dropped.
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                    }
                }
            });
        }
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            bindLoadMoreView(holder);
        } else if (viewType != HEADER_VIEW && viewType != FOOTER_VIEW) {
            // The header is subtracted to turn the adapter position into a data position.
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    /** Header, footer and load-more rows take the whole width of a grid. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == LOADING_VIEW
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /** The holder class whose rows this adapter creates. */
    protected Class<? extends BaseViewHolder> getHolderClass() {
        return BaseViewHolder.class;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        try {
            // The holder class needs a public constructor taking a View, otherwise this throws
            // IllegalStateException.
            return (K) getHolderClass().getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + getHolderClass().getName(), e);
        }
    }

    void dispatchItemChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (mOnItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            // The position is turned into a data position as for row clicks. Clicks while the row
            // has no position are dropped.
            mOnItemChildClickListener.onItemChildClick(this, view, position - getHeaderLayoutCount());
        }
    }

    private void bindLoadMoreView(K holder) {
        if (mLoadMoreStatus == LOAD_MORE_DEFAULT) {
            // The status becomes LOADING before the request, so a rebind while waiting doesn't ask
            // again.
            mLoadMoreStatus = LOAD_MORE_LOADING;
            final OnLoadMoreListener listener = mLoadMoreListener;
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMoreRequested();
                }
            };
            if (mRecyclerView != null) {
                // The request is posted because the listener may change the adapter, which cannot
                // happen in the middle of a bind.
                mRecyclerView.post(request);
            } else {
                // Without a RecyclerView the listener runs during the bind itself.
                request.run();
            }
        }
        showIf(holder, mLoadMoreView.getLoadingViewId(), mLoadMoreStatus == LOAD_MORE_LOADING);
        showIf(holder, mLoadMoreView.getLoadFailViewId(), mLoadMoreStatus == LOAD_MORE_FAIL);
        showIf(holder, mLoadMoreView.getLoadEndViewId(), mLoadMoreStatus == LOAD_MORE_END);
    }

    private static void showIf(BaseViewHolder holder, int viewId, boolean visible) {
        View view = holder.getView(viewId);
        // A load-more layout may lack any of its three views.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private static View inflate(ViewGroup parent, @LayoutRes int layoutResId) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The layout is itself a RecyclerView row, so it needs RecyclerView's layout params.
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
