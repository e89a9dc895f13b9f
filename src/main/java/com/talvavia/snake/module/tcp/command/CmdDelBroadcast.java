/*
 * Accepts the delete-broadcast push and ignores both its command code and its payload.
 */
package com.talvavia.snake.module.tcp.command;

import com.talvavia.snake.module.tcp.command.internal.ICommandProcessor;

/**
 * 删除广播的推送，当前不做处理
 */
public class CmdDelBroadcast implements ICommandProcessor {

    @Override
    public void process(int cmd, String data) {
    }
}
