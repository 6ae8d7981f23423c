package com.selsalor.gilgamesh.master.recyleviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selsalor.gilgamesh.master.recyleviewadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDatas. Each view type inflates the layout getLayoutId gives it, and convert
 * binds a row. Taps on a whole row go to mOnItemClickListener; rows call its onItemViewClick
 * themselves for taps on their own child views.
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected List<T> mDatas = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(parent.getContext(), parent, getLayoutId(viewType));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, v, holder, mDatas, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                        && mOnItemClickListener.onItemLongClick(parent, v, holder, mDatas, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Keeps the given list itself (null as an empty one) and redraws.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mDatas.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        /**
         * A tap on a child view of a row, reported by the row's own adapter.
         */
        void onItemViewClick(View view, ViewHolder holder, T t, int position, int viewId);
    }
}
