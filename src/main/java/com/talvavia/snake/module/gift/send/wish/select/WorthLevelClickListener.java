/*
 * Forwards a worth level item click to WishGiftSelectDialog's static onWorthLevelItemClick with
 * the stored dialog. The data must be a WorthLevelDisplayModel or null, or the cast throws.
 */
package com.talvavia.snake.module.gift.send.wish.select;

import android.view.View;

import com.talvavia.snake.module.gift.send.data.model.WorthLevelDisplayModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public final class WorthLevelClickListener implements BaseViewHolder.OnItemClickListener {
    public final WishGiftSelectDialog dialog;

    public WorthLevelClickListener(WishGiftSelectDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(View v, Object data) {
        WishGiftSelectDialog.onWorthLevelItemClick(this.dialog, v, (WorthLevelDisplayModel) data);
    }
}
