/*
 * Routes a care-top item click to WishGiftPageView's static handler, together with the stored
 * context and page view. The data must be a CareTopInfo or null; any other type fails the cast
 * with ClassCastException.
 */
package com.talvavia.snake.module.gift.send.wish;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public final class CareTopClickListener implements BaseViewHolder.OnItemClickListener {
    public final Context context;
    public final WishGiftPageView wishGiftPageView;

    public CareTopClickListener(Context context, WishGiftPageView wishGiftPageView) {
        super();
        this.context = context;
        this.wishGiftPageView = wishGiftPageView;
    }

    @Override
    public final void onItemClick(View v, Object data) {
        WishGiftPageView.onCareTopItemClicked(this.context, this.wishGiftPageView, v, (UserGiftMenuInfo.WishGiftInfo.CareTopInfo) data);
    }
}
