/*
 * Forwards a gift item click in the wish gift select dialog to the dialog's static
 * onGiftItemClick. The data must be a WishGiftSelectDisplayModel or null, or the cast throws
 * ClassCastException.
 */
package com.talvavia.snake.module.gift.send.wish.select;

import android.view.View;

import com.talvavia.snake.module.gift.send.data.model.WishGiftSelectDisplayModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public final class WishGiftSelectClickListener implements BaseViewHolder.OnItemClickListener {
    public final WishGiftSelectDialog dialog;

    public WishGiftSelectClickListener(WishGiftSelectDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(View v, Object data) {
        WishGiftSelectDialog.onGiftItemClick(this.dialog, v, (WishGiftSelectDisplayModel) data);
    }
}
