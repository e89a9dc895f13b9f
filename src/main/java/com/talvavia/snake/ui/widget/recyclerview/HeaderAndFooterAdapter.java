/*
 * Places header holders before the data items and footer holders after them in one RecyclerView.
 * Headers and footers live in two sparse arrays keyed by view type. The key order sets their
 * on-screen order, and the stored holder object itself serves as the view holder for that type.
 * getItemViewType, onBindViewHolder and the notify and addData overrides shift data positions by
 * the header count, so subclasses work with data indexes only.
 */
package com.talvavia.snake.ui.widget.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import java.util.List;

public abstract class HeaderAndFooterAdapter<Data> extends BaseAdapter<Data> {
    /**
     * Header keys start here and footer keys at FooterType; types from getItemRealViewType must
     * not equal a stored key, since onCreateViewHolder checks the header and footer arrays first.
     */
    protected static final int HeaderType = -20000;
    protected static final int FooterType = -10000;
    private final SparseArrayCompat<BaseViewHolder<Data>> mHeaderViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<BaseViewHolder<Data>> mFootViews = new SparseArrayCompat<>();

    /**
     * 获取其他类型的真实itemView
     *
     * @param viewType itemView类型
     */
    public
    @NonNull
    abstract BaseViewHolder<Data> onCreateRealViewHolder(ViewGroup parent, int viewType);

    /**
     * Receives the data index, already shifted past the headers; the default 0 gives every item
     * one type.
     */
    public int getItemRealViewType(int pos) {
        return 0;
    }

    public void addHeaderView(BaseViewHolder<Data> itemView) {
        // The key starts at the current count plus the base and moves up past any key already in
        // use, so no stored holder is replaced.
        int key = mHeaderViews.size() + HeaderType;
        // Example: with keys -20000 and -19999 and then -20000 removed, size 1 gives -19999, which
        // is taken, so -19998 is used.
        while (mHeaderViews.containsKey(key)) {
            key++;
        }
        mHeaderViews.put(key, itemView);
    }

    public void addHeaderView(int position, BaseViewHolder<Data> itemView) {
        // The position argument is used as the key, and so as the view type and sort key, not as a
        // list index; a holder already stored under that key is replaced.
        mHeaderViews.put(position, itemView);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public void removeHeaderView(BaseViewHolder<Data> itemView) {
        for (int i = 0; i < mHeaderViews.size(); i++) {
            if (mHeaderViews.valueAt(i) == itemView) {
                mHeaderViews.removeAt(i);
                return;
            }
        }
    }

    public void removeHeaderView(int position) {
        mHeaderViews.remove(position);
    }

    public void addFootView(BaseViewHolder<Data> itemView) {
        int key = mFootViews.size() + FooterType;
        while (mFootViews.containsKey(key)) {
            key++;
        }
        mFootViews.put(key, itemView);
    }

    public void addFootView(int position, BaseViewHolder<Data> itemView) {
        mFootViews.put(position, itemView);
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    public void removeFootView(BaseViewHolder<Data> itemView) {
        for (int i = 0; i < mFootViews.size(); i++) {
            if (mFootViews.valueAt(i) == itemView) {
                mFootViews.removeAt(i);
                return;
            }
        }
    }

    public void removeFootView(int position) {
        mFootViews.remove(position);
    }

    @Override
    public int getItemCount() {
        // Example: two headers, three items and one footer give six rows.
        return getHeadersCount() + getFootersCount() + super.getItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        int pos;
        if (isHeaderViewPos(position)) {
            // Sparse-array keys are kept in ascending order, so the header with the smallest key
            // is shown first.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // Example: two headers and three items put row 5 at footer index 0, whose key is the
            // row's type.
            pos = position - getHeadersCount() - super.getItemCount();
            return mFootViews.keyAt(pos);
        } else {
            return getItemRealViewType(position - getHeadersCount());
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder<Data> holder, int position) {
        if (isHeaderViewPos(position)) {
            // Header and footer rows bind the holder stored under their key, which is the object
            // onCreateViewHolder returned for that type. The adapter's listeners are never passed
            // to them.
            BaseViewHolder<Data> itemView = mHeaderViews.get(getItemViewType(position));
            itemView.bindData();
            return;
        } else if (isFooterViewPos(position)) {
            BaseViewHolder<Data> itemView = mFootViews.get(getItemViewType(position));
            itemView.bindData();
            return;
        }
        // Data rows go through the base binding with the header offset removed: row 3 with two
        // headers binds item 1.
        super.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public final BaseViewHolder<Data> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each header or footer type has exactly one holder, and that same instance is returned
        // whenever RecyclerView asks for the type.
        if (mHeaderViews.get(viewType) != null) {
            return mHeaderViews.get(viewType);
        } else if (mFootViews.get(viewType) != null) {
            return mFootViews.get(viewType);
        }
        return onCreateRealViewHolder(parent, viewType);
    }


    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + super.getItemCount();
    }

    public boolean containsHeaderView(int viewId) {
        return mHeaderViews.containsKey(viewId);
    }

    public boolean containsHeaderView(BaseViewHolder<Data> holder) {
        for (int i = 0; i < mHeaderViews.size(); i++) {
            if (mHeaderViews.valueAt(i) == holder) {
                return true;
            }
        }
        return false;
    }

    public boolean containsFootView(int viewId) {
        return mFootViews.containsKey(viewId);
    }

    public boolean containsFootView(BaseViewHolder<Data> holder) {
        for (int i = 0; i < mFootViews.size(); i++) {
            if (mFootViews.valueAt(i) == holder) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void notifyItemInserted(Data data) {
        try {
            int position = getHeadersCount() + getData().indexOf(data);
            notifyItemInserted(position);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void notifyItemRemoved(Data data) {
        try {
            int position = getHeadersCount() + getData().indexOf(data);
            notifyItemRemoved(position);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void notifyItemChanged(Data data) {
        try {
            int position = getHeadersCount() + getData().indexOf(data);
            notifyItemChanged(position);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void addData(List<Data> data) {
        if (data == null) {
            return;
        }
        int pos = getData().size();
        getData().addAll(data);
        // The inserted range starts after the headers and the old items: two headers and four
        // items put the new block at row 6.
        notifyItemRangeInserted(getHeadersCount() + pos, data.size());
    }

    @Override
    public void addDataOnly(List<Data> data) {
        if (data == null) {
            return;
        }
        getData().addAll(data);
    }

}
