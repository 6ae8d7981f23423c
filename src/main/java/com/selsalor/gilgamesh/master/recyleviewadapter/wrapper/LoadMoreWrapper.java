/*
 * Footer positions map onto the inner adapter: positions below its item count are passed through,
 * and the one position equal to that count is the footer. The footer view and the listener are set
 * through the setters, and no footer row exists until setLoadMoreView is called.
 */
package com.selsalor.gilgamesh.master.recyleviewadapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;

/**
 * Shows the rows of an inner adapter followed by a LoadMoreView footer. The footer appears once
 * the inner adapter has rows; each time it is bound (scrolled into view) OnLoadMoreListener is
 * asked for the next page. Changes announced by the inner adapter are passed on.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared in onCreateViewHolder to build the footer holder; an inner view type equal to this
     * value would also be built as the footer.
     */
    private static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter mInnerAdapter;
    private LoadMoreView mLoadMoreView;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Example: with 10 inner rows and a footer view set, position 10 is the footer; with 0 inner
     * rows hasLoadMore is false, so no position is.
     */
    private boolean isLoadMore(int position) {
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    private boolean hasLoadMore() {
        return mLoadMoreView != null && mInnerAdapter.getItemCount() > 0;
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMore(position) ? ITEM_TYPE_LOAD_MORE : mInnerAdapter.getItemViewType(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            // The single LoadMoreView is reused for every footer holder, so it is first detached
            // from any earlier parent that still holds it.
            if (mLoadMoreView.getParent() != null) {
                ((ViewGroup) mLoadMoreView.getParent()).removeView(mLoadMoreView);
            }
            mLoadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(parent.getContext(), mLoadMoreView);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind of the footer calls the listener, and this method does not check
        // LoadMoreView.canLoad itself.
        if (isLoadMore(position)) {
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMoreRequested();
            }
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Example: 10 rows plus the footer gives 11.
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
