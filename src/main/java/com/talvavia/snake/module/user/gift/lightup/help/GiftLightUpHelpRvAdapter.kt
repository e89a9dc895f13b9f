/*
 * Turns share channel codes into list items, each an icon with a label. The color of every label
 * is set from outside, by the dialog after its gift model arrives. setTextColor rebinds every row
 * so that rows already on screen take the new color. Codes 1 to 4 each get their own icon, label
 * and click handler. Any other code keeps the text color but gets no icon, no label and no click.
 */
package com.talvavia.snake.module.user.gift.lightup.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.talvavia.snake.profile.R
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.utils.ViewUtils

/**
 * 点亮 点亮礼物求助
 */
class GiftLightUpHelpRvAdapter : BaseAdapter<Int>() {

    /**
     * This stays 0, a fully transparent color int, until setTextColor is called, so labels bound
     * before then are not visible.
     */
    private var mTextColor: Int = 0
    fun setTextColor(@ColorInt color: Int) {
        mTextColor = color
        // The full refresh makes rows that are already bound apply the new color.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Int> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_gift_share, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) :
        BaseViewHolder<Int>(itemView) {

        private val mIvShareImg: ImageView by ViewUtils.bind(itemView, R.id.iv_share_img)
        private val mTvShareType: TextView by ViewUtils.bind(itemView, R.id.tv_share_type)

        override fun bindData(type: Int?) {
            super.bindData(type)
            // The color is applied before the switch, so rows with unknown codes get it as well.
            mTvShareType.setTextColor(mTextColor)
            when (type) {
                1 -> {
                    mIvShareImg.setImageResource(R.drawable.ic_user_gift_share_friend)
                    mTvShareType.setText(R.string.sk_gift_share_friend)
                }

                2 -> {
                    mIvShareImg.setImageResource(R.drawable.ic_user_gift_share_broadcast)
                    mTvShareType.setText(R.string.sk_gift_share_broadcast)
                }

                3 -> {
                    mIvShareImg.setImageResource(R.drawable.ic_user_gift_share_clan)
                    mTvShareType.setText(R.string.sk_gift_share_clan)
                }

                4 -> {
                    mIvShareImg.setImageResource(R.drawable.ic_user_gift_share_world)
                    mTvShareType.setText(R.string.sk_gift_share_world)
                }

                else -> {
                    // Clearing the click means a recycled row that last showed a valid code stops
                    // passing clicks on.
                    ViewUtils.click(itemView, null)
                    return
                }
            }

            // Only codes 1 to 4 reach this line, so only they report clicks through notifyClick.
            ViewUtils.click(itemView) { notifyClick(it) }
        }
    }
}
