/*
 * Builds the data for the gift wall shown on a bubble from a user's gift menu info. Counts and
 * tips come from the user's gift wall info, and the image comes from the name plate in the app
 * config.
 */
package com.talvavia.snake.module.gift.send.data.model

import android.text.TextUtils
import com.talvavia.snake.model.manager.configManager.ConfigManager
import com.talvavia.snake.module.login.LoginHelper

/**
 * 气泡上的礼物墙展示使用的数据模型
 */
class MiniGiftWallDisplayInfo (
    val isOwner: Boolean,
    val plateLight: Boolean,
    val current: Int,
    val total: Int,
    val imgUrl: String,
    val tips: String
) {
    companion object {

        @JvmStatic
        fun newDisplayInfo(userGiftMenuInfo: UserGiftMenuInfo): MiniGiftWallDisplayInfo {
            val isOwner = LoginHelper.getUid() == userGiftMenuInfo.uid
            var current = 0
            var total = 0
            var imgUrl = ""
            var tips = ""
            // When giftWallInfo is null these defaults stay: zero counts, empty image and tips,
            // and an unlit plate.
            var plateLight = false
            val giftWallInfo = userGiftMenuInfo.giftWallInfo
            if (giftWallInfo != null) {
                current = giftWallInfo.lightNum
                total = giftWallInfo.lightTotal
                tips = giftWallInfo.desc
                val giftWallConfig = ConfigManager.getInstance().getmConfig().giftWallConfig
                var namePlate = giftWallConfig?.getNamePlate(giftWallInfo.namePlateId)
                // This is computed before the fallback below, so a plate that is only borrowed
                // from the list never lights it. For example, namePlateId 0 gives false even when
                // the list has plates.
                plateLight = giftWallInfo.namePlateId > 0 && namePlate != null
                // Fall back to the first configured name plate
                if (namePlate == null && giftWallConfig?.namePlateList != null && giftWallConfig.namePlateList.isNotEmpty()) {
                    namePlate = giftWallConfig.namePlateList[0]
                }
                if (namePlate != null) {
                    imgUrl = namePlate.imgUrl
                    // The wall's own desc wins. The plate name fills in only when desc is empty.
                    if (TextUtils.isEmpty(tips)) {
                        tips = namePlate.name
                    }
                }
            }
            return MiniGiftWallDisplayInfo(isOwner, plateLight, current, total, imgUrl, tips)
        }
    }
}
