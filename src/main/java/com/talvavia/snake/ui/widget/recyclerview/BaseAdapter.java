/*
 * Keeps an owned list of items for a RecyclerView and binds each one to a BaseViewHolder. Every
 * bind also hands the holder the adapter's click, child-click and long-click listeners. Mutators
 * come in two kinds: those that also send a change notification, and the "Only" ones that edit the
 * list silently and leave refreshing to the caller. Recycling is forwarded to the holder so it can
 * drop its Rx subscriptions.
 */
package com.talvavia.snake.ui.widget.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView.Adapter基类封装
 *
 */
public abstract class BaseAdapter<Data> extends RecyclerView.Adapter<BaseViewHolder<Data>> {
    public static final int Default = 0;
    /**
     * Never reassigned, so getData() always returns this same live instance.
     */
    private List<Data> data = new ArrayList<>();
    private BaseViewHolder.OnItemClickListener<Data> onItemClickListener;
    private BaseViewHolder.OnItemChildClickListener<Data> onItemChildClickListener;
    private BaseViewHolder.OnItemLongClickListener<Data> onItemLongClickListener;

    public BaseAdapter() {

    }

    /**
     * 你可以在初始化的时候，传入自己指定的数据列表
     *
     * @param data 你提供的数据列表
     */
    public BaseAdapter(List<Data> data) {
        if (data != null) {
            this.data.addAll(data);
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
        // Copying first matters when the argument is the list returned by getData(): clearing
        // first would also empty the source, leaving the adapter with no items.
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
        // The old size is where the new block starts: with 5 items and 3 added, rows 5 to 7 are
        // reported as inserted.
        int pos = this.data.size();
        this.data.addAll(data);
        notifyItemRangeInserted(pos, data.size());
    }

    /**
     * Returns the live list, not a copy; edits made through it change what is shown but send no
     * notification.
     */
    public List<Data> getData() {
        return data;
    }

    /////////////////////// 仅更新数据、不通知刷新的接口 //////////////////
    public void setDataOnly(List<Data> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    public void addDataOnly(List<Data> data) {
        if (data == null) {
            return;
        }
        this.data.addAll(data);
    }

    public void addDataOnly(Data data) {
        if (data == null) {
            return;
        }
        this.data.add(data);
    }

    protected Data getData(int pos) {
        return data.get(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<Data> holder, int i) {
        // Listeners are set on every bind because holders are reused across items and the
        // adapter's listeners can change between binds.
        holder.setOnItemClickListener(onItemClickListener);
        holder.setOnItemChildClickListener(onItemChildClickListener);
        holder.setOnItemLongClickListener(onItemLongClickListener);
        holder.bindData(getData(i), i);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        holder.onViewRecycled();
    }

    public void notifyItemInserted(Data data) {
        try {
            // indexOf compares with equals() and takes the first match; any Throwable from the
            // lookup or the notification is printed and swallowed.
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
