/*
 * Routes a wish gift item click to WishGiftPageView's static handler with the stored page view and
 * context. Unlike the care-top listener, the page view comes first here. Item data must be a
 * WishGiftDisplayModel or null, or the cast throws.
 */
package com.talvavia.snake.module.gift.send.wish;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.module.gift.send.data.model.WishGiftDisplayModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public final class WishGiftClickListener implements BaseViewHolder.OnItemClickListener {
    public final WishGiftPageView wishGiftPageView;
    public final Context context;

    public WishGiftClickListener(WishGiftPageView wishGiftPageView, Context context) {
        super();
        this.wishGiftPageView = wishGiftPageView;

        this.context = context;
    }

    @Override
    public final void onItemClick(View v, Object data) {
        WishGiftPageView.onWishGiftItemClicked(this.wishGiftPageView, this.context, v, (WishGiftDisplayModel) data);
    }
}
