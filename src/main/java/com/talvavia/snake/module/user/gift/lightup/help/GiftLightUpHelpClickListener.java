/*
 * Click listener for a help dialog's share list: it passes the tapped view and its Integer item,
 * with the context and dialog given at construction, to the dialog's static share handler.
 */
package com.talvavia.snake.module.user.gift.lightup.help;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

public final class GiftLightUpHelpClickListener implements BaseViewHolder.OnItemClickListener<Integer> {

    private final Context context;
    private final GiftLightUpHelpDialog dialog;

    public GiftLightUpHelpClickListener(Context context, GiftLightUpHelpDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(View view, Integer item) {
        GiftLightUpHelpDialog.onShareTypeClick(context, dialog, view, item);
    }
}
