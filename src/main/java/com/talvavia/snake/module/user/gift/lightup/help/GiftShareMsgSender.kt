/*
 * Builds the chat message for a light-up help share. It starts from the CommonTextChatMsgSender
 * data, with both constructor strings left empty, then sets the owner uid, gift id and gift name,
 * and reports subtype 1.
 */
package com.talvavia.snake.module.user.gift.lightup.help

import com.talvavia.snake.model.entity.baseEntity.Person
import com.talvavia.snake.model.entity.gift.GiftDetail
import com.talvavia.snake.module.share.ShareChatViewModel
import com.talvavia.snake.module.share.sender.CommonTextChatMsgSender

/**
 * 分享Sender 构造数据 发送
 */
class GiftShareMsgSender(val owner: Person, val giftId: Int, val giftDetail: GiftDetail) :
    CommonTextChatMsgSender("", "") {

    override fun getShareMsgData(): ShareChatViewModel.ShareMsgData {
        // The base data comes first, and only these three fields are overwritten on it.
        val msgData = super.getShareMsgData()
        msgData.ownerUid = owner.uid
        msgData.giftId = giftId
        msgData.giftName = giftDetail.giftName
        return msgData
    }

    // 点亮求助分享消息的子类型
    override fun getSubType(): Int {
        return 1
    }
}
