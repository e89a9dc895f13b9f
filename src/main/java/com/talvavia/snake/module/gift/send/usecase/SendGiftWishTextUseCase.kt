/*
 * Picks the wish text for a gift. A locally saved message for that gift id comes first. Otherwise
 * it takes a random entry from the gift's number-1 text list. Any missing data gives an empty
 * string.
 */
package com.talvavia.snake.module.gift.send.usecase

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel
import com.talvavia.snake.storage.UserPrefUtil
import com.talvavia.snake.utils.RandomPositionUtils

class SendGiftWishTextUseCase {
    fun getGiftDefaultWishText(model: GiftModel?): String {
        if (model == null) return ""

        val giftNumberConfig = model.getNumberConfig(1) ?: return ""

        if (giftNumberConfig.textList.isEmpty()) return ""
        val index = RandomPositionUtils.randInt(0, giftNumberConfig.textList.size - 1)
        // A null entry in the list also gives an empty string.
        return giftNumberConfig.textList[index] ?: ""
    }

    //优先返回本地保存的祝福语，没有时使用礼物的默认祝福语
    fun getLocalDefaultWishText(model: GiftModel?): String {
        if (model == null) return ""
        // The key is the prefix plus the gift id, so id 12 reads KEY_GIFT_WISHMSG12.
        var wishMsg = UserPrefUtil.getInstance().getString("KEY_GIFT_WISHMSG" + model.id)
        // Both a null and an empty saved value fall back to the gift's default text.
        if (wishMsg.isNullOrEmpty()) {
            wishMsg = getGiftDefaultWishText(model)
        }
        return wishMsg
    }
}
