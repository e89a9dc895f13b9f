package com.talvavia.snake.module.share

/**
 * 聊天分享消息发送接口
 */
interface IChatMsgSender {
    /**
     * 获取分享消息数据
     */
    fun getShareMsgData(): ShareChatViewModel.ShareMsgData
}
