/*
 * Mirrors BaseAdapter for XRecyclerView: it keeps an item list and passes click, child-click and
 * long-click listeners to each BaseViewHolder when binding. It also offers notifying and silent
 * mutators. Instead of overriding onViewRecycled, it registers a recycler listener on the
 * XRecyclerView that forwards recycling to BaseViewHolder.onViewRecycled, so Rx subscriptions are
 * dropped.
 */
package com.talvavia.snake.ui.widget.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * XBaseAdapter
 *
 */
public abstract class XBaseAdapter<Data> extends RecyclerView.Adapter<BaseViewHolder<Data>> {
    public static final int Default = 0;
    private List<Data> data = new ArrayList<>();
    private BaseViewHolder.OnItemClickListener<Data> onItemClickListener;
    private BaseViewHolder.OnItemChildClickListener<Data> onItemChildClickListener;
    private BaseViewHolder.OnItemLongClickListener<Data> onItemLongClickListener;

    public XBaseAdapter(XRecyclerView xRecyclerView) {
        if (xRecyclerView != null) {
            // Holders of other types are ignored; with a null XRecyclerView nothing is registered,
            // so recycled holders are not disposed.
            xRecyclerView.addRecyclerListener(holder -> {
                if (holder instanceof BaseViewHolder) {
                    ((BaseViewHolder) holder).onViewRecycled();
                }
            });
        }

    }

    /**
     * 你可以在初始化的时候，传入自己指定的数据列表
     *
     * @param data 你提供的数据列表
     */
    public XBaseAdapter(XRecyclerView xRecyclerView, List<Data> data) {
        this(xRecyclerView);
        if (data != null) {
            // Unlike BaseAdapter, the caller's list itself is kept, so later edits to it, or made
            // through setData, change the caller's list as well.
            this.data = data;
        }
    }

    public void setOnItemChildClickListener(BaseViewHolder.OnItemChildClickListener<Data> onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener<Data> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(BaseViewHolder.OnItemLongClickListener<Data> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setData(List<Data> data) {
        // Copying first matters when the argument is the list from getData(); clearing first would
        // also empty the source.
        List<Data> copy = new ArrayList<>(data);
        this.data.clear();
        this.data.addAll(copy);
        notifyDataSetChanged();
    }

    public void addData(int position, List<Data> data) {
        this.data.addAll(position, data);
        notifyDataSetChanged();
    }

    public void addData(List<Data> data) {
        if (data == null) {
            return;
        }
        int pos = this.data.size();
        this.data.addAll(data);
        // The new block starts at the old size: 5 items plus 3 added reports rows 5 to 7.
        notifyItemRangeInserted(pos, data.size());
    }

    public List<Data> getData() {
        return data;
    }

    /////////////////////// 仅更新数据、不通知刷新的接口 //////////////////
    public void setDataOnly(List<Data> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<Data> holder, int i) {
        // Listeners are reapplied on every bind because holders are reused and the listeners may
        // have changed.
        holder.setOnItemClickListener(onItemClickListener);
        holder.setOnItemChildClickListener(onItemChildClickListener);
        holder.setOnItemLongClickListener(onItemLongClickListener);
        // Reads the list directly, so there is no getData(int) hook for subclasses to remap
        // positions.
        holder.bindData(data.get(i), i);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void notifyItemInserted(Data data) {
        try {
            // indexOf uses equals() and takes the first match; any Throwable from the lookup or
            // the notification is printed and swallowed.
            int position = getData().indexOf(data);
            notifyItemInserted(position);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void notifyItemRemoved(Data data) {
        try {
            int position = getData().indexOf(data);
            notifyItemRemoved(position);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void notifyItemChanged(Data data) {
        try {
            int position = getData().indexOf(data);
            notifyItemChanged(position);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
