/*
 * Renders one gift cell in the send-gift list. The init block inflates the cell layout and fixes
 * its size. refreshView stores a GiftDisplayModel and then runs seven private refresh methods,
 * each of which reads that stored model and updates its own views. Because one view may be
 * refreshed with different models, every branch sets visibility and text explicitly instead of
 * relying on earlier state. Each refresh method also has a null-model branch that clears or hides
 * its views, though refreshView itself only accepts a non-null model.
 */
package com.talvavia.snake.module.gift.send.base

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.model.manager.article.CurrencyManager
import com.talvavia.snake.model.manager.article.giftManager.GiftConfigManager
import com.talvavia.snake.module.gift.send.data.model.GiftDisplayModel
import com.talvavia.snake.resource.ResHelper
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.utils.ViewUtils

/**
 * 礼物列表元素
 *
 */
class GiftDisplayItemView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    /** 礼物图标 */
    private val mIvGiftImg: ImageView by ViewUtils.bind(this, R.id.iv_gift_img)

    /** 礼物原价 */
    private val mTvOriginalPrice: TextView by ViewUtils.bind(this, R.id.tv_original_price)

    /** 礼物价格 */
    private val mTvCurrencyCount: TextView by ViewUtils.bind(this, R.id.tv_currency_count)

    /** 货币icon */
    private val mIvCurrency: ImageView by ViewUtils.bind(this, R.id.iv_currency)

    /** 礼物名 */
    private val mTvGiftName: TextView by ViewUtils.bind(this, R.id.tv_gift_name)

    /** 礼物描述 */
    private val mTvGiftDesc: TextView by ViewUtils.bind(this, R.id.tv_gift_desc)

    /** 限时礼物过期时间 */
    private val mTvGiftExpire: TextView by ViewUtils.bind(this, R.id.tv_limited_gift_expire_time)

    /** 礼物角标 */
    private val mIvCorner: ImageView by ViewUtils.bind(this, R.id.iv_corner)

    /** 限时礼物折扣图片 */
    private val mIvDiscountLabel: ImageView by ViewUtils.bind(this, R.id.iv_discount_label)

    /** 限时礼物折扣文字 */
    private val mTvDiscountLabel: TextView by ViewUtils.bind(this, R.id.tv_discount_label)

    /** 选中效果 */
    private val mIvGiftSelect: ImageView by ViewUtils.bind(this, R.id.iv_gift_select)

    /**
     * Set only by refreshView. The refresh methods are private and read this field instead of
     * taking a parameter, so it must be assigned before they run.
     */
    private var mDisplayModel: GiftDisplayModel? = null

    init {
        inflate(context, R.layout.item_send_gift_display, this)

        val padding = resources.getDimensionPixelSize(R.dimen.qb_px_2)
        val decoSize = resources.getDimensionPixelSize(R.dimen.qb_px_3)
        // Width and height each add twice the padding set below, so the content area stays
        // qb_px_76 by qb_px_85. For example, if decoSize were 3 and padding 2, a 76 by 85 content
        // area would need an 82 by 89 view.
        layoutParams = LayoutParams(
            resources.getDimensionPixelSize(R.dimen.qb_px_76) + decoSize * 2,
            resources.getDimensionPixelSize(R.dimen.qb_px_85) + padding * 2
        )
        setPadding(decoSize, padding, decoSize, padding)
    }

    /**
     * 设置礼物角标
     *
     */
    private fun refreshGiftCorner() {
        mDisplayModel?.let {
            val giftModel = it.giftModel
            // A null or empty cornerUrl hides the corner badge rather than loading nothing into
            // it.
            if (giftModel.cornerUrl.isNullOrEmpty()) {
                mIvCorner.visibility = View.GONE
            } else {
                mIvCorner.visibility = View.VISIBLE

                ImageLoaderUtil.loadNormalImage(
                    giftModel.cornerUrl,
                    mIvCorner
                )
            }
        } ?: run { mIvCorner.visibility = View.GONE }
    }

    /**
     * 设置礼物描述
     *
     */
    private fun refreshGiftDesc() {
        mDisplayModel?.let {
            val info = it.giftModel.info
            // Either a missing info object or a missing tab description leaves the text empty.
            mTvGiftDesc.text = info?.gift_tab_desc ?: ""
        } ?: run { mTvGiftDesc.text = "" }
    }

    /**
     * 设置限时礼物描述
     *
     */
    private fun refreshGiftExpireTime() {
        mDisplayModel?.let {
            val giftModel = it.giftModel
            // The expiry text is shown only when bindTabId is 3 and the description is non-empty;
            // every other case hides it.
            if (it.bindTabId == 3) {
                val desc = giftModel.belongInfo.limitedGiftExpireTimeDesc
                if (desc.isNullOrEmpty()) {
                    mTvGiftExpire.visibility = View.GONE
                } else {
                    mTvGiftExpire.visibility = View.VISIBLE
                    mTvGiftExpire.text = desc
                }
            } else {
                mTvGiftExpire.visibility = View.GONE
            }
        } ?: run { mTvGiftExpire.visibility = View.GONE }
    }

    /**
     * 设置礼物图标
     *
     */
    private fun refreshGiftImg() {
        mDisplayModel?.let {
            val giftModel = it.giftModel
            var giftImgUrl = giftModel.imgUrl

            // The activity thumbnail replaces the normal image only when canShowActBanner is true
            // and actThumbnail is non-empty; otherwise imgUrl is used.
            if (giftModel.canShowActBanner()) {
                val actImgUrl = giftModel.actThumbnail
                if (!actImgUrl.isNullOrEmpty()) {
                    giftImgUrl = actImgUrl
                }
            }
            ImageLoaderUtil.loadNormalImage(
                giftImgUrl,
                mIvGiftImg
            )
        } ?: run { mIvGiftImg.setImageResource(0) }
    }

    /**
     * 设置礼物名
     *
     */
    private fun refreshGiftName() {
        mDisplayModel?.let {
            mTvGiftName.text = it.giftModel.name
        } ?: run { mTvGiftName.text = "" }
    }

    /**
     * 设置礼物价格
     *
     */
    private fun refreshGiftPrice() {
        mDisplayModel?.let {
            val giftModel = it.giftModel
            if (it.bindTabId == 3) {  // 限时礼物
                // With bindTabId 3 the price text is belongInfo.count followed by the unit, so a
                // count of 2 with unit x gives 2x. The currency icon and all discount views are
                // hidden.
                mTvCurrencyCount.text = "${giftModel.belongInfo.count}${giftModel.get().unit}"
                ImageLoaderUtil.loadNormalImage(0, mIvCurrency)
                mIvCurrency.visibility = View.GONE
                mTvOriginalPrice.visibility = View.GONE
                mIvDiscountLabel.visibility = View.GONE
                mTvDiscountLabel.visibility = View.GONE
                // Returning here skips the currency icon and discount logic below, so the
                // get_method check is never reached for these gifts.
                return
            }

            // A get_method of 3 replaces the price with the activity text string and hides the
            // currency and discount views.
            if (giftModel.getGoodInfoModel().getGet_method() == 3) {
                mTvCurrencyCount.text =
                    resources.getString(R.string.sk_gift_send_gift_get_method_activity)
                mIvCurrency.visibility = View.GONE
                mTvOriginalPrice.visibility = View.GONE
                mIvDiscountLabel.visibility = View.GONE
                mTvDiscountLabel.visibility = View.GONE
                return
            }

            /* 显示货币icon */
            mIvCurrency.visibility = View.VISIBLE
            ImageLoaderUtil.loadNormalImage(
                CurrencyManager.getInstance().getCurrencyUrlWithType(giftModel.costType), mIvCurrency
            )

            // Discount and current price are both computed for the time returned by
            // getOpenGiftViewTime, so the two values refer to the same moment.
            val openViewTime = GiftConfigManager.getInstance().getOpenGiftViewTime()
            // 获取当前商品折扣
            val discount = giftModel.getDiscountAtTime(openViewTime)
            // 当前商品价格
            val price = giftModel.getCostAtTime(openViewTime)
            // 原始商品价格
            val originPrice = giftModel.originalCost
            // A discount is shown only when the timed price is strictly below originalCost. For
            // example, price 80 against 100 shows 80, a struck-through 100 and the discount label,
            // while 100 against 100 shows just 100 with the discount views hidden.
            if (price < originPrice) {
                mTvOriginalPrice.visibility = View.VISIBLE
                mIvDiscountLabel.visibility = View.VISIBLE
                mTvDiscountLabel.visibility = View.VISIBLE
                // Assigning flags replaces every paint flag with just strike-through and
                // anti-aliasing.
                mTvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                // For costType 3, amounts are truncated to Long and formatted through
                // converHappyCoinUnit; other types print the raw number with toString.
                if (giftModel.costType == 3) {
                    mTvCurrencyCount.text = CurrencyManager.converHappyCoinUnit(price.toLong())
                    mTvOriginalPrice.text = CurrencyManager.converHappyCoinUnit(originPrice.toLong())
                } else {
                    mTvCurrencyCount.text = price.toString()
                    mTvOriginalPrice.text = originPrice.toString()
                }
                // The label is built from the discount for the same time, formatted by
                // getDisplayDiscount into the sk_gift_discount string.
                mTvDiscountLabel.text =
                    ResHelper.getString(R.string.sk_gift_discount, giftModel.getDisplayDiscount(discount))
            } else {
                // In this branch originPrice is displayed, using the same costType 3 formatting
                // rule as above.
                if (giftModel.costType == 3) {
                    mTvCurrencyCount.text = CurrencyManager.converHappyCoinUnit(originPrice.toLong())
                } else {
                    mTvCurrencyCount.text = originPrice.toString()
                }
                mTvOriginalPrice.visibility = View.GONE
                mIvDiscountLabel.visibility = View.GONE
                mTvDiscountLabel.visibility = View.GONE
            }
        } ?: run {
            mTvCurrencyCount.text = ""
            mIvCurrency.visibility = View.GONE
            mTvOriginalPrice.visibility = View.GONE
            mIvDiscountLabel.visibility = View.GONE
            mTvDiscountLabel.visibility = View.GONE
        }
    }

    /**
     * 设置礼物选中状态
     *
     */
    private fun refreshGiftSelect() {
        mDisplayModel?.let {
            if (it.isSelected) {
                mIvGiftSelect.visibility = View.VISIBLE
            } else {
                mIvGiftSelect.visibility = View.GONE
            }
        } ?: run { mIvGiftSelect.visibility = View.GONE }
    }

    /**
     * 刷新数据
     *
     */
    fun refreshView(displayModel: GiftDisplayModel) {
        // The model is stored first because each refresh method below reads this field. Their
        // order does not matter, since each one touches a separate set of views.
        mDisplayModel = displayModel

        refreshGiftImg()
        refreshGiftName()
        refreshGiftDesc()
        refreshGiftCorner()
        refreshGiftPrice()
        refreshGiftExpireTime()
        refreshGiftSelect()
    }

}
