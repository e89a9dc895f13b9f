package com.talvavia.snake.module.gift.send.nameplate;

import android.view.View;

import com.talvavia.snake.module.gift.send.nameplate.model.NPAdapterModel;
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder;
import com.talvavia.snake.ui.widget.recyclerview.OnItemClickListenerDefaults;

/**
 * Attached to the light nameplate list in NamePlateFragment.bindView. Items must be
 * NPAdapterModel, or the cast throws. Forwards row clicks to the fragment with the owning
 * fragment.
 */
public final class NamePlateItemClickListener implements BaseViewHolder.OnItemClickListener {
    public final NamePlateFragment fragment;

    public NamePlateItemClickListener(NamePlateFragment namePlateFragment) {
        this.fragment = namePlateFragment;
    }

    @Override
    public final void onItemClick(View view, Object item) {
        // The cast assumes the adapter only holds NPAdapterModel rows. Any other type throws
        // ClassCastException; null passes through.
        NamePlateFragment.dispatchLightPlateClick(this.fragment, view, (NPAdapterModel) item);
    }

    @Override
    public void onItemClick(View view, Object obj, int i) {
        OnItemClickListenerDefaults.onItemClick(this, view, obj, i);
    }
}
