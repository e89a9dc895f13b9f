/*
 * Binds Person entries into rows of the share list, each with a head icon, a nickname, a gender
 * badge and a share icon. onCreateAnimViewHolder inflates item_user_gift_share_friend into a
 * ViewHolder, and bindData fills its views. Touches on the share icon are reported through the
 * base class's notifyClick.
 */
package com.talvavia.snake.module.user.gift.lightup.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.profile.R
import com.talvavia.snake.ui.widget.HeadIconView
import com.talvavia.snake.ui.widget.recyclerview.anim.BaseAnimAdapter
import com.talvavia.snake.ui.widget.recyclerview.anim.BaseAnimViewHolder
import com.talvavia.snake.ui.widget.recyclerview.anim.IBaseAnimView
import com.talvavia.snake.utils.ViewUtils

/**
 * @Description: 朋友列表
 */
class GiftFriendShareRvAdapter : BaseAnimAdapter<Person>() {
    override fun onCreateAnimViewHolder(parent: ViewGroup, viewType: Int): BaseAnimViewHolder<Person> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_gift_share_friend, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseAnimViewHolder<Person>(itemView) {
        // 头像
        private val mIvHeadIcon: HeadIconView by ViewUtils.bind(itemView, R.id.iv_person_head_icon)
        // 性别
        private val mIvGender: ImageView by ViewUtils.bind(itemView, R.id.iv_person_gender)
        // 名字
        private val mTvName: TextView by ViewUtils.bind(itemView, R.id.tv_person_name)
        // 分享
        private val mIvShare: ImageView by ViewUtils.bind(itemView, R.id.iv_share)

        override fun bindData(entity: Person) {
            super.bindData(entity)

            mIvHeadIcon.update(entity)
            mTvName.text = entity.nickname

            // Gender 0 uses INVISIBLE rather than GONE, so the badge keeps its space and the row
            // does not shift. Gender 1 picks the boy drawable, and any other non-zero value, such
            // as 2, picks the girl drawable.
            if (entity.gender != 0) {
                mIvGender.visibility = View.VISIBLE
                mIvGender.setImageResource(if (entity.gender == 1) R.drawable.gender_boy_with_background else R.drawable.gender_girl_with_background)
            } else {
                mIvGender.visibility = View.INVISIBLE
            }

            // Runs on every bind, including when a holder is reused for a different row.
            ViewUtils.clickTouch(mIvShare) { notifyClick(it) }
        }

        /**
         * Only the head icon is added to the base class's animation list, so the gender, name and
         * share views are not registered.
         */
        override fun registerAnimViews(list: MutableList<IBaseAnimView>) {
            list.add(mIvHeadIcon)
        }
    }
}
