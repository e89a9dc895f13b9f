/*
 * Supplies the kill-effect rows of the resource list on top of the base adapter. Choosing an
 * effect goes through ChooseSkinHelper's limit check, with loading callbacks from the view model,
 * rather than through a direct setter. An item counts as owned when MyKillStyleManager reports
 * either permanent or time-limited ownership.
 */
package com.talvavia.snake.module.olgame.resource.killEffect

import android.view.View
import android.view.ViewGroup
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager
import com.talvavia.snake.module.olgame.chooseSkin.ChooseSkinHelper
import com.talvavia.snake.module.olgame.resource.OGameResBaseAdapter
import com.talvavia.snake.module.olgame.resource.OGameResViewModel
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder

class OGameResKillEffectAdapter(viewModel: OGameResViewModel) :
    OGameResBaseAdapter<KillStyleModel>(viewModel) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<KillStyleModel> {
        val itemView = getItemView(parent)
        return ViewHolder(itemView, viewModel)
    }

    private inner class ViewHolder(itemView: View, viewModel: OGameResViewModel) :
        OGameResBaseAdapter<KillStyleModel>.OGameResBaseViewHolder<KillStyleModel>(itemView, viewModel) {

        /**
         * The id parameter is not read, because the check uses the row's bound data instead. The
         * three callbacks show the view model's loading state, hide it, and finally redraw every
         * row and run the helper's multi-skin task check for the same item.
         */
        override fun setUsing(id: Int) {
            val mAdapter: OGameResKillEffectAdapter = this@OGameResKillEffectAdapter
            ChooseSkinHelper.checkLimitUse(itemView.context,
                this.data,
                0,
                Runnable { viewModel.postShowLoading() },
                Runnable { viewModel.postHideLoading() },
                Runnable {
                    mAdapter.notifyDataSetChanged()
                    ChooseSkinHelper.checkMulSkinTask(itemView.context, this.data, 0)
                })
        }

        override fun isUsing(id: Int): Boolean {
            return MyKillStyleManager.isKillStyleInUse(id)
        }

        /**
         * Treats an item as owned when the manager reports either permanent or time-limited
         * ownership of its id.
         */
        override fun isOwned(data: KillStyleModel): Boolean {
            return MyKillStyleManager.getInstance().hasOwnForeverOrLimit(data.id)
        }

    }
}
