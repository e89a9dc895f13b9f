/*
 * When a title is granted, clears the rank manager's cached score time without reading the
 * payload; any exception from that call is swallowed.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.model.manager.social.rank.FriendRankManage;
import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

/**
 * 接收称号
 */
public class CmdReceiveTitle implements ICommandProcessor{
    @Override
    public void process(int cmd, String data) {
        try {
            // 同步更新好友管理器
            FriendRankManage.getInstance().clearMyScoreCacheTime();
        } catch (Exception e) {
        }
    }
}
