/*
 * ListView/GridView adapter over one list, with rows built by registered delegates. For each
 * position the delegate list is searched in order, and the index of the first match is both the
 * row's view type and the delegate that supplies its layout and binds it. ViewHolder.get reuses a
 * recycled row only when it came from the same layout.
 */
package com.talvavia.snake.lib.widget.adapter.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter whose rows come from ItemViewDelegates: each item uses the first
 * delegate that claims it, which gives its layout and binds it.
 */
public class MultiItemTypeAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    /**
     * Order matters: a delegate added earlier wins over later ones that also accept an item.
     */
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        // A given list is kept itself, not copied, so later changes to it show after
        // notifyDataSetChanged.
        this.mDatas = datas == null ? new ArrayList<>() : datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    /**
     * Every item must be claimed by some delegate; an item none accepts throws
     * IllegalArgumentException while its row is typed or built.
     */
    private int delegateIndex(T item, int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    @Override
    public int getViewTypeCount() {
        // At least 1, since a list view requires one view type even with no delegates; add
        // delegates before setting the adapter, as the count is read then.
        return Math.max(1, mDelegates.size());
    }

    @Override
    public int getItemViewType(int position) {
        // With one delegate, every row is type 0 and the search is skipped; with three, an item
        // matched by the second delegate is type 1.
        return mDelegates.size() > 1 ? delegateIndex(mDatas.get(position), position) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = mDatas.get(position);
        ItemViewDelegate<T> delegate = mDelegates.get(delegateIndex(item, position));
        // The delegate's layout id decides whether convertView can be reused or a new row is
        // inflated.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, delegate.getItemViewLayoutId(), position);
        convert(holder, item, position);
        return holder.getConvertView();
    }

    protected void convert(ViewHolder holder, T item, int position) {
        // Subclasses may override this hook; by default it searches for the delegate again and
        // lets it bind the row.
        mDelegates.get(delegateIndex(item, position)).convert(holder, item, position);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Keeps the given list itself; call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<T> datas) {
        this.mDatas = datas == null ? new ArrayList<>() : datas;
    }
}
