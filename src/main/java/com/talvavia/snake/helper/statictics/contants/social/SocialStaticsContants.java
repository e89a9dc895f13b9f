/*
 * Event names for social analytics: profile visits, replying from follow messages, quick-chat use,
 * wedding attendance and leaving the chat screen.
 */
package com.talvavia.snake.helper.statictics.contants.social;

public interface SocialStaticsContants {
    /**
     * 访问资料页
     */
    String VisitProfile = "VisitProfile";
    /**
     * 使用关注消息进入私聊面板
     */
    String ReplyFollowMessage = "ReplyFollowMessage";
    /**
     * 使用快捷聊天内容聊天
     */
    String UseShortCutMessage = "UseShortCutMessage";
    /**
     * 参加婚礼
     */
    String AttendWedding = "AttendWedding";

    /**
     * 退聊天界面
     */
    String ExitChatPage = "ExitChatPage";


}
