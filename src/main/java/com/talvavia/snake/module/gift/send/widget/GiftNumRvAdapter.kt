/*
 * Shows a list of gift-count choices: each row inflates item_send_gift_num_pop, puts the model's
 * giftDesc into one TextView, marks it selected from isSelected, and passes any tap on the row to
 * the base adapter through notifyClick.
 */
package com.talvavia.snake.module.gift.send.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.module.gift.send.data.model.GiftNumDisplayModel
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.utils.ViewUtils

class GiftNumRvAdapter : BaseAdapter<GiftNumDisplayModel>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<GiftNumDisplayModel> {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_send_gift_num_pop, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<GiftNumDisplayModel>(itemView) {
        private val mTvNum: TextView by ViewUtils.bind(itemView, R.id.tv_num)

        override fun bindData(data: GiftNumDisplayModel) {
            super.bindData(data)
            mTvNum.text = data.giftDesc
            // The highlight comes only from the model. To change which count looks selected,
            // update isSelected in the data and rebind; the row never toggles itself.
            mTvNum.isSelected = data.isSelected
            // The click handler is set again on every bind, so a reused holder reports taps for
            // the row it currently shows.
            ViewUtils.click(itemView) {
                notifyClick(it)
            }
        }
    }

}
