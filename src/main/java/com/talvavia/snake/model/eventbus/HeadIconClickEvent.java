package com.talvavia.snake.model.eventbus;

/**
 * 统计首页音量播放次数：
 * <p>
 * 事件的发起由HomeMainFrame中发起的系统点击广播（64）
 * <p>
 * 事件的接受在HomeTopHeaderFrame中的mHeadIcon
 */
public class HeadIconClickEvent {
}
