/*
 * Supplies the broadcast rows of the resource list. The shared base adapter builds and binds each
 * row, and this adapter only connects a row's select and in-use checks to MyOGameBroadcastManager,
 * which holds the current broadcast.
 */
package com.talvavia.snake.module.olgame.resource.broadcast

import android.view.View
import android.view.ViewGroup
import com.talvavia.snake.model.entity.article.good.articleModel.OGameBroadcastModel
import com.talvavia.snake.model.manager.article.ogame.MyOGameBroadcastManager
import com.talvavia.snake.module.olgame.resource.OGameResBaseAdapter
import com.talvavia.snake.module.olgame.resource.OGameResViewModel
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder

class OGameResBroadcastAdapter(viewModel: OGameResViewModel) :
    OGameResBaseAdapter<OGameBroadcastModel>(viewModel) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<OGameBroadcastModel> {
        val itemView = getItemView(parent)
        return ViewHolder(itemView, viewModel)
    }

    private inner class ViewHolder(itemView: View, viewModel: OGameResViewModel) :
        OGameResBaseViewHolder<OGameBroadcastModel>(itemView, viewModel) {
        /**
         * The id goes straight to the manager as the current broadcast, and nothing else is
         * updated in this method.
         */
        override fun setUsing(id: Int) {
            MyOGameBroadcastManager.getInstance().setUsingBroadcast(id)
        }

        /**
         * An item counts as in use only when its id equals the broadcast id the manager has
         * stored.
         */
        override fun isUsing(id: Int): Boolean {
            return MyOGameBroadcastManager.getInstance().getUsingBroadcastId() == id
        }
    }
}
