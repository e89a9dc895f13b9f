/*
 * The constructor sets id and content only; time stays 0 unless assigned afterwards.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 弹出通知消息事件
 */
public class ShowUserBroadcastEvent {

    public int broadcastId;
    public String content;
    public long time;

    public ShowUserBroadcastEvent(int broadcastId, String content) {
        this.broadcastId = broadcastId;
        this.content = content;
    }
}
