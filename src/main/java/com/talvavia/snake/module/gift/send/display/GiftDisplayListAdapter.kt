/*
 * Supplies the cells of the gift grid. Each holder wraps a GiftDisplayItemView built in code, and
 * on every bind it registers a click handler that forwards to the adapter's notifyClick, then
 * redraws the view from the model.
 */
package com.talvavia.snake.module.gift.send.display

import android.view.View
import android.view.ViewGroup
import com.talvavia.snake.module.gift.send.base.GiftDisplayItemView
import com.talvavia.snake.module.gift.send.data.model.GiftDisplayModel
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.utils.ViewUtils

class GiftDisplayListAdapter : BaseAdapter<GiftDisplayModel>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<GiftDisplayModel> {
        return ViewHolder(GiftDisplayItemView(parent.context))
    }


    inner class ViewHolder(itemView: View) : BaseViewHolder<GiftDisplayModel>(itemView) {
        /**
         * The cast holds because onCreateViewHolder only ever passes a GiftDisplayItemView.
         */
        private val mDisplayItemView: GiftDisplayItemView = itemView as GiftDisplayItemView
        override fun bindData(data: GiftDisplayModel) {
            super.bindData(data)
            ViewUtils.click(mDisplayItemView) { notifyClick(it) }
            mDisplayItemView.refreshView(data)
        }

    }
}
