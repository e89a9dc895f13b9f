/*
 * Adapts item clicks to GiftDisplayPageView.onWorthLevelClick and casts each item to
 * WorthLevelDisplayModel, so the adapter it is set on must hold only that type or the cast throws.
 */
package com.talvavia.snake.module.gift.send.display;

import android.view.View;

import com.talvavia.snake.module.gift.send.data.model.WorthLevelDisplayModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;
import com.talvavia.snake.ui.widget.recyclerview.OnItemClickListenerDefaults;

public final class GiftDisplayClickListener implements BaseViewHolder.OnItemClickListener {
    public final GiftDisplayPageView pageView;

    public GiftDisplayClickListener(GiftDisplayPageView giftDisplayPageView) {
        this.pageView = giftDisplayPageView;
    }

    @Override
    public final void onItemClick(View view, Object item) {
        GiftDisplayPageView.onWorthLevelClick(this.pageView, view, (WorthLevelDisplayModel) item);
    }

    @Override
    public void onItemClick(View view, Object obj, int i) {
        // The positional overload is left to the shared OnItemClickListenerDefaults helper.
        OnItemClickListenerDefaults.onItemClick(this, view, obj, i);
    }
}
