/*
 * Small variant that fixes the background to the 398 by 238 dimension pair and its matching
 * drawable, leaving title and content to subclasses.
 */
package com.talvavia.snake.module.gift.send.base.dialog

import android.content.Context
import com.talvavia.snake.cmpgift.R

/**
 * @Description: 小尺寸： 398-238
 */
abstract class BaseGiftSceneSmallDialog(context: Context) : BaseGiftSceneDialog(context) {

    /**
     * Width to height, both resolved as pixel sizes from dimension resources rather than fixed
     * numbers.
     */
    override fun getBgSize(): Pair<Int, Int> {
        return resources.getDimensionPixelSize(R.dimen.qb_px_398) to resources.getDimensionPixelSize(R.dimen.qb_px_238)
    }

    override fun getBgRes(): Int {
        return R.drawable.bg_send_gift_scene_dialog_size_398_238
    }

}
