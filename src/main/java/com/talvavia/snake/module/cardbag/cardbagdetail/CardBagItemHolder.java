/*
 * Binds one reward to a PromotionItemDetailView cell and opens a preview of that reward when the
 * cell is tapped.
 */
package com.talvavia.snake.module.cardbag.cardbagdetail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.comm.ICommAssembly;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw.PromotionItemDetailView;

class CardBagItemHolder extends RecyclerView.ViewHolder {

    private PromotionItemDetailView view;

    public CardBagItemHolder(View itemView) {
        super(itemView);
        // The cast requires the item view to be a PromotionItemDetailView, which is how
        // CardBagAdapter creates it.
        view = (PromotionItemDetailView) itemView;
    }


    public void bindData(final RewardInfo info){
        view.setData(info.imgUrl,0,info.name,info.type,info.skinId);
        // The listener is replaced on each bind, so a recycled view previews the reward it now
        // shows, looked up by skinId and type.
        view.setOnClickListener((view1) -> AssemblyServer.get(ICommAssembly.class).showPreView(view1.getContext(), info.skinId, info.type, null, null));
    }
}
