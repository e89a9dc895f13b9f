package com.talvavia.snake.module.share.sender

/**
 * Common rich text sender; the sub type defaults to 7.
 */
class UnityChatMsgSender(superText: String, text: String, private val mSubType: Int = 7) : CommonTextChatMsgSender(superText, text) {

    /**
     * This is the constructor value, which is 7 unless the caller passes another.
     */
    override fun getSubType(): Int {
        return mSubType
    }
}
