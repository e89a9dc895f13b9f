/*
 * Event payload carrying only a uid; the constructor overwrites the empty default with whatever is
 * passed, null included.
 */
package com.talvavia.snake.module.user.detail.event;

// 关注推送
public class DoCareEvent {
    public String uid = "";

    public DoCareEvent(String uid){
        this.uid = uid;
    }
}
