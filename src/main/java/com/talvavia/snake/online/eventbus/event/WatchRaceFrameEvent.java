/*
 * Carries a watch state, an int maxNum and a list of ActionInfo frame entries as public fields.
 */
package com.talvavia.snake.online.eventbus.event;

import com.talvavia.snake.online.eventbus.entity.ActionInfo;

import java.util.List;

/**
 * 观战帧数据
 */
public class WatchRaceFrameEvent {
    public int state; // 0:开始观战; 1：观战中(推送); 2：观战结束
    public int maxNum;
    public List<ActionInfo> actionInfos;
}
