/*
 * Adapter in which every row inflates the one layout given to the constructor, so a subclass only
 * has to supply convert.
 */
package com.talvavia.snake.lib.widget.adapter.recycleview;

import android.content.Context;

import java.util.List;

/**
 * MultiItemTypeAdapter whose rows all use one layout.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected final int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // The viewType is ignored, so every row gets the same layout.
        return mLayoutId;
    }
}
