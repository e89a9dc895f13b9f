/*
 * Draws one gift record per row: a rank badge, an avatar, a gender icon, a nickname coloured by
 * charm level, and a detail line. Row 0 is the leading entry that the view model builds from the
 * gift detail. It gets its own badge and shows the light-up time instead of a send count. Holders
 * are reused while scrolling, so every branch in bindData sets the badge, text, visibility and
 * click listener fresh. Otherwise a row would keep what an earlier item set.
 */
package com.talvavia.snake.module.user.gift.lightup.record

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.user.IUserAssembly
import com.talvavia.snake.lib.util.string.TimeUtil
import com.talvavia.snake.model.entity.gift.GiftRecord
import com.talvavia.snake.profile.R
import com.talvavia.snake.ui.widget.HeadIconView
import com.talvavia.snake.ui.widget.recyclerview.anim.BaseAnimAdapter
import com.talvavia.snake.ui.widget.recyclerview.anim.BaseAnimViewHolder
import com.talvavia.snake.ui.widget.recyclerview.anim.IBaseAnimView
import com.talvavia.snake.utils.setTextColor
import com.talvavia.snake.utils.ViewUtils

/**
 * 礼物点亮详情 表格
 */
class GiftLightUpDetailRecordRvAdapter : BaseAnimAdapter<GiftRecord.ListItem>() {
    override fun onCreateAnimViewHolder(parent: ViewGroup, viewType: Int): BaseAnimViewHolder<GiftRecord.ListItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_gift_light_up_detail_record, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseAnimViewHolder<GiftRecord.ListItem>(itemView) {
        private val mTvNum: TextView by ViewUtils.bind(itemView, R.id.tv_num)
        private val mHeadIconView: HeadIconView by ViewUtils.bind(itemView, R.id.view_head_icon)
        private val mIvGender: ImageView by ViewUtils.bind(itemView, R.id.iv_gender)
        private val mTvNickName: TextView by ViewUtils.bind(itemView, R.id.tv_nickname)
        private val mTvDetail: TextView by ViewUtils.bind(itemView, R.id.tv_detail)

        override fun bindData(data: GiftRecord.ListItem, position: Int) {
            super.bindData(data, position)
            // rank
            when (position) {
                0 -> {
                    mTvNum.text = ""
                    mTvNum.setBackgroundResource(R.drawable.ic_user_gift_light_up_detail_num_0)
                }
                1 -> {
                    mTvNum.text = ""
                    mTvNum.setBackgroundResource(R.drawable.ic_send_gift_rank_0)
                }
                2 -> {
                    mTvNum.text = ""
                    mTvNum.setBackgroundResource(R.drawable.ic_send_gift_rank_1)
                }
                3 -> {
                    mTvNum.text = ""
                    mTvNum.setBackgroundResource(R.drawable.ic_send_gift_rank_2)
                }
                else -> {
                    // Setting the background to 0 clears any rank drawable left from an earlier
                    // bind of this holder.
                    mTvNum.text = "$position"
                    mTvNum.setBackgroundResource(0)
                }
            }
            // avatar
            mHeadIconView.updateAtBlackList(data.avatar, data.boxId, data.verified)
            // gender
            if (data.gender != 0) {
                mIvGender.visibility = View.VISIBLE
                mIvGender.setImageResource(if (data.gender == 1) R.drawable.gender_boy_with_background else R.drawable.gender_girl_with_background)
            } else {
                mIvGender.visibility = View.INVISIBLE
            }
            // nickname
            mTvNickName.text = data.nickname
            // The nickname colour depends on charmExpLevel, and sk_user_gift_detail_list_nick is
            // passed in as the extra colour resource.
            mTvNickName.setTextColor(data.charmExpLevel, R.color.sk_user_gift_detail_list_nick)

            // light-up time for the first item, send count for the others
            if(position == 0){
                // lightTime is multiplied by 1000 before formatting. For example, 1700000000
                // becomes 1700000000000.
                mTvDetail.text = TimeUtil.longToFormatTimeString(data.lightTime * 1000)
            } else {
                // Other rows show their send count through a format string, for example num 5 in
                // sk_gift_detail_send_num.
                mTvDetail.text = itemView.resources.getString(R.string.sk_gift_detail_send_num, data.num)
            }

            // click opens the profile unless the user is blacklisted
            if (data.isBlack == 0) {
                itemView.setOnClickListener {
                    // 去个人资料卡
                    AssemblyServer.get(IUserAssembly::class.java).showUserInfoView(itemView.context,
                        buildString {
                            append("snake://profile")
                            append("?uid=${data.uid}")
                        })
                }
            } else {
                itemView.setOnClickListener(null)
            }
        }

        /**
         * The avatar view is the only one registered, so it is the only one the base adapter
         * animates.
         */
        override fun registerAnimViews(animViews: MutableList<IBaseAnimView>) {
            animViews.add(mHeadIconView)
        }
    }
}
