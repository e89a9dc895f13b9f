package com.talvavia.snake.module.gift.send.nameplate;

import android.view.View;

import com.talvavia.snake.module.gift.send.nameplate.model.NPAdapterModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;

/**
 * Forwards row clicks on the nameplate list to NamePlateFragment.onNamePlateItemClick with the
 * owning fragment.
 */
public final class NamePlateItemClickListener implements BaseViewHolder.OnItemClickListener {

    public final NamePlateFragment fragment;

    public NamePlateItemClickListener(NamePlateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, Object data) {
        // The cast assumes the adapter only holds NPAdapterModel rows. Any other type throws
        // ClassCastException; null passes through.
        NamePlateFragment.onNamePlateItemClick(this.fragment, view, (NPAdapterModel) data);
    }
}
