/*
 * Bundles a GiftMsgLayerInfo with a flag saying whether that layer should become visible.
 */
package com.talvavia.snake.model.eventbus;

import com.talvavia.snake.model.entity.social.chat.GiftMsgLayerInfo;

/**
 * 礼物消息浮层 事件
 */
public class GiftMsgLayerEvent {

    public GiftMsgLayerInfo msgLayerInfo;
    /**
     * Both fields are public, so either may be null or replaced after construction.
     */
    public boolean makeLayerVisible;

    public GiftMsgLayerEvent(GiftMsgLayerInfo msgLayerInfo, boolean makeLayerVisible) {
        this.msgLayerInfo = msgLayerInfo;
        this.makeLayerVisible = makeLayerVisible;
    }
}
