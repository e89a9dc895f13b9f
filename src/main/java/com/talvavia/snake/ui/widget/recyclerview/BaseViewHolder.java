/*
 * Holds one bound item and turns clicks on the item view and its children into calls on the
 * listener interfaces declared below, passing the bound item along. The adapter sets the listeners
 * first and then calls bindData, which resets Rx state and wires click and long-click handling on
 * the item view. A lazily created CompositeDisposable collects subscriptions for the current item.
 * It is disposed on each rebind and when the view is recycled.
 */
package com.talvavia.snake.ui.widget.recyclerview;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.rxjava.CompositeDisposable;
import com.talvavia.snake.utils.ViewUtils;

/**
 * RecyclerView.ViewHolder基类封装
 *
 */
public class BaseViewHolder<Data> extends RecyclerView.ViewHolder {
    protected Data data;
    protected OnItemClickListener<Data> onItemClickListener;
    protected OnItemLongClickListener<Data> onItemLongClickListener;
    protected OnItemChildClickListener<Data> onItemChildClickListener;
    protected volatile CompositeDisposable compositeDisposable = null;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        // bindView runs during construction, before any subclass field initializers have executed.
        bindView();
    }

    public final <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    /**
     * 绑定控件
     */
    protected void bindView() {

    }

    /**
     * 绑定数据，通常需要再额外传入一个数据，这时候你可以使用此方法
     */
    public void bindData(Data data, int position) {
        bindData(data);
    }

    /**
     * 绑定数据
     */
    public void bindData(Data data) {
        // Subscriptions made for the item this holder showed before are cancelled before the new
        // item is stored.
        dispose();
        itemView.setOnClickListener(this::notifyClick);
        itemView.setOnLongClickListener(this::notifyLongClick);
        this.data = data;
    }

    /**
     * 获取持有的数据
     */
    public Data getData() {
        return data;
    }

    /**
     * 事件监听 or 触发
     */
    public void setOnItemClickListener(OnItemClickListener<Data> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<Data> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener<Data> onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    /**
     * Rebinds the item already held; the header and footer adapter uses this for its fixed
     * holders.
     */
    public void bindData() {
        bindData(data);
    }

    public void notifyClick(View view) {
        // Clicks on itemView come through here, so item listeners get the holder's adapter
        // position on this path.
        notifyClick(view, getAdapterPosition());
    }

    public void notifyClick(View view, int position) {
        // Only a click on the item view itself counts as an item click; any other view routed here
        // is reported as a child click.
        if (view == itemView) {
            if (onItemClickListener != null) {
                // Both overloads run on each item click; the three-argument one is empty by
                // default, so implementers may override either.
                onItemClickListener.onItemClick(itemView, data);
                onItemClickListener.onItemClick(itemView, data, position);
            }
        } else {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onChildClick(view, data);
            }
        }
    }

    public boolean notifyLongClick(View view) {
        if (onItemLongClickListener != null) {
            return onItemLongClickListener.onItemLongClick(view, data);
        } else {
            // With no listener the long click is left unconsumed.
            return false;
        }
    }

    /**
     * 事件绑定的封装
     */

    protected void click(@IdRes int viewId, View.OnClickListener onClickListener) {
        View view = find(viewId);
        if (view != null) {
            ViewUtils.click(view, onClickListener);
        }
    }

    protected <T extends View> T find(@IdRes int viewId) {
        return ViewUtils.find(itemView, viewId);
    }

    /**
     * 该方法当回收的情况下回回调，切记，不是滚动的时候
     */
    public void onViewRecycled() {
        dispose();
    }

    //////// Rx处理 //////////
    public CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null) {
            // Created on first use; after dispose() clears the field, the next call creates a new
            // one.
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    public void dispose() {
        if (this.compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        // Clearing the field lets the next bound item start with an empty container.
        this.compositeDisposable = null;
    }

    /**
     * 当前 view 的点击事件是整个 item 的点击事件
     */
    public interface OnItemClickListener<Data> {

        void onItemClick(View view, Data data);

        default void onItemClick(View view, Data data, int position) {
        }
    }

    public interface OnItemLongClickListener<Data> {
        boolean onItemLongClick(View view, Data data);
    }

    /**
     * item 中的 view 的点击事件，而非 整个 item 的点击事件
     */
    public interface OnItemChildClickListener<Data> {

        void onChildClick(View view, Data data);
    }
}
