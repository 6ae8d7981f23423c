/*
 * Renders recipe orders as a timeline. A row whose date differs from the row before it gets a
 * header layout showing that date plus the order, and a row sharing the previous date gets a plain
 * child layout. getItemViewType picks the layout, onCreateViewHolder inflates it and wires the
 * click, and onBindViewHolder fills whichever holder type arrives. All rows live in one list that
 * setItems replaces and addItems extends, each followed by a full notifyDataSetChanged.
 */
package com.selsalor.gilgamesh.zlg.patients.app.recipe.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalor.gilgamesh.zlg.patients.R;
import com.selsalor.gilgamesh.zlg.patients.model.order.OrderSummary;

import java.util.ArrayList;
import java.util.List;

public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so that getItemCount and addItems work before the first setItems.
     */
    private List<OrderSummary> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    private final int TYPE_TIME = 0;
    private final int TYPE_CHILD = 1;

    /**
     * A scratch value rewritten on every getItemViewType call; no other method reads it.
     */
    private String lastDate = "0";

    public RecipeAdapter() {
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public void setItems(List<OrderSummary> datas) {
        // The list is stored by reference, not copied, so later addItems calls append into the
        // list the caller passed.
        this.items = datas;
        notifyDataSetChanged();
    }

    public void addItems(List<OrderSummary> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    //判断当前item是时间轴还是子目
    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            // The first row always opens a date group. For example, dates A, A, B give TIME,
            // CHILD, TIME, because only the third row differs from the row before it.
            if (position == 0) {
                lastDate = items.get(position).getDate();
                return TYPE_TIME;
            }
            // view types are not requested in order, so compare with the previous item
            lastDate = items.get(position - 1).getDate();
            if (lastDate.equals(items.get(position).getDate())) {
                return TYPE_CHILD;
            } else {
                lastDate = items.get(position).getDate();
                return TYPE_TIME;
            }
        }
        // Reached only when items is null, which setItems(null) allows; getItemCount then returns
        // 0.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The no-argument constructor has no context, so the context and the inflater are taken
        // from the first parent seen and then reused.
        if (this.context == null) this.context = parent.getContext();
        if (this.inflater == null) this.inflater = LayoutInflater.from(this.context);
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == TYPE_TIME) {
            view = inflater.inflate(R.layout.item_recipe_time_shaft, parent, false);
            viewHolder = new TimeViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_recipe_child, parent, false);
            viewHolder = new ChildViewHolder(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read when the click happens, so rows shifted by later
                    // inserts report their current index; it can be RecyclerView.NO_POSITION if
                    // the holder is no longer bound.
                    int position = viewHolder.getAdapterPosition();
                    onItemClickListener.onItemClick(parent, view, viewHolder, items, position);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class rather than the view type; both follow from
        // getItemViewType, so a header row always gets a TimeViewHolder.
        if (holder instanceof TimeViewHolder) {
            TimeViewHolder timeHolder = (TimeViewHolder) holder;
            timeHolder.time.setText(items.get(position).getDate());
            timeHolder.recipeNo.setText(items.get(position).cdHisPrescrip);
            timeHolder.docName.setText(items.get(position).nmEmp);
            timeHolder.date.setText(items.get(position).getTime());
            Pair<Integer, String> states = items.get(position).getStates();
            // getStates may return null, leaving the state text and colour as the recycled view
            // last had them.
            if (states != null) {
                timeHolder.state.setTextColor(states.first);
                timeHolder.state.setText(states.second);
            }
            // The top connector is hidden only on the first row so the timeline has no line above
            // its start. It is set back to visible explicitly because holders are recycled.
            if (position == 0) {
                timeHolder.topLine.setVisibility(View.INVISIBLE);
            } else {
                timeHolder.topLine.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ChildViewHolder) {
            ChildViewHolder childHolder = (ChildViewHolder) holder;
            childHolder.recipeNo.setText(items.get(position).cdHisPrescrip);
            childHolder.docName.setText(items.get(position).nmEmp);
            childHolder.date.setText(items.get(position).getTime());
            Pair<Integer, String> states = items.get(position).getStates();
            if (states != null) {
                childHolder.state.setTextColor(states.first);
                childHolder.state.setText(states.second);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the views of a date-header row, including the topLine connector drawn above the
     * header.
     */
    static class TimeViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView recipeNo;
        public TextView docName;
        public TextView num;
        public TextView date;
        public TextView state;
        public View topLine;

        public TimeViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.v_topLine);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            num = (TextView) itemView.findViewById(R.id.tv_num);
            recipeNo = (TextView) itemView.findViewById(R.id.tv_recipeNo);
            docName = (TextView) itemView.findViewById(R.id.tv_docName);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            state = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    /**
     * Holds the views of a row that continues the previous row's date group; it has no date label
     * or connector.
     */
    static class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView recipeNo;
        public TextView docName;
        public TextView date;
        public TextView state;

        public ChildViewHolder(View itemView) {
            super(itemView);
            recipeNo = (TextView) itemView.findViewById(R.id.tv_recipeNo);
            docName = (TextView) itemView.findViewById(R.id.tv_docName);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            state = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Generic over the row type. RecipeListActivity uses it with OrderSummary and receives the
     * whole backing list plus the clicked position.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, RecyclerView.ViewHolder holder, List<T> datas, int position);
    }
}
