/*
 * Binds each care-top entry to a row inflated from item_send_gift_wish_protector that shows a head
 * icon. The ViewHolder passes the entry's uid, avatar, boxId and verified flag to HeadIconView and
 * forwards taps on the whole row through notifyClick.
 */
package com.talvavia.snake.module.gift.send.wish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.module.gift.send.data.model.UserGiftMenuInfo
import com.talvavia.snake.ui.widget.HeadIconView
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.utils.bind
import com.talvavia.snake.utils.click

class WishProtectorRvAdapter : BaseAdapter<UserGiftMenuInfo.WishGiftInfo.CareTopInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<UserGiftMenuInfo.WishGiftInfo.CareTopInfo> {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_send_gift_wish_protector, parent, false)
        return ViewHolder(inflate)
    }

    internal inner class ViewHolder(itemView: View) : BaseViewHolder<UserGiftMenuInfo.WishGiftInfo.CareTopInfo>(itemView) {

        private val mViewHeadIcon by itemView.bind<HeadIconView>(R.id.view_head_icon)

        override fun bindData(data: UserGiftMenuInfo.WishGiftInfo.CareTopInfo) {
            super.bindData(data)
            mViewHeadIcon.update(data.uid, data.avatar, data.boxId, data.verified)
            itemView.click {
                notifyClick(itemView)
            }
        }
    }
}
