package com.talvavia.snake.online.eventbus.event;

/**
 * 邀请处理结果推送
 */
public class InviteHandlePushInfo {
    //0:拒绝；1:同意
    public int handle_type;
    //上一条邀请请求的 msg
    public String msg;

    //被邀请者
    public String friend_uid;
}
