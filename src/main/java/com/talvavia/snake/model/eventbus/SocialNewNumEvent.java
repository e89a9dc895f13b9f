package com.talvavia.snake.model.eventbus;

/**
 * 更新新好友消息数量(SocialBroadCastFrame)
 */
public class SocialNewNumEvent {
}
