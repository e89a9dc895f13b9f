/*
 * Forwards a click on a gift wall cell to GiftWallFragment.onGiftItemClick, casting the clicked
 * item to GiftWallWrapper, so the adapter must bind only that type or the cast throws.
 */
package com.talvavia.snake.module.gift.send.wall;

import android.view.View;

import com.talvavia.snake.module.gift.send.wall.model.GiftWallWrapper;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public final class GiftWallItemClickListener implements BaseViewHolder.OnItemClickListener {
    public final GiftWallFragment fragment;

    public GiftWallItemClickListener(GiftWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, Object o) {
        GiftWallFragment.onGiftItemClick(fragment, view, (GiftWallWrapper) o);
    }
}
