/*
 * Fills the rows of an animated guardian ranking list from WishGiftCareTopModel.CareTopItem
 * records. onCreateAnimViewHolder inflates the row and wraps it in ViewHolder. Its bindData takes
 * the rank from the adapter position rather than from the item, then sets the avatar, gender icon,
 * nickname, care value and the avatar's profile click. registerAnimViews hands the avatar view to
 * BaseAnimAdapter's animation handling.
 */
package com.talvavia.snake.module.gift.send.wish.protector

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.user.IUserAssembly
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.module.gift.send.data.model.WishGiftCareTopModel
import com.talvavia.snake.ui.widget.HeadIconView
import com.talvavia.snake.ui.widget.recyclerview.anim.BaseAnimAdapter
import com.talvavia.snake.ui.widget.recyclerview.anim.BaseAnimViewHolder
import com.talvavia.snake.ui.widget.recyclerview.anim.IBaseAnimView
import com.talvavia.snake.utils.setTextColor
import com.talvavia.snake.utils.ViewUtils

/**
 * 守护排行榜列表适配器
 */
class WishGiftProtectorAdapter : BaseAnimAdapter<WishGiftCareTopModel.CareTopItem>() {
    override fun onCreateAnimViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseAnimViewHolder<WishGiftCareTopModel.CareTopItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_send_gift_wish_gift_protector, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseAnimViewHolder<WishGiftCareTopModel.CareTopItem>(itemView) {
        private val mTvRank by ViewUtils.bind<TextView>(itemView, R.id.tv_rank)
        private val mViewHeadIcon by ViewUtils.bind<HeadIconView>(itemView, R.id.view_head_icon)
        private val mIvGender by ViewUtils.bind<ImageView>(itemView, R.id.iv_gender)
        private val mTvNickName by ViewUtils.bind<TextView>(itemView, R.id.tv_nickname)
        private val mTvCareValue by ViewUtils.bind<TextView>(itemView, R.id.tv_care_value)

        /**
         * 绑定item数据
         */
        override fun bindData(data: WishGiftCareTopModel.CareTopItem, position: Int) {
            super.bindData(data, position)

            // The shown rank follows list order, so items must arrive already sorted. The first
            // three positions get a medal background with empty text, and later ones get a number.
            when (position) {
                0 -> {
                    mTvRank.text = ""
                    mTvRank.setBackgroundResource(R.drawable.ic_send_gift_rank_0)
                }

                1 -> {
                    mTvRank.text = ""
                    mTvRank.setBackgroundResource(R.drawable.ic_send_gift_rank_1)
                }

                2 -> {
                    mTvRank.text = ""
                    mTvRank.setBackgroundResource(R.drawable.ic_send_gift_rank_2)
                }

                else -> {
                    // Position is zero-based, so position 3 shows "4". The background is cleared
                    // so a reused top-three row loses its medal.
                    mTvRank.text = (position + 1).toString()
                    mTvRank.setBackgroundResource(0)
                }
            }

            //头像
            mViewHeadIcon.updateAtBlackList(data.avatar, data.boxId, data.verified)

            //性别
            if (data.gender != 0) {
                mIvGender.setVisibility(View.VISIBLE)
                // gender 1 shows the boy icon, and any other non-zero value shows the girl icon.
                mIvGender.setImageResource(if (data.gender == 1) R.drawable.gender_boy_with_background else R.drawable.gender_girl_with_background)
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout when gender is
                // 0.
                mIvGender.setVisibility(View.INVISIBLE)
            }

            //昵称
            mTvNickName.text = data.nickname
            mTvNickName.setTextColor(data.charmExpLevel, R.color.sk_send_gift_rank_nickname)

            //护心值
            mTvCareValue.text = data.care.toString()

            // A missing or empty uid leaves no profile link, so the listener is cleared instead of
            // keeping one from a reused row.
            if (!data.uid.isNullOrEmpty()) {
                mViewHeadIcon.setOnClickListener {
                    AssemblyServer.get(IUserAssembly::class.java).showUserInfoView(
                        itemView.context,
                        "snake://profile?uid=" + data.uid
                    )
                }
            } else {
                mViewHeadIcon.setOnClickListener(null)
            }
        }

        /**
         * Only the avatar is registered, so it is the only view of this row that the animation
         * base class receives.
         */
        override fun registerAnimViews(animViews: MutableList<IBaseAnimView>) {
            animViews.add(mViewHeadIcon)
        }
    }
}
