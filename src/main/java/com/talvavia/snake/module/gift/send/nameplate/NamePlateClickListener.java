package com.talvavia.snake.module.gift.send.nameplate;

import android.view.View;

import com.talvavia.snake.module.gift.send.nameplate.model.NPAdapterModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;
import com.talvavia.snake.ui.widget.recyclerview.OnItemClickListenerDefaults;

/**
 * Attached to the jixing nameplate list in NamePlateFragment.bindView. Items must be
 * NPAdapterModel, or the cast throws.
 */
public final class NamePlateClickListener implements BaseViewHolder.OnItemClickListener {
    public final NamePlateFragment fragment;

    public NamePlateClickListener(NamePlateFragment namePlateFragment) {
        this.fragment = namePlateFragment;
    }

    @Override
    public final void onItemClick(View view, Object item) {
        NamePlateFragment.dispatchJixingPlateClick(this.fragment, view, (NPAdapterModel) item);
    }

    @Override
    public void onItemClick(View view, Object obj, int i) {
        OnItemClickListenerDefaults.onItemClick(this, view, obj, i);
    }
}
