/*
 * Compact gift-wall card. The init block inflates view_mini_gift_wall into this ConstraintLayout,
 * sets its background and fixes its size to the qb_px_130 by qb_px_101 dimensions. After that,
 * refreshView fills the title, counts and badge from one MiniGiftWallDisplayInfo. The three update
 * methods are public, so callers can also refresh one part alone without touching the others.
 */
package com.talvavia.snake.module.gift.send.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvavia.snake.cmpgift.R
import com.talvavia.snake.module.gift.send.data.model.MiniGiftWallDisplayInfo
import com.talvavia.snake.system.image.ImageLoaderUtil
import com.talvavia.snake.utils.ViewUtils
import android.widget.ImageView
import android.widget.TextView

/**
 * 超简版 130px 101px
 */
class MiniGiftWallView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val mTvTitle: TextView by ViewUtils.bind(this, R.id.tv_gift_wall_title)
    private val mTvGiftWallCurrent: TextView by ViewUtils.bind(this, R.id.tv_gift_wall_num)
    private val mTvGiftWallTotal: TextView by ViewUtils.bind(this, R.id.tv_gift_wall_total)
    private val mIvBadge: ImageView by ViewUtils.bind(this, R.id.iv_badge)
    private val mTvBadgeWeekNum: TextView by ViewUtils.bind(this, R.id.tv_badge_week)

    init {
        ViewGroup.inflate(context, R.layout.view_mini_gift_wall, this)
        setBackgroundResource(R.drawable.bg_gift_wall)
        // The size is set in code as ConstraintLayout.LayoutParams, so the card keeps these pixel
        // dimensions unless a parent replaces its layout params when adding it.
        layoutParams = ConstraintLayout.LayoutParams(
            resources.getDimensionPixelSize(R.dimen.qb_px_130),
            resources.getDimensionPixelSize(R.dimen.qb_px_101)
        )
    }

    fun refreshView(displayInfo: MiniGiftWallDisplayInfo) {
        updateTitle(displayInfo.isOwner)
        updateGiftWallNum(displayInfo.current, displayInfo.total)
        updateBadge(displayInfo.imgUrl, displayInfo.tips, displayInfo.plateLight)
    }

    fun updateBadge(imgUrl: String, tips: String, plateLight: Boolean) {
        ImageLoaderUtil.loadNormalImage(imgUrl, mIvBadge)
        mTvBadgeWeekNum.text = tips
        // An unlit plate dims both the badge image and its tips text to half opacity, and a lit
        // plate restores full opacity. Both alphas are set on every call, so rebinding always
        // resets them.
        mIvBadge.alpha = if (plateLight) 1.0f else 0.5f
        mTvBadgeWeekNum.alpha = if (plateLight) 1.0f else 0.5f
    }

    fun updateGiftWallNum(current: Int, totalNum: Int) {
        // The current count is shown as a bare number, while the total goes through the
        // sk_gift_wall_total format string. For example, current 12 and total 50 show "12" beside
        // that string formatted with 50.
        mTvGiftWallCurrent.text = "${current}"
        mTvGiftWallTotal.text = resources.getString(R.string.sk_gift_wall_total, totalNum)
    }

    /**
     * Only isOwner decides between the self and other title strings.
     */
    fun updateTitle(isOwner: Boolean) {
        mTvTitle.text = resources.getString(
            if (isOwner) {
                R.string.sk_gift_wall_self_title
            } else {
                R.string.sk_gift_wall_other_title
            })
    }
}
