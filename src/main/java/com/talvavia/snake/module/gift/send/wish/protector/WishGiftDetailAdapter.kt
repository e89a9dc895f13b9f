/*
 * Binds each WishGiftCareDetail.TopItem record into one row of an XRecyclerView list.
 * onCreateViewHolder inflates the row layout and wraps it in ViewHolder, whose bindData fills the
 * avatar, nickname, gift image, gift count, care value and time from the item. The gift picture
 * comes from GiftModelRepo, looked up by giftId. Tapping the gift opens a preview and tapping the
 * avatar opens a profile, both through AssemblyServer. Because holders are reused across rows,
 * each optional part in bindData is either set or cleared, including its click listener.
 */
package com.talvavia.snake.module.gift.send.wish.protector

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.talvavia.snake.assembly.internal.AssemblyServer
import com.talvavia.snake.assembly.module.comm.ICommAssembly
import com.talvavia.snake.assembly.module.user.IUserAssembly
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.lib.util.string.TimeUtil
import com.talvavia.snake.model.repo.GiftModelRepo
import com.talvavia.snake.module.gift.send.data.model.WishGiftCareDetail
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.ui.widget.HeadIconView
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.ui.widget.recyclerview.XBaseAdapter
import com.talvavia.snake.utils.setTextColor
import com.talvavia.snake.utils.ViewUtils

class WishGiftDetailAdapter(xRv: XRecyclerView) : XBaseAdapter<WishGiftCareDetail.TopItem>(xRv) {
    /**
     * Inflates with attachToRoot false so that the RecyclerView can attach the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<WishGiftCareDetail.TopItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_send_gift_wish_gift_detail, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<WishGiftCareDetail.TopItem>(itemView) {
        private val mViewHeadIcon by ViewUtils.bind<HeadIconView>(itemView, R.id.view_head_icon)
        private val mTvNickName by ViewUtils.bind<TextView>(itemView, R.id.tv_nickname)
        private val mIvGift by ViewUtils.bind<ImageView>(itemView, R.id.iv_gift)
        private val mTvGiftNum by ViewUtils.bind<TextView>(itemView, R.id.tv_gift_num)
        private val mTvCareValue by ViewUtils.bind<TextView>(itemView, R.id.tv_care_value)
        private val mTvTime by ViewUtils.bind<TextView>(itemView, R.id.tv_time)

        override fun bindData(data: WishGiftCareDetail.TopItem, position: Int) {
            super.bindData(data, position)

            mViewHeadIcon.updateAtBlackList(data.avatar, data.boxId, data.verified)

            mTvNickName.text = data.nickname
            mTvNickName.setTextColor(data.charmExpLevel, R.color.sk_send_gift_rank_nickname)

            // A giftId unknown to the repository yields null, which takes the else branch.
            val giftModel = GiftModelRepo.getInstance().getDataById(data.giftId)
            if (giftModel != null) {
                ImageLoaderUtil.loadNormalImage(giftModel.imgUrl, mIvGift)
                ViewUtils.click(mIvGift) {
                    AssemblyServer.get(ICommAssembly::class.java).showNewPreView(
                        itemView.context,
                        giftModel.id,
                        giftModel.itemType,
                        null,
                        null
                    )
                }
            } else {
                // Clears the image and the listener so a reused row neither shows nor opens the
                // gift of the item it held before.
                mIvGift.setImageResource(0)
                mIvGift.setOnClickListener(null)
            }

            // When num and realNum match, only that single number is shown. Otherwise both go into
            // a formatted HTML string with realNum first, so realNum 7 and num 10 are passed as 7,
            // 10.
            if (data.num == data.realNum) {
                mTvGiftNum.text = data.realNum.toString()
            } else {
                mTvGiftNum.text = Html.fromHtml(
                    itemView.resources.getString(
                        R.string.sk_gift_send_gift_care_detail_gift_num,
                        data.realNum,
                        data.num
                    )
                )
            }

            // Non-negative values get an explicit plus sign: 5 becomes "+5", 0 becomes "+0", and
            // -3 stays "-3".
            mTvCareValue.text = if (data.care >= 0) "+" + data.care else data.care.toString()
            // time is in seconds and is scaled by 1000 to milliseconds before formatting.
            mTvTime.text = TimeUtil.formatTimeMDHm((data.time * 1000).toLong())
            // Without a uid there is no profile to build the link from, so the avatar click is
            // removed rather than left over from a previous row.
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
    }
}
