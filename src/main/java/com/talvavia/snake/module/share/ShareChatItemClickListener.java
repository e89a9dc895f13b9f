/*
 * Adapts recycler item clicks for the share chat dialog. The two-argument form unboxes the Integer
 * item and passes it, with the held dialog and the view, to ShareChatDialog.onItemClick. The
 * positional form hands the call to ItemClickHelper along with this listener.
 */
package com.talvavia.snake.module.share;

import android.view.View;

import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;
import com.talvavia.snake.ui.widget.recyclerview.ItemClickHelper;

public final class ShareChatItemClickListener implements BaseViewHolder.OnItemClickListener<Integer> {
    public final ShareChatDialog dialog;

    public ShareChatItemClickListener(ShareChatDialog shareChatDialog) {
        this.dialog = shareChatDialog;
    }

    @Override // com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder.OnItemClickListener
    public final void onItemClick(View view, Integer obj) {
        // intValue unboxes the item, so a null item throws a NullPointerException here.
        ShareChatDialog.onItemClick(this.dialog, view, obj.intValue());
    }

    @Override // com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder.OnItemClickListener
    public void onItemClick(View view, Integer obj, int position) {
        ItemClickHelper.onItemClick(this, view, obj, position);
    }
}
