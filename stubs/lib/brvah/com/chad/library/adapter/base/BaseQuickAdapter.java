// Stands in for BaseRecyclerViewAdapterHelper 2.x BaseQuickAdapter: inflates the row layout, binds each item
// through convert(), forwards item and item-child clicks, shows the empty view instead of rows when the
// data is empty, and applies the span size lookup on a GridLayoutManager.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int EMPTY_VIEW = 0x555;
    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private View mEmptyView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private SpanSizeLookup mSpanSizeLookup;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(@Nullable List<T> data) { this(0, data); }

    protected abstract void convert(K helper, T item);

    public List<T> getData() { return mData; }

    @Nullable
    public T getItem(int position) { return position >= 0 && position < mData.size() ? mData.get(position) : null; }

    public View getEmptyView() { return mEmptyView; }

    public void setEmptyView(View emptyView) {
        // The view is kept as given. The library's adapter instead puts it inside a FrameLayout of
        // its own and shows that layout as the empty row.
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() { return mEmptyView != null && mData.isEmpty(); }

    @Override
    public int getItemCount() { return showsEmpty() ? 1 : mData.size(); }

    @Override
    public int getItemViewType(int position) { return showsEmpty() ? EMPTY_VIEW : getDefItemViewType(position); }

    protected int getDefItemViewType(int position) { return 0; }

    protected int getLayoutId(int viewType) { return mLayoutResId; }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            if (mEmptyView.getParent() != null) ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
            mEmptyView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return (K) new BaseViewHolder(mEmptyView);
        }
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
        holder.adapter = this;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter position unchanged. The library subtracts the header count
                // first.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION)
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() != EMPTY_VIEW) convert(holder, mData.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) return;
        final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (showsEmpty()) return grid.getSpanCount();
                return mSpanSizeLookup == null ? 1 : mSpanSizeLookup.getSpanSize(grid, position);
            }
        });
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) { mSpanSizeLookup = lookup; }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) { mOnItemClickListener = listener; }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) { mOnItemChildClickListener = listener; }

    @Nullable
    public final OnItemChildClickListener getOnItemChildClickListener() { return mOnItemChildClickListener; }

    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
