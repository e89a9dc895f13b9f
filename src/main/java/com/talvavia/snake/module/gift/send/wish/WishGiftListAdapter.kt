/*
 * Renders wish-gift slots in a list. A row whose model holds a gift shows it with its progress. A
 * row with no gift shows an add icon on the owner's page and nothing on another user's page.
 * Ownership is read from the WishGiftViewModel taken once from the provider passed to the
 * constructor. Taps go three ways: the change icon and the add icon call the listeners stored
 * through the two setters, passing the row position, while a tap anywhere on a filled row goes to
 * notifyClick.
 */
package com.talvavia.snake.module.gift.send.wish

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.module.gift.send.base.GiftDisplayItemView
import com.talvavia.snake.module.gift.send.data.GiftRepo
import com.talvavia.snake.module.gift.send.data.model.WishGiftDisplayModel
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils

class WishGiftListAdapter(skViewModelProvider: SKViewModelProvider) :
    BaseAdapter<WishGiftDisplayModel>() {

    /**
     * Both listeners start as null and are called with ?., so taps before a setter runs do
     * nothing.
     */
    private var mAddWishGiftListener: ((pos: Int) -> Unit)? = null
    private var mUpdateWishGiftListener: ((pos: Int, curWishGiftId: Int) -> Unit)? = null

    private val mWishGiftVm: WishGiftViewModel =
        skViewModelProvider.get(WishGiftViewModel::class.java)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<WishGiftDisplayModel> {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_send_gift_wish_gift, parent, false)
        return ViewHolder(view)
    }

    fun setOnAddWishGiftListener(onAddWishGiftListener: (pos: Int) -> Unit) {
        this.mAddWishGiftListener = onAddWishGiftListener
    }

    /**
     * Unlike the add setter, this one accepts null, which clears the change listener.
     */
    fun setOnUpdateWishGiftListener(mUpdateWishGiftListener: ((pos: Int, curWishGiftId: Int) -> Unit)?) {
        this.mUpdateWishGiftListener = mUpdateWishGiftListener
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<WishGiftDisplayModel>(itemView) {
        private val mViewDisplayItem: GiftDisplayItemView by ViewUtils.bind(itemView, R.id.view_display_item)
        private val mIvAddWishGift: ImageView by ViewUtils.bind(itemView, R.id.iv_add_wish_gift)
        private val mIvWishGiftChange: ImageView by ViewUtils.bind(itemView, R.id.iv_wish_gift_change)
        private val mLayoutWishProgress: LinearLayout by ViewUtils.bind(itemView, R.id.layout_wish_progress)
        private val mTvWishProgress: TextView by ViewUtils.bind(itemView, R.id.tv_wish_progress)
        private val mIvWishComplete: ImageView by ViewUtils.bind(itemView, R.id.iv_complete)

        override fun bindData(data: WishGiftDisplayModel) {
            super.bindData(data)
            val giftDisplayModel = data.giftDisplayModel
            if (giftDisplayModel != null) {
                // 礼物存在
                itemView.visibility = View.VISIBLE
                mViewDisplayItem.visibility = View.VISIBLE
                mViewDisplayItem.refreshView(giftDisplayModel)

                // 是自己的愿望礼物时才显示切换
                mIvWishGiftChange.visibility =
                    if (mWishGiftVm.isOwner()) View.VISIBLE else View.GONE
                // The position is read when the tap happens, not at bind time. It is sent with the
                // current gift's id, so the caller knows which slot to change and which gift it
                // held.
                ViewUtils.click(mIvWishGiftChange) {
                    mUpdateWishGiftListener?.invoke(bindingAdapterPosition, giftDisplayModel.giftModel.id)
                }

                // 礼物进度
                mLayoutWishProgress.visibility = View.VISIBLE
                // Each branch sets the progress row, the add icon and the change icon, because a
                // holder can move between filled and empty slots.
                mIvAddWishGift.visibility = View.GONE
                val wishGiftItem = data.wishGiftItem
                // Completion needs a non-zero need equal to progress. For example, need 3 and
                // progress 3 show the complete text. Need 0 and progress 0 fall through to the
                // hidden or progress text. Because completion is checked first, a completed gift
                // shows as complete even when it cannot be displayed on the menu.
                if (wishGiftItem.need != 0 && wishGiftItem.need == wishGiftItem.progress) {
                    // 完成
                    mTvWishProgress.text = itemView.resources.getString(R.string.sk_gift_wish_complete)
                    mTvWishProgress.setTextColor(Color.parseColor("#FFF0CA"))
                    mIvWishComplete.visibility = View.VISIBLE
                } else if (!GiftRepo.isGiftCanDisplayOnMenu(giftDisplayModel.giftModel)) {
                    // 隐藏
                    mTvWishProgress.text = itemView.resources.getString(R.string.sk_gift_wish_hide)
                    // Hidden gifts use white with alpha 0x66 (about 40%), dimmer than the 0xCC
                    // (about 80%) white of normal progress.
                    mTvWishProgress.setTextColor(Color.parseColor("#66FFFFFF"))
                    mIvWishComplete.visibility = View.GONE
                } else {
                    // 正常进度显示
                    mTvWishProgress.text = itemView.resources.getString(
                        R.string.sk_gift_wish_progress,
                        wishGiftItem.progress,
                        wishGiftItem.need
                    )
                    // Normal text fills sk_gift_wish_progress with progress first and need second,
                    // for example progress 1 and need 5.
                    mTvWishProgress.setTextColor(Color.parseColor("#CCFFFFFF"))
                    mIvWishComplete.visibility = View.GONE
                }

                // 全局点击监听
                ViewUtils.click(itemView) {
                    notifyClick(it)
                }
            } else {
                // 礼物不存在
                // 他人页不显示
                if (!mWishGiftVm.isOwner()) {
                    // On another user's page, an empty slot is hidden as a whole and its children
                    // are left as they were; the filled branch makes the row visible again when
                    // the holder is rebound with a gift.
                    itemView.visibility = View.GONE
                } else {
                    // INVISIBLE keeps the space of the display item and the progress row, so an
                    // empty slot keeps the size of a filled one.
                    mViewDisplayItem.visibility = View.INVISIBLE
                    mIvWishGiftChange.visibility = View.GONE
                    mLayoutWishProgress.visibility = View.INVISIBLE
                    mIvAddWishGift.visibility = View.VISIBLE
                    ViewUtils.click(mIvAddWishGift) {
                        mAddWishGiftListener?.invoke(bindingAdapterPosition)
                    }
                    // The row's own click listener is cleared, so a tap on an empty slot is
                    // handled only by the add icon.
                    itemView.setOnClickListener(null)
                }
            }
        }

    }
}
