/*
 * Adapts a BaseViewHolder item click to GiftNumPopupView's shared handler and passes the wrapped
 * delegate along. The item data is cast to GiftNumDisplayModel, so any other non-null type throws
 * ClassCastException.
 */
package com.talvavia.snake.module.gift.send.widget;

import android.view.View;

import com.talvavia.snake.module.gift.send.data.model.GiftNumDisplayModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public final class GiftNumClickListener implements BaseViewHolder.OnItemClickListener {
    public final BaseViewHolder.OnItemClickListener delegate;

    public GiftNumClickListener(BaseViewHolder.OnItemClickListener delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final void onItemClick(View v, Object data) {
        GiftNumPopupView.Companion.handleItemClick(this.delegate, v, (GiftNumDisplayModel) data);
    }
}
