/*
 * Web rich text sender that takes the base message, carrying the given sub type (default 7), and
 * sets its ext to the given string, empty by default.
 */
package com.talvavia.snake.module.share.sender

import com.talvavia.snake.module.share.ShareChatViewModel

class WebChatMsgSender(superText: String, text: String, private val mSubType: Int = 7, private val mExt: String = "") : CommonTextChatMsgSender(superText, text) {

    override fun getShareMsgData(): ShareChatViewModel.ShareMsgData {
        val shareMsgData = super.getShareMsgData()
        shareMsgData.ext = mExt
        return shareMsgData
    }

    override fun getSubType(): Int {
        return mSubType
    }
}
