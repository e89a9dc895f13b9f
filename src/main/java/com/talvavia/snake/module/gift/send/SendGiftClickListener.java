/*
 * Adapts list item clicks to SendGiftFragment.onGiftNumClick and casts each item to
 * GiftNumDisplayModel, so the adapter it is set on must hold only that type or the cast throws.
 */
package com.talvavia.snake.module.gift.send;

import android.view.View;

import com.talvavia.snake.module.gift.send.data.model.GiftNumDisplayModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;
import com.talvavia.snake.ui.widget.recyclerview.OnItemClickListenerDefaults;

public final class SendGiftClickListener implements BaseViewHolder.OnItemClickListener {
    public final SendGiftFragment fragment;

    public SendGiftClickListener(SendGiftFragment sendGiftFragment) {
        this.fragment = sendGiftFragment;
    }

    @Override
    public final void onItemClick(View view, Object item) {
        SendGiftFragment.onGiftNumClick(this.fragment, view, (GiftNumDisplayModel) item);
    }

    @Override
    public void onItemClick(View view, Object obj, int i) {
        // The positional overload is left to the shared OnItemClickListenerDefaults helper.
        OnItemClickListenerDefaults.onItemClick(this, view, obj, i);
    }
}
