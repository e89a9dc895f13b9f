/*
 * Base for rich text chat senders: subclasses supply only the sub type, which getShareMsgData
 * packs together with both texts.
 */
package com.talvavia.snake.module.share.sender

import com.talvavia.snake.module.share.IChatMsgSender
import com.talvavia.snake.module.share.ShareChatViewModel

/**
 * @description  通用富文本  （原生、h5、unity 一样的格式）
 */
abstract class CommonTextChatMsgSender(protected val mSuperText: String, protected val mText: String) : IChatMsgSender {

    companion object {
        const val KEY_SUPER_TEXT_SUB_TYPE = "rich_text_sub_type"
    }

    /**
     * Builds a new message of type 29 on each call, with the second, fourth, fifth and sixth
     * fields left zero or empty.
     */
    override fun getShareMsgData(): ShareChatViewModel.ShareMsgData {
        // 29: common rich text message type
        return ShareChatViewModel.ShareMsgData(
            29,
            0,
            getSubType(),
            "",
            "",
            0,
            mSuperText,
            mText
        )
    }

    abstract fun getSubType(): Int
}
