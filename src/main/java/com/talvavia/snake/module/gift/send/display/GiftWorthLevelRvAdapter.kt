/*
 * Shows the worth-level choices as a RecyclerView list. Each row loads its level icon from
 * WorthLevelIconRepo and draws a selection background when the model's isSelected is true. Rows
 * are inflated from a single layout, and each bind passes row clicks to the base adapter's
 * notifyClick.
 */
package com.talvavia.snake.module.gift.send.display

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.model.repo.WorthLevelIconRepo
import com.talvavia.snake.module.gift.send.data.model.WorthLevelDisplayModel
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.utils.ViewUtils

/**
 * @desc 价值等级
 **/
class GiftWorthLevelRvAdapter : BaseAdapter<WorthLevelDisplayModel>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<WorthLevelDisplayModel> {

        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_send_gift_sort_worth_level, parent, false)

        return ViewHolder(view)

    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<WorthLevelDisplayModel>(itemView) {

        private val mIvSelect: ImageView by ViewUtils.bind(itemView, R.id.iv_select)
        private val mIvWorthLevel: ImageView by ViewUtils.bind(itemView, R.id.iv_worth_level)

        override fun bindData(rowBean: WorthLevelDisplayModel?) {
            super.bindData(rowBean)

            rowBean?.let { item ->

                ImageLoaderUtil.loadNormalImage(
                    WorthLevelIconRepo.getInstance().getIconByWorthLevel(item.worthLevel),
                    mIvWorthLevel
                )

                // Resource 0 clears the background, so a recycled row loses an earlier selection
                // highlight.
                mIvSelect.setBackgroundResource(
                    (if (item.isSelected) R.drawable.bg_send_gift_sort_worth_level else 0)
                )

            }

            // The click handler is set on every bind, even when rowBean is null, and hands the
            // click to notifyClick.
            ViewUtils.click(itemView) {
                notifyClick(it)
            }

        }
    }

}
