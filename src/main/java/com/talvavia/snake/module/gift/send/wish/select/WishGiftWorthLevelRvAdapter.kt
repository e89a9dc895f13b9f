/*
 * Binds worth-level filter entries into list rows. Each row shows either a text label, for the
 * entry whose worthLevel is -1, or an icon looked up from WorthLevelIconRepo for any other level.
 * The selected row is marked by an underline view, and the "all" label also changes its text
 * colour. Row clicks are passed on through the base adapter's notifyClick.
 */
package com.talvavia.snake.module.gift.send.wish.select

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.model.repo.WorthLevelIconRepo
import com.talvavia.snake.module.gift.send.data.model.WorthLevelDisplayModel
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.utils.ViewUtils

class WishGiftWorthLevelRvAdapter : BaseAdapter<WorthLevelDisplayModel>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<WorthLevelDisplayModel> {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_send_gift_wish_gift_sort_worth_level,
            parent,
            false
        )
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<WorthLevelDisplayModel>(itemView) {

        private val mTvAll: TextView by ViewUtils.bind(itemView, R.id.tv_all)
        private val mIvWorthLevel: ImageView by ViewUtils.bind(itemView, R.id.iv_worth_level)
        private val mViewLine: View by ViewUtils.bind(itemView, R.id.view_line)

        /**
         * Both colours share the same RGB; the unselected one adds an alpha prefix of 80, making
         * it about half transparent.
         */
        private val mSelectTextColor = Color.parseColor("#4D68CC")
        private val mUnSelectTextColor = Color.parseColor("#804D68CC")

        override fun bindData(model: WorthLevelDisplayModel?) {
            super.bindData(model)

            // With a null model no view is changed, so the row keeps whatever the previous binding
            // left; the click handler below is still set.
            model?.let {

                // -1 stands for the "all" entry
                if (it.worthLevel == -1) {
                    mTvAll.visibility = View.VISIBLE
                    // Only the "all" label is tinted by selection; icon rows rely on the underline
                    // alone.
                    mTvAll.setTextColor(if (it.isSelected) mSelectTextColor else mUnSelectTextColor)
                    mIvWorthLevel.visibility = View.GONE
                } else {
                    mTvAll.visibility = View.GONE

                    mIvWorthLevel.visibility = View.VISIBLE
                    // The icon URL or resource comes from the repo singleton for this exact level,
                    // for example level 3 loads the level-3 icon.
                    ImageLoaderUtil.loadNormalImage(
                        WorthLevelIconRepo.getInstance().getIconByWorthLevel(it.worthLevel),
                        mIvWorthLevel
                    )
                }

                // The underline is toggled for both row kinds so a recycled row never keeps a
                // stale selection mark.
                if (it.isSelected) {
                    mViewLine.visibility = View.VISIBLE
                } else {
                    mViewLine.visibility = View.GONE
                }

            }


            // The handler is registered again on every bind, so it follows the row's current
            // position rather than the first one bound.
            ViewUtils.click(itemView) {
                notifyClick(it)
            }
        }

    }

}
