/*
 * Renders the share destinations as a list of icon-and-label rows, one row per integer item. Items
 * 1 to 4 stand for friend, broadcast, clan and world, the same numbers ShareChatViewModel uses to
 * tag its results. The view holder maps each number to its drawable and string and wires the row
 * click only for those four values.
 */
package com.talvavia.snake.module.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talvavia.snake.cmpchat.R
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.utils.bind
import com.talvavia.snake.utils.click

/**
 * @Description: 分享选择类型
 */
class ShareTypeRvAdapter : BaseAdapter<Int>() {

    /**
     * Every item uses one layout whatever the viewType. It is inflated with attachToRoot false so
     * the RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Int> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chat_share_type, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : BaseViewHolder<Int>(itemView) {
        /**
         * Both views are resolved from the item layout through the bind delegate.
         */
        private val mIvShareType by itemView.bind<ImageView>(R.id.iv_share_type)
        private val mTvShareTypeName by itemView.bind<TextView>(R.id.tv_share_type_name)
        override fun bindData(data: Int?) {
            super.bindData(data)
            // A value of 2, for example, sets the broadcast icon and label and then falls through
            // to the click wiring below.
            when (data) {
                //单播
                1 -> {
                    mIvShareType.setImageResource(
                        R.drawable.ic_chat_share_type_friend
                    )
                    mTvShareTypeName.setText(R.string.sk_chat_share_type_friend)
                }
                //广播
                2 -> {
                    mIvShareType.setImageResource(
                        R.drawable.ic_chat_share_type_broadcast
                    )
                    mTvShareTypeName.setText(R.string.sk_chat_share_type_broadcast)
                }
                //公会
                3 -> {
                    mIvShareType.setImageResource(
                        R.drawable.ic_chat_share_type_clan
                    )
                    mTvShareTypeName.setText(R.string.sk_chat_share_type_clan)
                }
                //全服
                4 -> {
                    mIvShareType.setImageResource(
                        R.drawable.ic_chat_share_type_world
                    )
                    mTvShareTypeName.setText(R.string.sk_chat_share_type_world)
                }
                else -> {
                    // Any other value, including null, removes the click handler and returns
                    // before a listener is set, leaving the icon and text as they were.
                    itemView.click(null)
                    return
                }
            }
            // Reached only for values 1 to 4; each click is passed to notifyClick.
            itemView.click {
                notifyClick(it)
            }
        }
    }
}
