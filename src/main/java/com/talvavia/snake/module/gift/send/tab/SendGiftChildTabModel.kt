package com.talvavia.snake.module.gift.send.tab

/**
 * 礼物赠送面板ui层子tab Model
 */
class SendGiftChildTabModel(tabId: Int, tabName: String) : SendGiftTabModel(tabId, false, false, tabName)
