/*
 * Adapter for the friend-share list. Each row shows a Person's head icon, nickname, gender badge
 * and a share button. The holder fills the views in bindData and passes taps on the share button
 * to notifyClick from the base holder, not to the adapter.
 */
package com.talvavia.snake.module.share.friend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvavia.snake.cmpchat.R
import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.ui.widget.HeadIconView
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.utils.ViewUtils

class FriendShareTypeRvAdapter : BaseAdapter<Person>() {

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BaseViewHolder<Person> {
        // With attachToRoot false, the parent supplies only layout params, and the RecyclerView
        // attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_friend_share,
            parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : BaseViewHolder<Person>(itemView) {

        private val mIvHeadIcon by ViewUtils.bind<HeadIconView>(itemView, R.id.iv_person_head_icon)

        private val mIvGender by ViewUtils.bind<ImageView>(itemView, R.id.iv_person_gender)

        private val mTvName by ViewUtils.bind<TextView>(itemView, R.id.tv_person_name)

        private val mBtShare by ViewUtils.bind<TextView>(itemView, R.id.btn_share)

        override fun bindData(person: Person) {
            super.bindData(person)

            mIvHeadIcon.update(person)
            mTvName.text = person.nickname
            // Gender 0 hides the badge with INVISIBLE, which keeps its space in the row. Gender 1
            // picks the boy badge, and any other nonzero value picks the girl badge.
            if (person.gender != 0) {
                mIvGender.visibility = View.VISIBLE
                mIvGender.setImageResource(if (person.gender == 1) R.drawable.gender_boy_with_background else R.drawable.gender_girl_with_background)
            }else {
                mIvGender.visibility = View.INVISIBLE
            }

            // The handler is set again on every bind, and the tapped view goes to notifyClick.
            ViewUtils.clickTouch(mBtShare) {
                notifyClick(it)
            }
        }
    }
}
