/*
 * Supplies the bubble rows of the resource list. It reuses the base adapter's row view and binding
 * and sends the select and in-use checks to MyOGameBubbleManager, which holds the current bubble
 * id.
 */
package com.talvavia.snake.module.olgame.resource.bubble

import android.view.View
import android.view.ViewGroup
import com.talvavia.snake.model.entity.article.good.articleModel.OGameBubbleModel
import com.talvavia.snake.model.manager.article.ogame.MyOGameBubbleManager
import com.talvavia.snake.module.olgame.resource.OGameResBaseAdapter
import com.talvavia.snake.module.olgame.resource.OGameResViewModel
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder

class OGameResBubbleAdapter(viewModel: OGameResViewModel) :
    OGameResBaseAdapter<OGameBubbleModel>(viewModel) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<OGameBubbleModel> {
        val itemView = getItemView(parent)
        return ViewHolder(itemView, viewModel)
    }

    private inner class ViewHolder(itemView: View, viewModel: OGameResViewModel) :
        OGameResBaseViewHolder<OGameBubbleModel>(itemView, viewModel) {
        /**
         * Records this id in the manager as the current bubble.
         */
        override fun setUsing(id: Int) {
            MyOGameBubbleManager.getInstance().setUsingBubble(id)
        }

        /**
         * Returns true only for the id that matches the manager's current bubble id.
         */
        override fun isUsing(id: Int): Boolean {
            return MyOGameBubbleManager.getInstance().getUsingBubbleId() == id
        }
    }
}
