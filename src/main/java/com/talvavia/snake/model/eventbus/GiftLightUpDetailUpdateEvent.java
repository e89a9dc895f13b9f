/*
 * Holds a single final target uid, so one event addresses exactly one user.
 */
package com.talvavia.snake.model.eventbus;

/**
 * 通知关联礼物等级升级事件
 */
public class GiftLightUpDetailUpdateEvent {

    // 目标用户uid
    public final String targetUid;

    public GiftLightUpDetailUpdateEvent(String targetUid) {
        this.targetUid = targetUid;
    }
}
