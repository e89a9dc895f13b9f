/*
 * Carries four strings, all set together by the single constructor and publicly writable; receiver
 * and receiverId are separate values and need not match.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 点赞事件
 * 在用户信息页面和首页右侧聊天悬浮层点赞后使用
 */
public class UserDianzanEvent {
    public String sender;
    public String receiver;//最终是通过这个唯一的sender和receiver确定那条数据的状态变化!

    public String receiverId; //通过receiverId去定位view，然后根据变量 receiver 决定更新什么状态
    public String msg;

    public UserDianzanEvent(String sender, String receiver, String receiverId, String msg) {
        this.sender = sender;
        this.receiver = receiver;
        this.receiverId = receiverId;
        this.msg = msg;
    }
}
