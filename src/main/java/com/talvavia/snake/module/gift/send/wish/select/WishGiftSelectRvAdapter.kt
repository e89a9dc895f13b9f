/*
 * Binds each wish-gift choice in a RecyclerView list to a card showing its image, name,
 * worth-level icon and select tick. The adapter takes WishGiftSelectViewModel from the provider
 * once, at construction, and reads its mIsAddWishGift and mSetGiftId on every bind to decide
 * whether the current-wish label and delete icon show. Row taps go to notifyClick, while delete
 * taps go to the listener stored by setOnWishGiftDeleteListener.
 */
package com.talvavia.snake.module.gift.send.wish.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.model.repo.WorthLevelIconRepo
import com.talvavia.snake.module.gift.send.data.model.WishGiftSelectDisplayModel
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.ui.widget.recyclerview.BaseAdapter
import com.talvavia.snake.ui.widget.recyclerview.BaseViewHolder
import com.talvavia.snake.uiframework.mvi.viewmodel.SKViewModelProvider
import com.talvavia.snake.utils.ViewUtils

class WishGiftSelectRvAdapter(skViewModelProvider: SKViewModelProvider) :
    BaseAdapter<WishGiftSelectDisplayModel>() {

    /**
     * Read only inside bindData, so a change to its flags reaches a row only when that row is
     * bound again.
     */
    private val mWishGiftSelectVm: WishGiftSelectViewModel = skViewModelProvider.get(WishGiftSelectViewModel::class.java)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<WishGiftSelectDisplayModel> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_send_gift_wish_gift_select, parent, false)
        return ViewHolder(view)
    }

    /**
     * Stays null until setOnWishGiftDeleteListener runs; a delete tap before then does nothing.
     */
    private var mWishGiftDeleteListener: ((GiftModel) -> Unit)? = null

    inner class ViewHolder(itemView: View) : BaseViewHolder<WishGiftSelectDisplayModel>(itemView) {

        private val mCardView: CardView by ViewUtils.bind(itemView, R.id.layout_gift)
        private val mIvGift: ImageView by ViewUtils.bind(itemView, R.id.iv_gift)
        private val mIvWorthLevel: ImageView by ViewUtils.bind(itemView, R.id.iv_worth_level)
        private val mIvDelete: ImageView by ViewUtils.bind(itemView, R.id.iv_delete)
        private val mIvSelect: ImageView by ViewUtils.bind(itemView, R.id.iv_select)

        private val mTvGiftName: TextView by ViewUtils.bind(itemView, R.id.tv_gift_name)
        private val mTvCurrentWish: TextView by ViewUtils.bind(itemView, R.id.tv_current_wish)

        init {
            // Set once per holder at creation rather than on every bind, since it never depends on
            // the row's data.
            mCardView.setBackgroundResource(R.drawable.bg_item_send_gift_gift_select)
        }

        override fun bindData(data: WishGiftSelectDisplayModel) {
            super.bindData(data)
            val giftModel = data.giftModel

            var urlStr = giftModel.getImgUrl()
            // The activity thumbnail replaces the normal image only when the banner is allowed and
            // the thumbnail is non-empty; otherwise getImgUrl is kept.
            if (giftModel.canShowActBanner() && !giftModel.getActThumbnail().isNullOrEmpty()) {
                urlStr = giftModel.getActThumbnail()
            }
            ImageLoaderUtil.loadNormalImage(urlStr, mIvGift)
            mTvGiftName.text = giftModel.getDisplayName()

            // Missing goods info falls back to worth level 0 for the icon lookup.
            val worthLevel = giftModel.getGoodInfoModel()?.worth_level ?: 0
            ImageLoaderUtil.loadNormalImage(
                WorthLevelIconRepo.getInstance().getIconByWorthLevel(worthLevel),
                mIvWorthLevel
            )

            // In add mode no row shows the label or delete icon; otherwise only the row whose gift
            // id equals mSetGiftId shows both, e.g. mSetGiftId 5 shows them on gift 5's row only.
            if (mWishGiftSelectVm.mIsAddWishGift) {
                mTvCurrentWish.visibility = View.GONE
                mIvDelete.visibility = View.GONE
            } else {
                if (data.giftModel.id == mWishGiftSelectVm.mSetGiftId) {
                    mTvCurrentWish.visibility = View.VISIBLE
                    mIvDelete.visibility = View.VISIBLE
                } else {
                    mTvCurrentWish.visibility = View.GONE
                    mIvDelete.visibility = View.GONE
                }
            }

            if (data.isSelected) {
                mIvSelect.visibility = View.VISIBLE
            } else {
                mIvSelect.visibility = View.GONE
            }

            // Handlers are set again on every bind so a recycled holder acts on its newly bound
            // gift, not the previous one.
            ViewUtils.click(mIvDelete) {
                mWishGiftDeleteListener?.invoke(data.giftModel)
            }

            ViewUtils.click(itemView) {
                notifyClick(it)
            }

        }
    }

    /**
     * The listener is read at tap time, so setting it later still affects rows that are already
     * bound.
     */
    fun setOnWishGiftDeleteListener(onWishGiftDeleteListener: (GiftModel) -> Unit) {
        mWishGiftDeleteListener = onWishGiftDeleteListener
    }
}
