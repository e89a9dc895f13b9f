package com.talvavia.snake.module.gift.send.tab

import android.graphics.Color

/**
 * 礼物赠送面板ui层父tab Model
 */
class SendGiftGroupTabModel(
    tabId: Int,
    tabName: String,
    // 父tab排序图案
    var tabSortResId: Int = 0,
    val selectTextColor: Int = Color.parseColor("#FFAF13"),
    val unselectTextColor: Int = Color.parseColor("#CCC3BEFA"),
) : SendGiftTabModel(tabId, true, false, tabName)
