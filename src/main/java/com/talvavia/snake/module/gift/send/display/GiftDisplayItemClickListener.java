/*
 * Adapts item clicks to GiftDisplayPageView.onGiftClick, passing on the Context given at
 * construction and casting each item to GiftDisplayModel; an item of any other type makes the cast
 * throw.
 */
package com.talvavia.snake.module.gift.send.display;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.module.gift.send.data.model.GiftDisplayModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;
import com.talvavia.snake.ui.widget.recyclerview.OnItemClickListenerDefaults;

public final class GiftDisplayItemClickListener implements BaseViewHolder.OnItemClickListener {
    public final GiftDisplayPageView pageView;

    public final Context context;

    public GiftDisplayItemClickListener(GiftDisplayPageView giftDisplayPageView, Context context) {
        this.pageView = giftDisplayPageView;
        this.context = context;
    }

    @Override
    public final void onItemClick(View view, Object item) {
        GiftDisplayPageView.onGiftClick(this.pageView, this.context, view, (GiftDisplayModel) item);
    }

    @Override
    public void onItemClick(View view, Object obj, int i) {
        // The positional overload is left to the shared OnItemClickListenerDefaults helper.
        OnItemClickListenerDefaults.onItemClick(this, view, obj, i);
    }
}
