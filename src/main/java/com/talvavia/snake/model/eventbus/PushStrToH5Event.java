/*
 * Wraps a single content string, fixed at construction and exposed only through the getter.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 向h5页面(年兽活动页面)推送的消息事件
 */
public class PushStrToH5Event {
    private String content;

    public PushStrToH5Event(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
