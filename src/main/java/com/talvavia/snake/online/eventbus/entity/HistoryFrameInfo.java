/*
 * One recorded frame of a replay: a snapshot plus the ActionInfo frames that follow, with a status
 * code and description.
 */
package com.talvavia.snake.online.eventbus.entity;

import java.util.ArrayList;

/**
 * 历史录像的每一帧的数据结构
 */
public class HistoryFrameInfo {

    public int snapNum;
    public int code;
    public String desc = "";

    public byte[] snapshot; // 快照
    public ArrayList<ActionInfo> actions = new ArrayList<>(); // 每一帧的动作操作
}
